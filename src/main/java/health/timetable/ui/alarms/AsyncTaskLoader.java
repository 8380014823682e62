/*
 * Caches Task objects by id in a static map that every instance shares. A first load stores the
 * task and reports it through the callback. A later load with the same id returns the cached task
 * instead.
 */
package health.timetable.ui.alarms;

import health.timetable.core.Task;

import java.util.HashMap;
import java.util.Map;

public class AsyncTaskLoader {
    private static final String TAG = "AsyncTaskLoader";

    // Callback invoked when a task has been loaded.
    public interface TaskCallback {
        void taskLoaded(Task item);
    }

    // Cache of loaded tasks keyed by task id.
    private static final Map<String, Task> taskCache = new HashMap();

    public AsyncTaskLoader() {
    }

    /**
     * Returns the cached task on a hit without calling the callback; on a miss it returns null
     * after storing the task and calling the callback. Any exception from the callback is rethrown
     * wrapped in RuntimeException.
     */
    public Task loadTask(Task task, TaskCallback c) {
        if (taskCache.containsKey(String.valueOf(task.getId()))) {
            Task t =taskCache.get(String.valueOf(task.getId()));
            if (t.getId() == task.getId()) {
                return t;
            }
        } else {
            try {
                taskCache.put(String.valueOf(task.getId()), task);
                c.taskLoaded(task);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    public Map<String, Task> getTaskCache() {
        return taskCache;
    }
}
