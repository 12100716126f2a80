package o3;

import l3.DecorateItem;

/**
 * A text sticker: its text, colour and size (a fraction of the view width) plus its transform
 * (inherited; unset until the text is placed).
 */
public class TextData extends DecorateItem {

    public String text;
    public int color = 0xFFFFFFFF;
    public float textSize = 0.08F;

    public TextData(String text) {
        this.text = text;
    }

    public boolean isMatrixUnset() {
        return matrix == null;
    }
}
