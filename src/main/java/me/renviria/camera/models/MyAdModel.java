/*
 * Holds ad settings and lists of suggested apps, custom apps and online frames; every list starts
 * empty and every string starts empty rather than null.
 */
package me.renviria.camera.models;

import java.util.ArrayList;
import java.util.List;

public class MyAdModel {
    public boolean isLoading;
    public boolean isNewData;
    public List<SuggestedAppModel> listApps = new ArrayList<>();
    public List<SuggestedAppModel> listMyCustomApps = new ArrayList<>();
    public List<FrameOnlineModel> listFramesOnline = new ArrayList<>();

    public String homeAdType = "";
    public String autoRandom = "";
    public String promotedPackage = "";
    public String promotedLink = "";
    public int photoIPCountSize =0;
}
