/*
 * Provides the mail-receiving scheduler tasks as a system object list under the class code
 * "schTask". The list is built from all tasks that the scheduling service holds, filtered to
 * ReceiveMailTask instances and cast to that type.
 */
package ru.weldalix.metainfo.server.spi.dispatch.scheduler;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.SystemObjectDao;
import ru.weldalix.core.server.scheduler.SchedulingService;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

@SuppressWarnings("nls")
@Component
public class ReceiveMailTaskDaoImpl extends SystemObjectDao<ReceiveMailTask>
{
    @Inject
    SchedulingService schedulingService;

    @Override
    public ClassFqn getFqn()
    {
        return ClassFqn.parse("schTask");
    }

    @Override
    public List<ReceiveMailTask> list(DtoCriteria dtoCriteria)
    {
        Collection<SchedulerTask> tasks = schedulingService.getSchedulerTasks();

        // Collections2.filter and transform return lazy views over the source; Lists.newArrayList
        // copies them into a new list, so the caller gets a list of its own.
        Collection<SchedulerTask> mailTasks = Collections2.filter(tasks, new Predicate<SchedulerTask>()
        {
            @Override
            public boolean apply(SchedulerTask task)
            {
                return task instanceof ReceiveMailTask;
            }
        });
        return Lists.newArrayList(Collections2.transform(mailTasks, new Function<SchedulerTask, ReceiveMailTask>()
        {
            @Override
            public ReceiveMailTask apply(SchedulerTask task)
            {
                // This cast cannot fail, because the filter above admits only ReceiveMailTask
                // instances.
                return (ReceiveMailTask)task;
            }
        }));
    }

}
