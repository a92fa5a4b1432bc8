/*
 * Builds the list column for the "backTimerYesNo" view as an HQL case expression that reduces a
 * back timer to "exceed", "noExceed" or an empty string. getColumn resolves the status and
 * deadline properties, substitutes them and the current time into HQL_TEMPLATE and wraps the text
 * as a column; BackTimerYesNoStrategy searches against the same two codes.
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
public class BackTimerYesNoColumn extends TimerColumnImpl
{
    /**
     * A null deadline yields '' before any other branch; a passed deadline on an active timer, or
     * a stored exceeded status, yields 'exceed'; everything else, including an active timer with a
     * future deadline, yields 'noExceed'.
     */
    private final static String HQL_TEMPLATE = "(case when " + "${deadLine} is null then ''  when ${deadLine} < '${currentTimeMS}' and ${status} = '"
                                               + Status.ACTIVE.getCode() + "' then '" + "exceed" + "' "
                                               + " when ${status} = '" + Status.EXCEED.getCode() + "' then '" + "exceed"
                                               + "' " + " else '" + "noExceed" + "' " + " end)";

    public BackTimerYesNoColumn()
    {
        super("backTimerYesNo");
    }

    @Override
    public HColumn getColumn(HCriteria criteria, Attribute attribute)
    {
        // The status is read from the attribute's property path followed by ".statusCode", while
        // the deadline is taken from the nested "deadLineTime" property.
        HProperty status = criteria.getProperty(attribute.getPropertyFqn() + "." + "statusCode");
        HProperty deadLine = criteria.getProperty(attribute.getPropertyFqn()).getProperty("deadLineTime");
        // Read once per built column, so all rows share the same cutoff moment.
        Long currentTimeMS = System.currentTimeMillis();
        String hql = StrSubstitutor.replace(HQL_TEMPLATE,
            ImmutableMap.of("deadLine", deadLine.toString(), "status", status.toString(), "currentTimeMS",
                currentTimeMS.toString()));
        return HHelper.getColumn(hql);
    }
}
