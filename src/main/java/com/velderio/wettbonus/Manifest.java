/*
 * Exposes the C2D_MESSAGE permission name as a constant under Manifest.permission.
 */
package com.velderio.wettbonus;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.velderio.wettbonus.permission.C2D_MESSAGE";
    }
}
