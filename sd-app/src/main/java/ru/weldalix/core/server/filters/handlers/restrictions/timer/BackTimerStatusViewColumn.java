/*
 * Builds the list column for the "backTimerStatusV" view of a back timer attribute as a raw HQL
 * case expression. getColumn resolves the timer's status and deadline properties through the
 * criteria, fills them and the current time into HQL_TEMPLATE, and wraps the text as a column. A
 * stored active status whose deadline is before the current time is reported as the exceeded code;
 * any other status is returned as stored.
 */
package ru.weldalix.core.server.filters.handlers.restrictions.timer;

import com.google.common.collect.ImmutableMap;

import org.apache.commons.lang.text.StrSubstitutor;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HProperty;
import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component
public class BackTimerStatusViewColumn extends TimerColumnImpl
{
    /**
     * Placeholders are filled by StrSubstitutor; the current time is compared as a quoted literal,
     * so with currentTimeMS 1700000000000, an active timer with a smaller deadLineTime yields the
     * EXCEED code.
     */
    private final static String HQL_TEMPLATE = "(case when " + "${status} = '" + Status.ACTIVE.getCode() + "' AND "
                                               + "${deadLine} < '${currentTimeMS}' then '" + Status.EXCEED.getCode()
                                               + "' else ${status} end)";

    public BackTimerStatusViewColumn()
    {
        super("backTimerStatusV");
    }

    @Override
    public HColumn getColumn(HCriteria criteria, Attribute attribute)
    {
        HProperty status = criteria.getProperty(attribute.getPropertyFqn() + "." + "statusCode");
        HProperty deadLine = criteria.getProperty(attribute.getPropertyFqn()).getProperty("deadLineTime");
        // The clock is read once when the column is built, so every row of the query is judged
        // against the same cutoff.
        Long currentTimeMS = System.currentTimeMillis();
        String hql = StrSubstitutor.replace(HQL_TEMPLATE,
            ImmutableMap.of("deadLine", deadLine.toString(), "status", status.toString(), "currentTimeMS",
                currentTimeMS.toString()));

        return HHelper.getColumn(hql);
    }
}
