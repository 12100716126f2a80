/*
 * Central URL constants: one server base plus the frame, photo, invite image and settings
 * addresses built from it by concatenation.
 */
package me.renviria.camera.api;

public class ConstantApi {
    public static String SERVER_URL = "https://content.example/repo/master/";
    /**
     * These derived URLs are computed once when the class initializes, so reassigning SERVER_URL
     * later does not update them.
     */
    public static String HOST_FRAME_ORIGINAL_URL = SERVER_URL + "Photos/Frames/original/";
    public static String HOST_FRAME_THUMB_URL = SERVER_URL + "Photos/Frames/thumb/";
    public static String HOST_PHOTO_IP_URL = SERVER_URL + "Photos/PhotoIPs/";
    public static String DATA_APP_INVITE_URL = SERVER_URL+"api/res/app-invite.jpg";
    public static String API_SETTING_URL = SERVER_URL+"api/settings.json";
}
