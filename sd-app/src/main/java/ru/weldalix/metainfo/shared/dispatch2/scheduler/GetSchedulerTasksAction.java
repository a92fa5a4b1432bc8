/*
 * Request for scheduler tasks that also serves as their filter: apply accepts a task only if every
 * collected predicate accepts it, and it stops at the first refusal. Predicates come from the
 * varargs constructor, from a collection of codes wrapped in InCodesHasCodeFilter, or from the
 * chainable addFilters.
 */
package ru.weldalix.metainfo.shared.dispatch2.scheduler;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.dispatch2.InCodesHasCodeFilter;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

/**
 * Получить список заданий
 *
 */
public class GetSchedulerTasksAction implements Action<GetSchedulerTasksResponse>, Predicate<SchedulerTask>
{
    ArrayList<Predicate<SchedulerTask>> filters;

    public GetSchedulerTasksAction()
    {
    }

    public GetSchedulerTasksAction(Collection<String> codes)
    {
        this(new InCodesHasCodeFilter(codes));
    }

    public GetSchedulerTasksAction(Predicate<SchedulerTask>... filters)
    {
        this.filters = Lists.newArrayList(filters);
    }

    public GetSchedulerTasksAction addFilters(Predicate<SchedulerTask>... filters)
    {
        // Creates the list on first use, because the no-argument constructor leaves it null.
        if (this.filters == null)
        {
            this.filters = Lists.newArrayList();
        }
        this.filters.addAll(Arrays.asList(filters));
        return this;
    }

    @Override
    public boolean apply(SchedulerTask input)
    {
        // With no list, every task passes. An empty list, for example from calling the varargs
        // constructor with no arguments, also passes all tasks.
        if (filters == null)
            return true;
        for (Predicate<SchedulerTask> filter : filters)
        {
            if (!filter.apply(input))
            {
                return false;
            }
        }
        return true;
    }

    public ArrayList<Predicate<SchedulerTask>> getFilters_2()
    {
        return filters;
    }
}
