package renviria.dev.photoeditor.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import renviria.cut.paste.photo.editor.R;
import renviria.dev.photoeditor.widgets.collage.CollectionImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import imaging.ImageUtils;
import z6.Logger;

/**
 * The photos of "photo_id_list" (file paths, turned by "photo_orientation_list") in a grid of
 * square cells. Save writes the collage as a JPEG and returns result 123 with its "path"; back
 * returns no result.
 */
public class CollageArtActivity extends Activity {
    // Width of the saved collage, the longest side the editors load images at.
    private static final int COLLAGE_WIDTH = 1500;

    private Bitmap[] photos;
    private int columns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_art);
        String[] paths = getIntent().getStringArrayExtra("photo_id_list");
        int[] orientations = getIntent().getIntArrayExtra("photo_orientation_list");
        if (paths == null || paths.length == 0) {
            finish();
            return;
        }
        // One photo fills the width, up to four make a 2x2 grid, more go three in a row.
        columns = paths.length == 1 ? 1 : paths.length <= 4 ? 2 : 3;
        findViewById(R.id.collage_back).setOnClickListener(v -> finish());
        findViewById(R.id.collage_save).setOnClickListener(v -> save());
        new Thread(() -> {
            Bitmap[] loaded = new Bitmap[paths.length];
            for (int index = 0; index < paths.length; index++) {
                loaded[index] = decode(paths[index], orientations[index], COLLAGE_WIDTH / columns);
                if (loaded[index] == null) {
                    // As MainActivity does with a path it cannot read: no collage, only a log.
                    Logger.logError("CollageArtActivity", "cannot read " + paths[index]);
                    runOnUiThread(this::finish);
                    return;
                }
            }
            runOnUiThread(() -> show(loaded));
        }).start();
    }

    /**
     * Decodes at the smallest power-of-two step whose shorter side still covers a cell, then turns
     * the bitmap upright by its EXIF orientation code.
     */
    private static Bitmap decode(String path, int orientation, int cellSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= cellSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : ImageUtils.decodeOriented(bitmap, orientation);
    }

    private void show(Bitmap[] loaded) {
        photos = loaded;
        LinearLayout grid = findViewById(R.id.collage_grid);
        LinearLayout row = null;
        for (int index = 0; index < loaded.length; index++) {
            if (index % columns == 0) {
                row = new LinearLayout(this);
                row.setWeightSum(columns);
                grid.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            CollectionImageView cell = new CollectionImageView(this, null);
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setImageBitmap(loaded[index]);
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        findViewById(R.id.collage_save).setEnabled(true);
    }

    /**
     * Draws each photo centre-cropped into its square cell, as the grid shows it.
     */
    public void save() {
        int cellSize = COLLAGE_WIDTH / columns;
        int rows = (photos.length + columns - 1) / columns;
        Bitmap collage = Bitmap.createBitmap(cellSize * columns, cellSize * rows, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(collage);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int index = 0; index < photos.length; index++) {
            Bitmap photo = photos[index];
            int crop = Math.min(photo.getWidth(), photo.getHeight());
            int left = (photo.getWidth() - crop) / 2;
            int top = (photo.getHeight() - crop) / 2;
            int x = index % columns * cellSize;
            int y = index / columns * cellSize;
            canvas.drawBitmap(photo, new Rect(left, top, left + crop, top + crop), new Rect(x, y, x + cellSize, y + cellSize), paint);
        }
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "collage_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            collage.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.logException("CollageArtActivity", e.getMessage(), e);
            Toast.makeText(this, R.string.collage_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(123, new Intent().putExtra("path", file.getAbsolutePath()));
        finish();
    }
}
