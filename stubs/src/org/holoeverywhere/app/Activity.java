/* Stands in for HoloEverywhere's org.holoeverywhere.app.Activity: the platform Activity. */
package org.holoeverywhere.app;

public class Activity extends android.app.Activity {
}
