/*
 * Exposes the MAPS_RECEIVE permission name as a nested string constant.
 */
package com.garradex;

public final class Manifest { 
    public static final class permission {
        public static final String MAPS_RECEIVE="com.garradex.controller.permission.MAPS_RECEIVE";
    }
}
