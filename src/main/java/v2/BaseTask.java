package v2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * A background task in the manner of the platform's AsyncTask: onPreExecute on the calling
 * thread, doInBackground on one shared worker thread (tasks run in order), progress and the
 * result on the main thread. A cancelled task gets onCancelled instead of onPostExecute, and no
 * more progress.
 */
public abstract class BaseTask<Params, Progress, Result> {

    private static final Executor WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "BaseTask");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private FutureTask<Result> future;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    @SafeVarargs
    public final BaseTask<Params, Progress, Result> execute(Params... params) {
        onPreExecute();
        future = new FutureTask<Result>(() -> doInBackground(params)) {
            @Override
            protected void done() {
                Result result = null;
                try {
                    result = get();
                } catch (CancellationException | InterruptedException ignored) {
                } catch (ExecutionException e) {
                    throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
                } finally {
                    Result finalResult = result;
                    handler.post(() -> finish(finalResult));
                }
            }
        };
        WORKER.execute(future);
        return this;
    }

    private void finish(Result result) {
        if (cancelled) {
            onCancelled();
        } else {
            onPostExecute(result);
        }
    }

    /** Progress that arrives on the main thread after a cancel is dropped. */
    @SafeVarargs
    protected final void publishProgress(Progress... values) {
        handler.post(() -> {
            if (!cancelled) {
                onProgressUpdate(values);
            }
        });
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    /** Cancels the task and drops what it holds: nothing of it is called back afterwards. */
    public void release() {
        cancel(true);
        handler.removeCallbacksAndMessages(null);
        future = null;
    }
}
