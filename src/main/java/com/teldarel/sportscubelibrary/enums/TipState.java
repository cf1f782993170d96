/*
 * Three fixed tip states; declared order gives PUBLISHED ordinal 0 and DRAFT ordinal 2.
 */
package com.teldarel.sportscubelibrary.enums;

public enum TipState {
    PUBLISHED,
    PENDING,
    DRAFT
}
