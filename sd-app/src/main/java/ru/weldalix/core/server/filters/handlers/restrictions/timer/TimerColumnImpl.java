/*
 * Base for timer column strategies that answer isApplicable by checking a view presentation code
 * against a fixed set passed to the constructor; subclasses only supply getColumn.
 */
package ru.weldalix.core.server.filters.handlers.restrictions.timer;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

import ru.weldalix.core.shared.utils.ObjectUtils;

public abstract class TimerColumnImpl implements TimerColumn
{
    /** Набор поддерживаемых типов */
    private Set<String> applicablePresCodes;

    public TimerColumnImpl(String... applicablePresCodes)
    {
        // Copied into an immutable set, so duplicate codes collapse into one entry.
        this.applicablePresCodes = ImmutableSet.copyOf(applicablePresCodes);
    }

    @Override
    public boolean isApplicable(String viewPrsCode)
    {
        // With no codes given, no view code is applicable.
        if (ObjectUtils.isEmpty(applicablePresCodes))
        {
            return false;
        }
        return applicablePresCodes.contains(viewPrsCode);
    }
}
