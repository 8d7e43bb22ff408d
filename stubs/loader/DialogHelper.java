// Stands in for ML Kit's ModelLoader (ML Kit is not served), which custom.labeling calls under the name
// loader.DialogHelper (a model loader, not the app's UI core.DialogHelper): reads the model and hands it to the
// listener to load. A remote model would be downloaded through Firebase, a Google service that can't be reached
// here, so only a local model (a file or an app asset) is read.
package loader;

import android.content.Context;
import android.util.Log;

import com.google.common.io.ByteStreams;

import core.ComponentContainer;

import errors.TaskException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import model.VisionInput;

import options.LocalModel;
import options.RemoteModel;

public final class DialogHelper {
    private final Context context;
    private final LocalModel localModel;
    private final RemoteModel remoteModel;

    private DialogHelper(Context context, LocalModel localModel, RemoteModel remoteModel) {
        this.context = context;
        this.localModel = localModel;
        this.remoteModel = remoteModel;
    }

    public static DialogHelper create(ComponentContainer container, LocalModel localModel, RemoteModel remoteModel) {
        return new DialogHelper(container.getApplicationContext(), localModel, remoteModel);
    }

    public synchronized void load(OnDisputeClickListener listener) throws TaskException {
        if (remoteModel != null) {
            Log.w("ModelLoader", "Remote model " + remoteModel.getModelName() + " can't be downloaded here");
        }
        if (localModel != null) {
            boolean loaded = listener.tryLoad(read(localModel));
            listener.logResult();
            if (loaded) {
                return;
            }
        }
        throw new TaskException("Cannot load any model");
    }

    private VisionInput read(LocalModel model) throws TaskException {
        try (InputStream in = model.getFilePath() != null ? new FileInputStream(model.getFilePath())
                : context.getAssets().open(model.getAssetPath())) {
            return new VisionInput(ByteStreams.toByteArray(in));
        } catch (IOException e) {
            throw new TaskException("Can't read the model", e);
        }
    }

    public interface OnDisputeClickListener {
        boolean tryLoad(VisionInput model);

        void logResult();
    }
}
