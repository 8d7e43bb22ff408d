// Stands in for ML Kit's CustomImageLabelerOptions (ML Kit is not served) as custom.labeling reads them: the model
// (local or remote), the confidence threshold and the most labels returned.
package options;

public final class CustomImageLabelerOptions {
    private final LocalModel localModel;
    private final RemoteModel remoteModel;
    private final float threshold;
    private final int maxResultCount;

    public CustomImageLabelerOptions(LocalModel localModel, float threshold, int maxResultCount) {
        this(localModel, null, threshold, maxResultCount);
    }

    public CustomImageLabelerOptions(RemoteModel remoteModel, float threshold, int maxResultCount) {
        this(null, remoteModel, threshold, maxResultCount);
    }

    private CustomImageLabelerOptions(LocalModel localModel, RemoteModel remoteModel, float threshold, int maxResultCount) {
        this.localModel = localModel;
        this.remoteModel = remoteModel;
        this.threshold = threshold;
        this.maxResultCount = maxResultCount;
    }

    public LocalModel getLocalModel() {
        return localModel;
    }

    public RemoteModel getRemoteModel() {
        return remoteModel;
    }

    public float getThreshold() {
        return threshold;
    }

    public int getMaxResultCount() {
        return maxResultCount;
    }
}
