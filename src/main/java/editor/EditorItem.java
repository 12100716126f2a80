package editor;

import android.graphics.Bitmap;

/**
 * One entry of the editors' lists. A sticker pack of the catalogue in assets/file.json: how it is
 * downloaded, its package name, where its zip lies, its asset path, its thumbnail and how many
 * thumbnails it has, and whether it is already downloaded (1) or not (0). An item of the frame
 * editor's lists shows a drawable (resId), an asset (assetPath, type 0), a file (filePath, type 2)
 * or a ready bitmap (type 3 and others); tag names it, source is the overlay it stands for.
 */
public class EditorItem {

    private String downloadType;
    private String namePackage;
    private String zipUrl;
    public String assetPath;
    private String imagePath;
    private int thumbnailLength;
    private int isDownLoad;
    public int resId;
    public String filePath;
    public String tag;
    public String source;
    private Bitmap bitmap;
    private int type;

    public EditorItem() {
    }

    public EditorItem(int resId) {
        this.resId = resId;
    }

    public EditorItem(int resId, String assetPath) {
        this.resId = resId;
        this.assetPath = assetPath;
    }

    public EditorItem(String downloadType, String namePackage, String zipUrl, String path,
                      String imagePath, int thumbnailLength, int isDownLoad) {
        this.downloadType = downloadType;
        this.namePackage = namePackage;
        this.zipUrl = zipUrl;
        this.assetPath = path;
        this.imagePath = imagePath;
        this.thumbnailLength = thumbnailLength;
        this.isDownLoad = isDownLoad;
    }

    public String getDownloadType() {
        return downloadType;
    }

    public String getNamePackage() {
        return namePackage;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public String getPath() {
        return assetPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getThumbnailLength() {
        return thumbnailLength;
    }

    public int getIsDownLoad() {
        return isDownLoad;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
