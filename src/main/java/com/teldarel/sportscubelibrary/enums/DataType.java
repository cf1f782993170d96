/*
 * Seventeen fixed kinds of data, which values() returns in declared order.
 */
package com.teldarel.sportscubelibrary.enums;

public enum DataType {
    BET,
    BONUS,
    BONUSTYPE,
    BOOKIE,
    COMPETITION,
    COUNTRY,
    MATCHDAY,
    MATCH,
    PERSON,
    ROUND,
    SEASON,
    SPORT,
    SQUAD,
    STANDING,
    TEAM,
    TIP,
    TYPE
}
