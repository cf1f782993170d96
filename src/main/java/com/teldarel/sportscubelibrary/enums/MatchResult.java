/*
 * Four fixed result constants whose ordinals run from 0 for ONE to 3 for NONE.
 */
package com.teldarel.sportscubelibrary.enums;

public enum MatchResult {
    ONE,
    X,
    TWO,
    NONE
}
