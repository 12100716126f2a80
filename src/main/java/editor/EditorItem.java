package editor;

/**
 * One sticker pack of the catalogue in assets/file.json: how it is downloaded, its package name,
 * where its zip lies, its local path, its thumbnail and how many thumbnails it has, and whether
 * it is already downloaded (1) or not (0).
 */
public class EditorItem {

    private String downloadType;
    private String namePackage;
    private String zipUrl;
    private String path;
    private String imagePath;
    private int thumbnailLength;
    private int isDownLoad;

    public EditorItem() {
    }

    public EditorItem(String downloadType, String namePackage, String zipUrl, String path,
                      String imagePath, int thumbnailLength, int isDownLoad) {
        this.downloadType = downloadType;
        this.namePackage = namePackage;
        this.zipUrl = zipUrl;
        this.path = path;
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
        return path;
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
}
