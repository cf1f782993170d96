/*
 * Three fixed leg states, ordered FIRST_LEG, SECOND_LEG, REPLAY for ordinal and compareTo.
 */
package com.teldarel.sportscubelibrary.enums;

public enum LegState {
    FIRST_LEG,
    SECOND_LEG,
    REPLAY
}
