/*
 * Three fixed match states whose ordinals follow declared order: PRE 0, IN 1, POST 2.
 */
package com.teldarel.sportscubelibrary.enums;

public enum MatchState {
    PRE,
    IN,
    POST
}
