// Stands in for ML Kit's CustomRemoteModel (ML Kit is not served): a model that Firebase would download by name.
// Firebase's model download is a Google service that can't be reached here, so a remote model never loads.
package options;

public final class RemoteModel {
    private final String modelName;

    public RemoteModel(String modelName) {
        this.modelName = modelName;
    }

    public String getModelName() {
        return modelName;
    }
}
