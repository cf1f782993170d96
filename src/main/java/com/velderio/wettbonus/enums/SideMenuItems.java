/*
 * Entries of the side menu, from HEADER through FEEDBACK, in declaration order.
 */
package com.velderio.wettbonus.enums;

public enum SideMenuItems
{
    HEADER,

    BONUSES,

    CONFIGURATOR,

    COUNTRIES,

    SHARE,

    FEEDBACK
}
