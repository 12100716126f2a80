package common;

import java.util.List;

import editor.EditorItem;

/**
 * The frame overlays offered to the editor and the frame chosen before it opened (null: none).
 */
public class FrameStore {

    public static List<EditorItem> overlays;
    public static EditorItem selected;
}
