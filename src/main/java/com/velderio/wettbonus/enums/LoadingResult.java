/*
 * Three load outcomes: OK, NETWORK and GENERAL_ERROR.
 */
package com.velderio.wettbonus.enums;

public enum LoadingResult
{
    OK,

    NETWORK,

    GENERAL_ERROR
}
