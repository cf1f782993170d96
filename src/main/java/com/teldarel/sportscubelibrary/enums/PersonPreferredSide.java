/*
 * Three fixed side values for a person; BOTH comes first, so its ordinal is 0.
 */
package com.teldarel.sportscubelibrary.enums;

public enum PersonPreferredSide {
    BOTH,
    LEFT,
    RIGHT
}
