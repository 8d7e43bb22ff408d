// Stands in for ML Kit's minified copy of the Play services Tasks API (s6.*), as com.google.mlkit.nl.smartreply calls it:
// a task, handed on to the real Task.
package s6;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public final class l_2<T> {
    final Task<T> task;

    public l_2(Task<T> task) {
        this.task = task;
    }

    // addOnFailureListener(listener), run on the main thread
    public l_2<T> e(g_2 listener) {
        task.addOnFailureListener(listener::a);
        return this;
    }

    // continueWithTask(executor, continuation)
    public <R> l_2<R> j(Executor executor, c_2<T, l_2<R>> continuation) {
        return new l_2<>(task.continueWithTask(executor, finished -> continuation.a(new l_2<>(finished)).task));
    }

    // getException()
    public Exception k() {
        return task.getException();
    }

    // getResult()
    public T l() {
        return task.getResult();
    }

    // isCanceled()
    public boolean n() {
        return task.isCanceled();
    }

    // isSuccessful()
    public boolean p() {
        return task.isSuccessful();
    }

    // onSuccessTask(executor, continuation)
    public <R> l_2<R> q(Executor executor, k<T, R> continuation) {
        return new l_2<>(task.onSuccessTask(executor, result -> continuation.a(result).task));
    }
}
