/*
 * Holds the "home" and "away" keys that its subclasses inherit.
 */
package com.teldarel.sportscubelibrary.datamodel;

public class HomeAway
{
    public static final String HOME = "home";
    public static final String AWAY = "away";
}
