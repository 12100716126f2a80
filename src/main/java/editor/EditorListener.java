package editor;

/**
 * Implemented by the editor screen: a picked sticker item (or a cut result) is to be added as a
 * sticker.
 */
public interface EditorListener {

    void addSticker(EditorItem item, int position);
}
