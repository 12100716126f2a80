package me.renviria.camera.api;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.IOException;
import java.util.ArrayList;

import me.renviria.camera.helpers.FileManagerHelper;
import me.renviria.camera.models.FrameOnlineModel;

public class StaticApi {

    /**
     * toString() of each constant is matched as text inside file names, so renaming a constant
     * changes which files are selected.
     */
    public enum PIPType {
        demo, //Demo photos
        mask, //Mask material
        top //Top material
    }

    /**
     * Asset entries come first, then downloaded ones; the asset check accepts the type name
     * anywhere in the file name, while downloaded files must contain the stricter ".<type>.png"
     * pattern.
     */
    public static ArrayList<String> getPIPPhotos(Context context, PIPType pipType) {
        ArrayList<String> result = new ArrayList<>();

        Resources res = context.getResources();
        AssetManager am = res.getAssets();

        try {
            String[] fileList = am.list("data");
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    if (fileList[i].contains(pipType.toString())) {
                        result.add("file:///android_asset/data/" + fileList[i]);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        ArrayList<String> downloaded = FileManagerHelper.getInternalFiles(context,"PhotoIPs");
        for (int i=0; i<downloaded.size(); i++){
            // For PIPType.mask, "abc.mask.png" matches but "abc_mask.png" does not.
            if(downloaded.get(i).contains("."+pipType.toString()+".png")){
                result.add(downloaded.get(i));
            }
        }

        return result;
    }

    public static ArrayList<String> getOverlayPhotos(Context context) {
        ArrayList<String> result = new ArrayList<>();

        Resources res = context.getResources();
        AssetManager am = res.getAssets();

        try {
            String[] fileList = am.list("overlays");
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    result.add("file:///android_asset/overlays/" + fileList[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * With a null model the bundled borders are returned; otherwise the list holds
     * frameOnlineModel.size server URLs numbered from 1. Example: frameCode "F1" with size 3 gives
     * HOST_FRAME_ORIGINAL_URL + "F1/F1(1).png" through "F1/F1(3).png". A size of 0 or less gives
     * an empty list, and context is not used on that path.
     */
    public static ArrayList<String> getFramePhotos(Context context, FrameOnlineModel frameOnlineModel) {
        ArrayList<String> result;
        if(frameOnlineModel == null){
            result = getBorderPhotos(context);
        } else {
            result = new ArrayList<>();
            for (int i=1; i<=frameOnlineModel.size; i++){
                result.add(ConstantApi.HOST_FRAME_ORIGINAL_URL + frameOnlineModel.frameCode + "/" + frameOnlineModel.frameCode  + "(" + i + ").png");
            }
        }
        return result;
    }

    /**
     * name selects a subfolder of "stickers", and it is repeated in each returned path.
     */
    public static ArrayList<String> getStickerPhotos(Context context, String name) {
        ArrayList<String> result = new ArrayList<>();

        Resources res = context.getResources();
        AssetManager am = res.getAssets();

        try {
            String[] fileList = am.list("stickers/" + name);
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    result.add("file:///android_asset/stickers/" + name + "/" + fileList[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Descends one level: a top-level "0.png" (compared case-insensitively) is added directly, and
     * every other top-level entry is listed as a folder whose children are added. Any exception,
     * not only IOException, is ignored, and entries collected before the failure are kept.
     */
    public static ArrayList<String> getNicePhotos(Context context) {
        ArrayList<String> result = new ArrayList<>();

        Resources res = context.getResources();
        AssetManager am = res.getAssets();
        try {
            String[] fileList = am.list("photos");
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    if(fileList[i].toLowerCase().equals("0.png")){
                        result.add("file:///android_asset/photos/" + fileList[i]);
                    } else {
                        String[] fileChildList = am.list("photos/" + fileList[i]);
                        if (fileChildList != null) {
                            for (int j = 0; j < fileChildList.length; j++) {
                                result.add("file:///android_asset/photos/" + fileList[i]+"/"+fileChildList[j]);
                            }
                        }
                    }

                }
            }
        } catch (IOException ignored) {

        } catch (Exception ignored) {

        }
        return result;
    }

    /**
     * This is also the source getFramePhotos uses when no online frame model is given.
     */
    public static ArrayList<String> getBorderPhotos(Context context) {
        ArrayList<String> result = new ArrayList<>();

        Resources res = context.getResources();
        AssetManager am = res.getAssets();

        try {
            String[] fileList = am.list("borders");
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    result.add("file:///android_asset/borders/" + fileList[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static ArrayList<String> getTexturePhotos(Context context) {
        ArrayList<String> result = new ArrayList<>();

        Resources res = context.getResources();
        AssetManager am = res.getAssets();

        try {
            String[] fileList = am.list("textures");
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    result.add("file:///android_asset/textures/" + fileList[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static ArrayList<String> getLightPhotos(Context context) {
        ArrayList<String> result = new ArrayList<>();

        Resources res = context.getResources();
        AssetManager am = res.getAssets();

        try {
            String[] fileList = am.list("lights");
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    result.add("file:///android_asset/lights/" + fileList[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike the other methods, this returns bare file names relative to the "fonts" asset folder,
     * not URIs.
     */
    public static ArrayList<String> getListFont(Context context) {
        ArrayList<String> result = new ArrayList<>();

        Resources res = context.getResources();
        AssetManager am = res.getAssets();

        try {
            String[] fileList = am.list("fonts");
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    result.add(fileList[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
