/*
 * Builds the column for timer and backTimer attributes. customizeProperty first chooses a column
 * by the requested subfield. Failing that, it uses the first of the three injected TimerColumn
 * beans that accepts the attribute's view presentation code. Otherwise it falls back to the base
 * class. getColumns gathers the three beans into a set on its first call.
 */
package ru.weldalix.core.server.filters.handlers.restrictions;

import com.google.common.base.Predicate;
import com.google.common.collect.Sets;

import java.util.HashSet;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.filters.handlers.restrictions.timer.BackTimerStatusViewColumn;
import ru.weldalix.core.server.filters.handlers.restrictions.timer.BackTimerYesNoColumn;
import ru.weldalix.core.server.filters.handlers.restrictions.timer.TimerColumn;
import ru.weldalix.core.server.filters.handlers.restrictions.timer.TimerStatusViewColumn;
import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Стратегия ограничений для таймера
 */
@Component
public class TimerRestrictionStrategy extends AbstractRestrictionStrategy
{
    /**
     * Stays null until getColumns fills it.
     */
    private HashSet<TimerColumn> columns;

    @Inject
    TimerStatusViewColumn timerStatusColumn;
    @Inject
    BackTimerStatusViewColumn backTimerStatusColumn;
    @Inject
    BackTimerYesNoColumn backTimerYesNoColumn;

    @Inject
    public TimerRestrictionStrategy(RestrictionsFactory restrictionFactories)
    {
        super(restrictionFactories, new Predicate<Attribute>()
        {
            @Override
            public boolean apply(@Nullable Attribute attribute)
            {
                return null != attribute
                        && ("timer".equals(attribute.getType().getCode()) || "backTimer".equals(attribute
                                .getType().getCode()));
            }
        }, 100);
    }

    @Override
    public HColumn customizeProperty(HCriteria criteria, Attribute attribute, String subfieldFqn)
    {
        String typeCode = attribute.getType().getCode();
        // statusCode picks the status column that matches the attribute type. For any other type
        // code it falls through to the presentation search below.
        if ("statusCode".equals(subfieldFqn))
        {
            if ("backTimer".equals(typeCode))
            {
                return backTimerStatusColumn.getColumn(criteria, attribute);
            }
            else if ("timer".equals(typeCode))
            {
                return timerStatusColumn.getColumn(criteria, attribute);
            }
        }
        else if ("exceeded".equals(subfieldFqn))
        {
            // exceeded always uses the back-timer yes/no column, whatever the type code.
            return backTimerYesNoColumn.getColumn(criteria, attribute);
        }

        // Пробуем найти подходящие колонки в соответствии с viewPresentation
        String viewPrsCode = attribute.getViewPresentation().getCode();
        // A HashSet has no fixed iteration order. If more than one column accepts the same
        // presentation code, which one is returned is not determined.
        for (TimerColumn column : getColumns())
        {
            if (column.isApplicable(viewPrsCode))
            {
                return column.getColumn(criteria, attribute);
            }
        }

        return super.customizeProperty(criteria, attribute, subfieldFqn);
    }

    public HashSet<TimerColumn> getColumns()
    {
        // The set is built on the first call, when injection has already filled the three fields.
        if (columns == null)
        {
            columns = Sets.newHashSet();
            columns.add(timerStatusColumn);
            columns.add(backTimerStatusColumn);
            columns.add(backTimerYesNoColumn);
        }
        return columns;
    }
}
