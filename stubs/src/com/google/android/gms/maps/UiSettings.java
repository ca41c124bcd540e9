/* Stands in for Google Maps v2's com.google.android.gms.maps.UiSettings: the map's UI settings (none is changed here). */
package com.google.android.gms.maps;

public final class UiSettings {
}
