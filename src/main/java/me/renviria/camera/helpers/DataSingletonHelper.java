package me.renviria.camera.helpers;

import android.net.Uri;

import me.renviria.camera.models.EditorModel;
import me.renviria.camera.models.GridItemModel;
import me.renviria.camera.models.MyAdModel;

/**
 * Process-wide holder of the shared state that screens hand to each other: a picker stores its
 * pick here and finishes, and the editor takes it (and clears it) when it resumes.
 */
public class DataSingletonHelper {
    private static DataSingletonHelper instance;

    public Uri selectedUri;
    public Uri smartUriSaved;
    public String selectedFrame;
    public GridItemModel selectedGrid;
    public String selectedSticker;
    public EditorModel editorModel;
    public MyAdModel myAdModel;

    public static synchronized DataSingletonHelper getInstance() {
        if (instance == null) {
            instance = new DataSingletonHelper();
        }
        return instance;
    }
}
