/*
 * Returns the scheduler tasks that pass the action's own filter, sorted with the comparator from
 * I18nUtil. All tasks come from the scheduling service. Each task the action accepts gets an
 * InitMetaValueEvent before it is added to the result, and a rejected task gets no event.
 */
package ru.weldalix.metainfo.server.spi.dispatch.scheduler;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.metastorage.InitMetaValueEvent;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.scheduler.SchedulingService;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.GetSchedulerTasksAction;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.GetSchedulerTasksResponse;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

/**
 * Стандартный action handler для действия, вычитывающего задачи шедулера.
 *
 */
@Component
public class GetSchedulerTasksActionHandler extends TransactionalActionHandler<GetSchedulerTasksAction, GetSchedulerTasksResponse>
{
    @Inject
    MetaStorageService metaStorage;
    
    @Inject
    ApplicationEventPublisher eventPublisher;
    
    @Inject
    SchedulingService schedulingService;
    
    /** сервис для получения локализованных строковых значений */
    @Inject
    I18nUtil i18nUtil;

    /**
     * Конструктор.
     */
    public GetSchedulerTasksActionHandler()
    {
        super(GetSchedulerTasksAction.class);
    }

    @Override
    public GetSchedulerTasksResponse executeInTransaction(GetSchedulerTasksAction action, ExecutionContext context) throws DispatchException
    {
        Collection<SchedulerTask> tasks = schedulingService.getSchedulerTasks();
        // The list is sized for the worst case, in which every task passes the filter.
        List<SchedulerTask> resultTasks = Lists.newArrayListWithCapacity(tasks.size());
        for (SchedulerTask schedulerTask : tasks)
        {
            // The action itself serves as the predicate, so the request decides which tasks are
            // returned.
            if (action.apply(schedulerTask))
            {
                // The event is published only for tasks that are returned; when the result is
                // empty, no event is published at all.
                eventPublisher.publishEvent(new InitMetaValueEvent(schedulerTask));
                resultTasks.add(schedulerTask);
            }
        }
        // отсортировать список
        Collections.sort(resultTasks, i18nUtil.getCaseInsensitiveTitleComparator());
        
        return new GetSchedulerTasksResponse(resultTasks);
    }
}
