/*
 * Routes editor command types to their screens and keeps the shared MyAdModel in
 * DataSingletonHelper filled from a JSON settings document. loadMyAd first parses the copy cached
 * in preferences under PREF_APP_SETTING, marks it as loading and then requests API_SETTING_URL
 * asynchronously. On success the shared handler parses the fresh text and saves it back to the
 * cache; on failure it parses the cached copy again. loadSettingAPI replaces the model on every
 * call, treats the "ads" array as required and the other sections as optional. The isLoading and
 * isNewData flags let loadMyAdIfNull decide whether another fetch is needed.
 */
package me.renviria.camera.helpers;

import android.app.Activity;
import android.content.Intent;

import com.aviary.android.feather.sdk.internal.filters.ToolLoaderFactory;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import me.renviria.camera.RenviriaApplication;
import me.renviria.camera.activities.PhotoAviaryActivity;
import me.renviria.camera.activities.PhotoBlenderActivity;
import me.renviria.camera.activities.PhotoCollageActivity;
import me.renviria.camera.activities.PhotoEditorActivity;
import me.renviria.camera.activities.PhotoInPhotoActivity;
import me.renviria.camera.activities.PhotoModifierActivity;
import me.renviria.camera.activities.PhotoSquareActivity;
import me.renviria.camera.activities.SelectionBasicGridActivity;
import me.renviria.camera.activities.SelectionFrameOnlineActivity;
import me.renviria.camera.activities.SelectionNiceGirdActivity;
import me.renviria.camera.activities.SelectionPhotoActivity;
import me.renviria.camera.activities.SelectionPhotoCutActivity;
import me.renviria.camera.api.ConstantApi;
import me.renviria.camera.models.FrameOnlineModel;
import me.renviria.camera.models.MyAdModel;
import me.renviria.camera.models.SuggestedAppModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class StupidHelper {

    /**
     * One static handler serves every loadMyAd request; both callbacks put their result into the
     * singleton model instead of returning it.
     */
    private static AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            String str;
            try {
                // A null body throws here and ends in the catch below, which clears the model.
                str = new String(response, "UTF-8");

                // loadSettingAPI replaces myAdModel, and sets it to null when "ads" cannot be
                // read, hence the null check. Unparseable JSON does not throw here; it leaves the
                // cached text as it was.
                loadSettingAPI(str);

                // Marking the data as new stops loadMyAdIfNull from fetching again, because its
                // reload condition needs isNewData to be false.
                if(DataSingletonHelper.getInstance().myAdModel != null) {
                    DataSingletonHelper.getInstance().myAdModel.isLoading = false;
                    DataSingletonHelper.getInstance().myAdModel.isNewData = true;
                } else {
                    // Returning before the save keeps a response without a readable "ads" array
                    // out of the cache, so the last good copy survives.
                    return;
                }
            } catch (Exception initializeException){
                DataSingletonHelper.getInstance().myAdModel = null;
                return;
            }

            // A failed save is ignored because the in-memory model has already been updated.
            try {
                PreferenceHelper.saveString(RenviriaApplication.getAppContext(),"PREF_APP_SETTING", str);
            } catch (Exception saveException){
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            // On a network failure the cached settings are used instead; with isNewData false and
            // isLoading false, the next loadMyAdIfNull call will try the network again.
            try {
                String str = PreferenceHelper.getString(RenviriaApplication.getAppContext(), "PREF_APP_SETTING", "");
                if (str != null && str.length() > 0) {
                    loadSettingAPI(str);

                    if(DataSingletonHelper.getInstance().myAdModel != null) {
                        DataSingletonHelper.getInstance().myAdModel.isLoading = false;
                        DataSingletonHelper.getInstance().myAdModel.isNewData = false;
                    }
                } else {
                    // With no cache the model is cleared, which also makes the next loadMyAdIfNull
                    // call fetch again.
                    DataSingletonHelper.getInstance().myAdModel = null;
                }
            } catch (Exception exception){
                DataSingletonHelper.getInstance().myAdModel = null;
            }
        }
    };

    /**
     * Each handled command maps to one activity, and some add a boolean extra naming the entry
     * point. The two Aviary commands share an activity and differ only by the tool stored in
     * DataSingletonHelper before launch.
     */
    public static void openCommand(Activity activity, ConstantsHelper.EnumConstants.PhotoEditorCommandType commandType){
        Intent intent = null;

        switch (commandType){

            case ACTION_EVENT_PHOTO_FRAME:
                intent = new Intent(activity, SelectionFrameOnlineActivity.class);
                intent.putExtra("EXTRA_FROM_FRAME",true);
                break;

            case ACTION_EVENT_PHOTO_GRID:
                intent = new Intent(activity, SelectionBasicGridActivity.class);
                intent.putExtra("EXTRA_FROM_GRID",true);
                break;

            case ACTION_EVENT_PHOTO_BLENDER:
                intent = new Intent(activity, PhotoBlenderActivity.class);
                break;

            case ACTION_EVENT_PHOTO_IN_PHOTO:
                intent = new Intent(activity, PhotoInPhotoActivity.class);
                break;

            case ACTION_EVENT_PHOTO_SQUARE:
                intent = new Intent(activity, PhotoSquareActivity.class);
                break;

            case ACTION_EVENT_PHOTO_EDITOR:
                intent = new Intent(activity, PhotoEditorActivity.class);
                break;

            case ACTION_EVENT_PHOTO_MODIFIER:
                intent = new Intent(activity, PhotoModifierActivity.class);
                break;

            case ACTION_EVENT_PHOTO_COLLAGE:
                intent = new Intent(activity, PhotoCollageActivity.class);
                break;

            case ACTION_EVENT_PHOTO_BEAUTY:
                // The chosen tool is passed through the singleton rather than through an intent
                // extra.
                DataSingletonHelper.getInstance().selectedTool = ToolLoaderFactory.Tools.REDEYE;
                intent = new Intent(activity, PhotoAviaryActivity.class);
                break;

            case ACTION_EVENT_PHOTO_EDITOR_PHOTO:
                intent = new Intent(activity, SelectionPhotoActivity.class);
                intent.putExtra("EXTRA_FROM_PHOTO",true);
                break;

            case ACTION_EVENT_PHOTO_COLOR_SPLASH:
                DataSingletonHelper.getInstance().selectedTool = ToolLoaderFactory.Tools.SPLASH;
                intent = new Intent(activity, PhotoAviaryActivity.class);
                break;

            case ACTION_EVENT_PHOTO_SCRAPBOOK:
                intent = new Intent(activity, SelectionNiceGirdActivity.class);
                intent.putExtra("EXTRA_FROM_NICE_GRID",true);
                break;

            case ACTION_EVENT_PHOTO_CUT:
                intent = new Intent(activity, SelectionPhotoCutActivity.class);
                intent.putExtra("EXTRA_FROM_STAND_ALONE",true);
                break;

            default:
                break;
        }

        // Commands that reach default leave intent null, so nothing is started.
        if(intent != null){
            activity.startActivity(intent);
        }
    }

    /**
     * Three cases: with no model, load; with a model where isNewData and isLoading are both false
     * (cached or fallback data only), load; otherwise skip, because either a fetch is running or
     * fresh server data has already arrived.
     */
    public static void loadMyAdIfNull(){
        if(DataSingletonHelper.getInstance().myAdModel == null){
            loadMyAd();
        } else {
            if(!DataSingletonHelper.getInstance().myAdModel.isNewData && !DataSingletonHelper.getInstance().myAdModel.isLoading){
                loadMyAd();
            }
        }
    }

    /**
     * Cached data is parsed first, so a model is available before the network answers.
     */
    public static void loadMyAd() {
        try {
            String str = PreferenceHelper.getString(RenviriaApplication.getAppContext(), "PREF_APP_SETTING", "");
            if (str != null && str.length() > 0) {
                loadSettingAPI(str);
                if(DataSingletonHelper.getInstance().myAdModel != null) {
                    // Marking the cached model as loading makes later loadMyAdIfNull calls skip
                    // while this request is still pending.
                    DataSingletonHelper.getInstance().myAdModel.isLoading = true;
                    DataSingletonHelper.getInstance().myAdModel.isNewData = false;
                }
            } else {
                DataSingletonHelper.getInstance().myAdModel = null;
            }
        } catch (Exception e){
            DataSingletonHelper.getInstance().myAdModel = null;
        }

        // If the cache is empty or unreadable, a fresh MyAdModel marked as loading stands in, for
        // the same reason.
        if(DataSingletonHelper.getInstance().myAdModel == null){
            DataSingletonHelper.getInstance().myAdModel = new MyAdModel();
            DataSingletonHelper.getInstance().myAdModel.isLoading = true;
        }

        // A new client is created on each call; the request is asynchronous, so this method
        // returns before either callback runs.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(ConstantApi.API_SETTING_URL, asyncHttpResponseHandler);

    }

    /**
     * Parses the settings text in sections, each inside its own try. If the "ads" section fails,
     * the whole model becomes null and parsing stops; if a later section fails, only the fields it
     * would have set are left untouched.
     */
    private static void loadSettingAPI(String str){


        JSONArray jAds;
        JSONObject json;
        // The model is replaced before parsing, so even a failed parse throws away the previous
        // model.
        DataSingletonHelper.getInstance().myAdModel = new MyAdModel();
        try {
            json = new JSONObject(str);
            jAds = json.getJSONArray("ads");
            for (int i = 0; i < jAds.length(); i++) {
                SuggestedAppModel item = new SuggestedAppModel();

                // org.json's getString throws when a key is missing, so one ad lacking any of
                // these seven keys makes the whole model null.
                item.appName = jAds.getJSONObject(i).getString("appName");
                item.pubName = jAds.getJSONObject(i).getString("pubName");
                item.icon = jAds.getJSONObject(i).getString("icon");
                item.description = jAds.getJSONObject(i).getString("description");
                item.promotionPhoto = jAds.getJSONObject(i).getString("promotionPhoto");
                item.promotionLink = jAds.getJSONObject(i).getString("promotionLink");
                item.packageName = jAds.getJSONObject(i).getString("packageName");

                // Ads whose packageName contains this app's own package name are skipped, so the
                // app does not appear in its own ad list.
                if(item.packageName == null || !item.packageName.contains(RenviriaApplication.getAppContext().getPackageName())) {
                    DataSingletonHelper.getInstance().myAdModel.listApps.add(item);
                }
            }

        } catch (Exception le){
            DataSingletonHelper.getInstance().myAdModel = null;
            return;
        }

        // The three keys are read in order inside one try, so if promotedPackage is missing,
        // promotedLink and autoRandom are not read either.
        try {
            DataSingletonHelper.getInstance().myAdModel.promotedPackage = json.getString("promotedPackage");
            DataSingletonHelper.getInstance().myAdModel.promotedLink = json.getString("promotedLink");
            DataSingletonHelper.getInstance().myAdModel.autoRandom = json.getString("autoRandom");
        } catch (Exception le){
        }

        try {
            // homeAdType is stored before the array is read, and custom apps added before a
            // failing item stay in the list; unlike "ads", these entries are not filtered by
            // package.
            JSONObject jsonHomeAd = json.getJSONObject("homeAd");
            DataSingletonHelper.getInstance().myAdModel.homeAdType = jsonHomeAd.getString("homeAdType");

            JSONArray jsonMyCustomAd = jsonHomeAd.getJSONArray("myCustomApps");
            for (int i = 0; i < jsonMyCustomAd.length(); i++) {
                SuggestedAppModel item = new SuggestedAppModel();

                item.appName = jsonMyCustomAd.getJSONObject(i).getString("appName");
                item.pubName = jsonMyCustomAd.getJSONObject(i).getString("pubName");
                item.icon = jsonMyCustomAd.getJSONObject(i).getString("icon");
                item.description = jsonMyCustomAd.getJSONObject(i).getString("description");
                item.promotionPhoto = jsonMyCustomAd.getJSONObject(i).getString("promotionPhoto");
                item.promotionLink = jsonMyCustomAd.getJSONObject(i).getString("promotionLink");
                item.packageName = jsonMyCustomAd.getJSONObject(i).getString("packageName");

                DataSingletonHelper.getInstance().myAdModel.listMyCustomApps.add(item);
            }

        } catch (Exception le){
        }

        try {
            // Missing "frameSetting" or "myFrames" skips all online frames, while a failure inside
            // one frame affects only that frame.
            JSONArray jsonMyFrameArray = json.getJSONObject("frameSetting").getJSONArray("myFrames");
            for (int i = 0; i < jsonMyFrameArray.length(); i++) {
                FrameOnlineModel item = new FrameOnlineModel();
                // Each field has its own try, so a missing or bad field leaves only that field at
                // its default and the frame is still added.
                try {
                    item.frameName = jsonMyFrameArray.getJSONObject(i).getString("frameName");
                }catch (Exception e1){}
                try {
                    item.frameCode = jsonMyFrameArray.getJSONObject(i).getString("frameCode");
                }catch (Exception e1){}
                try {
                    item.size = Integer.parseInt(jsonMyFrameArray.getJSONObject(i).getString("size"));
                }catch (Exception e1){}
                try {
                    item.icon = jsonMyFrameArray.getJSONObject(i).getString("icon");
                }catch (Exception e1){}
                try {
                    // "3:4" is tested before "4:3", and "1:1" is checked on its own and overrides
                    // either: "3:4,1:1" gives R1_1, "4:3" gives R4_3, and any other text leaves
                    // editorRatioType unchanged.
                    String ratio = jsonMyFrameArray.getJSONObject(i).getString("ratio");
                    if(ratio.contains("3:4")){
                        item.editorRatioType = ConstantsHelper.EnumConstants.EditorRatioType.R3_4;
                    } else if(ratio.contains("4:3")) {
                        item.editorRatioType = ConstantsHelper.EnumConstants.EditorRatioType.R4_3;
                    }
                    if(ratio.contains("1:1")){
                        item.editorRatioType = ConstantsHelper.EnumConstants.EditorRatioType.R1_1;
                    }
                }catch (Exception e1){}

                DataSingletonHelper.getInstance().myAdModel.listFramesOnline.add(item);
            }
        } catch (Exception le){
        }

        // A missing section or a countSize that is not an integer sets photoIPCountSize to 0.
        try{
            String photoIPSize = json.getJSONObject("photoIPSetting").getString("countSize");
            DataSingletonHelper.getInstance().myAdModel.photoIPCountSize = Integer.parseInt(photoIPSize);
        }catch (Exception ae){
            try {
                DataSingletonHelper.getInstance().myAdModel.photoIPCountSize = 0;
            }catch (Exception eae){
                DataSingletonHelper.getInstance().myAdModel = null;
                return;
            }
        }
    }

    /**
     * Returns true at the first element that contains child as a substring, for example
     * ["a.mask.png"] with "mask"; an empty list returns false.
     */
    public static boolean isContainString(ArrayList<String> listString, String child){
        for (int i=0; i<listString.size(); i++){
            if(listString.get(i).contains(child)){
                return true;
            }
        }
        return false;
    }
}
