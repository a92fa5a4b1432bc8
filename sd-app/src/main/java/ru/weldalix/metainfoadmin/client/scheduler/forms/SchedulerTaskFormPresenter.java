/*
 * Form presenter that takes a scheduler task as input and yields a scheduler task as its result.
 */
package ru.weldalix.metainfoadmin.client.scheduler.forms;

import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

public interface SchedulerTaskFormPresenter extends CallbackPresenter<SchedulerTask, SchedulerTask>
{
}
