/*
 * Holds the label, icon and package name of one matched payment app. All three are set once in the
 * constructor and only read afterwards, so the selection UI and the launch see the same values.
 */
package com.pax.vendlinksdk.core.entity;

import android.graphics.drawable.Drawable;

/**
 * A payment app that matches a request, as shown to the user when several apps match.
 */
public class AppInfo {

    private String label;
    private Drawable icon;
    private String packageName;

    public AppInfo(String label, Drawable icon, String packageName) {
        this.label = label;
        this.icon = icon;
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }
}
