/*
 * Defines callback interfaces that helpers use to hand back the result of asynchronous work.
 */
package common;

/** Callback types shared by the helpers. */
public final class Callbacks {
    private Callbacks() {
    }

    /** Receives the result of an asynchronous job. */
    public interface ResultCallback<T> {
        void onResult(T result);
    }
}
