/*
 * Accepts a scheduler task place when it has a non-empty code or already carries a scheduler task
 * object. A place with neither is rejected.
 */
package ru.weldalix.admin.client.activities;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.activity.ActivityCheck;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskPlace;

/**
 * Проверка применимости активности для задачи планировщика.
 * 
 * @see SchedulerTaskActivity
 */
public class SchedulerTaskActivityCheck implements ActivityCheck<SchedulerTaskPlace>
{

    @Override
    public boolean isApplicable(SchedulerTaskPlace place)
    {
        return !StringUtilities.isEmpty(place.getCode()) || null != place.getSchedulerTask();
    }

}
