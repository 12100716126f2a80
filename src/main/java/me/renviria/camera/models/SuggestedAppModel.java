/*
 * A suggested app: its display name, icon string and package name.
 */
package me.renviria.camera.models;

public class SuggestedAppModel {
    public String appName;
    public String icon;
    public String packageName;
}
