/*
 * Named choices: NONE plus five bonus criteria, from MAX_BONUS to GRADE.
 */
package com.velderio.wettbonus.enums;

public enum Configurators
{
    NONE,

    MAX_BONUS,

    PERCENTAGE,

    MIN_DEPOSIT,

    MIN_ODD,

    GRADE
}
