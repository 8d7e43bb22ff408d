// Stands in for ML Kit's LocalModel (ML Kit is not served) as custom.labeling reads it: a model in a file or in the
// app's assets.
package options;

public final class LocalModel {
    private final String filePath;
    private final String assetPath;

    private LocalModel(String filePath, String assetPath) {
        this.filePath = filePath;
        this.assetPath = assetPath;
    }

    public static LocalModel fromFile(String filePath) {
        return new LocalModel(filePath, null);
    }

    public static LocalModel fromAsset(String assetPath) {
        return new LocalModel(null, assetPath);
    }

    public String getFilePath() {
        return filePath;
    }

    public String getAssetPath() {
        return assetPath;
    }
}
