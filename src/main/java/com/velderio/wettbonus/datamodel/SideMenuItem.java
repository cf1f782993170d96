/*
 * Pairs a SideMenuItems enum value with a name. Both are fixed after construction.
 */
package com.velderio.wettbonus.datamodel;

import com.velderio.wettbonus.enums.SideMenuItems;

public class SideMenuItem {

    private SideMenuItems id;
    private String name;

    public SideMenuItem(SideMenuItems id, String name) {
        this.id = id;
        this.name = name;
    }

    public SideMenuItems getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
