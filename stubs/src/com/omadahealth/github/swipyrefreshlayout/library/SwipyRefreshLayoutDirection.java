/*
 * Stand-in for the SwipyRefreshLayout library's direction enum (omadahealth), which no registry
 * serves: which edge a refresh is pulled from (TOP: pull down to refresh, BOTTOM: pull up to load
 * more), or BOTH edges.
 */
package com.omadahealth.github.swipyrefreshlayout.library;

public enum SwipyRefreshLayoutDirection {
    TOP,
    BOTTOM,
    BOTH
}
