/*
 * Only onDestroyView() clears resumed, so after the first onResume() every post runs at once until
 * the view is destroyed; tasks waiting before then run in posting order.
 */
package task;

import java.util.ArrayList;
import java.util.List;

/**
 * Tasks held until their owner is resumed: {@link #post} runs a task now when the owner is resumed, else keeps
 * it for {@link #onResume}; {@link #onDestroyView} drops what is still waiting.
 */
public class TaskQueue {

    private final List<Runnable> pending = new ArrayList<>();
    private boolean resumed;

    public void post(Runnable task) {
        if (resumed) {
            task.run();
        } else {
            pending.add(task);
        }
    }

    public void onResume() {
        resumed = true;
        // Copied and cleared before running, so a task that posts another runs it at once instead
        // of changing the list being walked.
        List<Runnable> tasks = new ArrayList<>(pending);
        pending.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    public void onDestroyView() {
        resumed = false;
        pending.clear();
    }

    /** A task with a name (for logs). */
    public abstract static class NamedRunnable implements Runnable {

        private final String name;

        public NamedRunnable(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
