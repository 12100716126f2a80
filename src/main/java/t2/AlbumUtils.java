/*
 * Lists the device's image albums from MediaStore and extracts a zip into the app's sticker
 * directory. Failures while unzipping are logged and not thrown.
 */
package t2;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import z6.Logger;

public class AlbumUtils {

    /**
     * The device's image albums (MediaStore buckets), newest image first, each as a map of plain
     * values: "id", "name" and "listPath" (the image file paths).
     */
    public static List<Map<String, Object>> getAlbumList(Context context) {
        // A LinkedHashMap keeps albums in the order first seen, so albums come in order of their
        // newest image.
        Map<String, Map<String, Object>> albums = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor from the query simply gives an empty list.
            while (cursor != null && cursor.moveToNext()) {
                // Rows are grouped by bucket id, and an album's name comes from its first row.
                Map<String, Object> album = albums.get(cursor.getString(0));
                if (album == null) {
                    album = new LinkedHashMap<>();
                    album.put("id", cursor.getString(0));
                    album.put("name", cursor.getString(1));
                    album.put("listPath", new ArrayList<String>());
                    albums.put(cursor.getString(0), album);
                }
                ((List<String>) album.get("listPath")).add(cursor.getString(2));
            }
        }
        return new ArrayList<>(albums.values());
    }

    /**
     * Extracts the zip at path into files/s/packageName/, the sticker directory; entries that
     * would land outside it are skipped.
     */
    public static void unZip(Context context, String path, String packageName) {
        File target = new File(context.getFilesDir(), "s/" + packageName);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(path))) {
            // The trailing separator keeps a sibling directory from passing the prefix test: for
            // target s/pkg, the entry ../pkg2/a resolves to s/pkg2/a, which does not start with
            // s/pkg/.
            String base = target.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(target, entry.getName());
                if (!file.getCanonicalPath().startsWith(base)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Creates the parents because a zip may list files without their directory
                // entries.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // read returns -1 at the end of the current entry, which ends this loop.
                    for (int count; (count = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, count);
                    }
                }
            }
        } catch (IOException e) {
            // The first error ends the extraction, and files already written stay where they are.
            Logger.logException("AlbumUtils", e.getMessage(), e);
        }
    }
}
