/*
 * Fills a spinner with StaticApi's font names. On OK it trims the text and loads the chosen font
 * from the assets' fonts folder. It then renders the text in black at 96 pixels onto a transparent
 * bitmap sized to fit it, which goes to OnResult. When the trimmed text is empty, the dialog stays
 * open.
 */
package me.renviria.camera.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import me.renviria.camera.R;
import me.renviria.camera.api.StaticApi;

/**
 * Lets the user type a line of text and pick one of the bundled fonts, and hands on the text drawn
 * into a bitmap of its size. Blank text adds nothing.
 */
public class TextViewHelperDialog extends Dialog {

    public interface OnResult {
        void onBitmap(Bitmap bitmap);
    }

    public TextViewHelperDialog(final Context context, final OnResult onResult) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_text_helper);
        final EditText etText = (EditText) findViewById(R.id.et_text);
        final Spinner spFont = (Spinner) findViewById(R.id.sp_font);
        spFont.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, StaticApi.getListFont(context)));
        findViewById(R.id.bt_text_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etText.getText().toString().trim();
                if (text.length() > 0) {
                    // With no selected item, such as when the font list is empty, the default
                    // typeface is used.
                    Object font = spFont.getSelectedItem();
                    Typeface typeface = font == null ? Typeface.DEFAULT : Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
                    dismiss();
                    onResult.onBitmap(drawText(text, typeface));
                }
            }
        });
    }

    private static Bitmap drawText(String text, Typeface typeface) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(96);
        paint.setColor(Color.BLACK);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The width is the measured advance rounded up plus one pixel. The height spans the
        // negative ascent to the descent: with an ascent of -89 and a descent of 23, the bitmap is
        // 112 pixels high.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)) + 1,
                (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
        // Drawing at y = -ascent puts the baseline so the tallest glyphs reach the top edge and
        // descenders fit at the bottom.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }
}
