/*
 * Screen density buckets from LDPI up to XXXHDPI, plus UNKNOWN.
 */
package com.velderio.wettbonus.enums;

public enum DisplayDensity
{
    LDPI,

    MDPI,

    HDPI,

    XHDPI,

    XXHDPI,

    XXXHDPI,

    UNKNOWN
}
