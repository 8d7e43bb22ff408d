// Stands in for ML Kit's MLTask (ML Kit is not served) as custom.labeling.CustomImageLabeler extends it under the
// name core.ModelTask: a task that loads its model, runs on inputs and is closed.
package core;

import errors.TaskException;

public abstract class ModelTask<R, I> {

    public abstract void start() throws TaskException;

    public abstract R detect(I input);

    public abstract void close();
}
