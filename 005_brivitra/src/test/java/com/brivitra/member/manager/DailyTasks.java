package com.brivitra.member.manager;

import org.springframework.scheduling.config.CronTask;
import org.springframework.scheduling.config.ScheduledTask;
import org.springframework.scheduling.config.ScheduledTaskHolder;
import org.springframework.scheduling.support.ScheduledMethodRunnable;

/** The Manager program's daily tasks as its scheduler holds them (every day at 00:00:01). */
final class DailyTasks {

    private DailyTasks() {
    }

    /** Runs the daily task of that method now, as the scheduler would at 00:00:01. */
    static void run(ScheduledTaskHolder scheduledTasks, String method) {
        // Cast is reached only for cron tasks with this expression, so those must come from
        // scheduled methods. No matching task fails the test with an AssertionError.
        scheduledTasks.getScheduledTasks().stream().map(ScheduledTask::getTask)
                .filter(task -> task instanceof CronTask && "1 0 0 * * ?".equals(((CronTask) task).getExpression())
                        && ((ScheduledMethodRunnable) task.getRunnable()).getMethod().getName().equals(method))
                .findFirst().orElseThrow(AssertionError::new).getRunnable().run();
    }
}
