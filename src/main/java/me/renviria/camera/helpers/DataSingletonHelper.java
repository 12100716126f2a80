package me.renviria.camera.helpers;

import me.renviria.camera.models.MyAdModel;

/**
 * Process-wide holder of the shared state that screens hand to each other.
 */
public class DataSingletonHelper {
    private static DataSingletonHelper instance;

    public MyAdModel myAdModel;

    public static synchronized DataSingletonHelper getInstance() {
        if (instance == null) {
            instance = new DataSingletonHelper();
        }
        return instance;
    }
}
