/*
 * Has no fields, so an instance carries only its own type.
 */
package com.quavarix.dyrsty.callback;

public class ReadMsgNumEvent {
}
