/*
 * Tags for kinds of detail row; DetailsBase subclasses pass one to identify themselves.
 */
package com.velderio.wettbonus.enums;

public enum BonusDetails
{
    CALCULATOR_HEADER,

    ITEM,

    ITEM_RATING,

    ITEM_LIST,

    ITEM_COUNTRIES_LIST,

    ITEM_DOUBLE_LIST,

    BUTTON
}
