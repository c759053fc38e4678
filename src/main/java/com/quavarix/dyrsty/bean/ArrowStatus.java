/*
 * Three fixed direction states; declaration order sets each constant's ordinal.
 */
package com.quavarix.dyrsty.bean;

public enum ArrowStatus {
    NONE,UP,DOWN
}
