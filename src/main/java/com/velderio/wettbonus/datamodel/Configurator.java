/*
 * Pairs a Configurators enum value with a name. Both are fixed after construction.
 */
package com.velderio.wettbonus.datamodel;

import com.velderio.wettbonus.enums.Configurators;

public class Configurator {

    private Configurators id;
    private String name;

    public Configurator(Configurators id, String name) {
        this.id = id;
        this.name = name;
    }

    public Configurators getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
