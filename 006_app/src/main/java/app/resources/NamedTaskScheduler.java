/*
 * Forwards tasks to the shared WorkQueueScheduler after writing this scheduler's group id, the
 * queue type and the task name into each task's stats. The WorkQueueScheduler is looked up once,
 * in the constructor.
 */
package app.resources;

public class NamedTaskScheduler implements TaskScheduler {
    private WorkQueueScheduler scheduler;
    private long groupId;

    public NamedTaskScheduler(long groupId) {
        this.groupId = groupId;
        scheduler = ManagerRegistry.getManager(WorkQueueScheduler.class);
    }

    @Override
    public void submitTask(LoopTask task, int type) {
        // A key of -1 is outside every queue index, so the work queue picks the loop with the
        // fewest pending tasks.
        submitTask(task, type, -1);
    }

    @Override
    public void submitTask(LoopTask task, int type, int key) {
        LoopTask.TaskStats stats = task.getStats();
        if (stats != null) {
            stats.startedAt = groupId;
            stats.runCount = type;
            stats.name = task.getName();
        }
        scheduler.submitTask(task, type, key);
    }

    @Override
    public int getQueueSize(int type) {
        return scheduler.getQueueSize(type);
    }
}
