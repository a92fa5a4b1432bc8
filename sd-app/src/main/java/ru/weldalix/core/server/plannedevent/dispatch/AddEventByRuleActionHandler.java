/*
 * Schedules planned events for one event action across the action's metaclasses. For each
 * metaclass that has the named attribute, it keeps only objects whose attribute is set and, for
 * dateTime and backTimer attributes, lies after a lower limit date. It counts those objects, reads
 * their UUIDs in pages of DATABASE_BATCH_SIZE and sends them to the planned-event queue in
 * messages of at most JMS_BATCH_SIZE subjects. No planned events are created here, and the handler
 * returns an empty result.
 */
package ru.weldalix.core.server.plannedevent.dispatch;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.eventaction.EventActionService;
import ru.weldalix.core.server.plannedevent.events.PEByRuleElementCreateMessage;
import ru.weldalix.core.server.plannedevent.events.PlannedEventQueueSender;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.InequalityFilter;
import ru.weldalix.core.shared.plannedevent.AddEventByRuleAction;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.PlannedEventRule;

@Component
public class AddEventByRuleActionHandler extends AbstractActionHandler<AddEventByRuleAction, EmptyResult>
{
    @Inject
    private PlannedEventQueueSender sender;
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private DaoFactory daoFactory;
    @Inject
    private EventActionService eventActionService;
    /**
     * Page size for UUID queries. For a count of 250000 the loop reads the pages at offsets 0,
     * 100000 and 200000.
     */
    private static final int DATABASE_BATCH_SIZE = 100000;
    /**
     * Subjects per queued message. A full page of 100000 UUIDs becomes 1000 messages, and a last
     * page of 50000 becomes 500.
     */
    private static final int JMS_BATCH_SIZE = 100;

    @Override
    public EmptyResult execute(AddEventByRuleAction action, ExecutionContext context) throws DispatchException
    {
        // Each fqn is handled on its own. Classes that lack the attribute are skipped silently.
        for (ClassFqn fqn : action.getFqns())
        {
            MetaClass metaClass = metainfoService.getMetaClass(fqn);

            if (!metaClass.hasAttribute(action.getAttribute()))
                continue;

            Attribute attr = metaClass.getAttribute(action.getAttribute());

            // The base filter keeps only objects whose attribute is not null. The type-specific
            // lower bound is appended below.
            List<IObjectFilter> filters = Lists.<IObjectFilter> newArrayList(Filters.not(Filters.eq(action.getAttribute(), null)));

            // The event action is looked up again for every fqn. Its event is cast to
            // PlannedEventRule, so the code must name a planned-event rule or the cast throws.
            EventAction eventAction = eventActionService.getEventAction(action.getEventActionCode());
            PlannedEventRule rule = (PlannedEventRule)eventAction.getEvent();
            // возьмем в расчет задержку с интервалом в 30 секунд
            Date lowerLimitDate = rule.getCategory().calculateLowerLimitExecutionDate(new Date(System.currentTimeMillis() - 1000 * 30), rule.getOffsetTime());

            // Only dateTime and backTimer attributes get a date bound. For any other type only the
            // not-null filter applies, so every object with a value is selected.
            if ("dateTime".equals(attr.getType().getCode()))
                filters.addAll(createFiltersForDateTimeAttr(action, lowerLimitDate));
            else if ("backTimer".equals(attr.getType().getCode()))
                filters.addAll(createFiltersForBackTimerAttr(action, lowerLimitDate));

            // The total is counted once and drives the paging loop. With a count of 0, no UUID
            // query runs and no message is sent.
            IDao<?> dao = daoFactory.get(fqn);
            int count = dao.count(filters);
            for (int firstResult = 0; firstResult < count; firstResult += DATABASE_BATCH_SIZE)
            {
                // An empty ordering list is passed. Each page is then cut into sublists of at most
                // JMS_BATCH_SIZE.
                List<String> subjects = dao.listUuids(filters, ImmutableList.of(), firstResult, DATABASE_BATCH_SIZE);
                for (List<String> partitionSubjects : Lists.partition(subjects, JMS_BATCH_SIZE))
                {
                    sendPEByRuleMessage(action, partitionSubjects);
                }
            }
        }

        return EmptyResult.instance;
    }

    /**
     * For a back timer the bound applies to its deadLineTime sub-property, so attribute timer
     * gives timer.deadLineTime. The bound is compared as epoch milliseconds from getTime(),
     * whereas the dateTime case passes the Date itself.
     */
    private List<IObjectFilter> createFiltersForBackTimerAttr(AddEventByRuleAction action, Date lowerLimitDate)
    {
        String deadLineProperty = action.getAttribute() + "." + "deadLineTime";
        return Lists.<IObjectFilter> newArrayList(new InequalityFilter(deadLineProperty, InequalityFilter.SIGN.GREATER, lowerLimitDate
                .getTime()));
    }

    /**
     * Bounds a dateTime attribute directly: only values strictly greater than the lower limit
     * pass.
     */
    private List<IObjectFilter> createFiltersForDateTimeAttr(AddEventByRuleAction action, Date lowerLimitDate)
    {
        return Lists.<IObjectFilter> newArrayList(new InequalityFilter(action.getAttribute(), InequalityFilter.SIGN.GREATER, lowerLimitDate));
    }

    private void sendPEByRuleMessage(AddEventByRuleAction action, List<String> subjects)
    {
        // Lists.partition yields views over the page list, so the subjects are copied into a new
        // ArrayList before they go into the message.
        sender.send(new PEByRuleElementCreateMessage(action.getEventActionCode(), Lists.newArrayList(subjects)));
    }
}
