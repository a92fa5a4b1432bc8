/*
 * Registry that maps presentation codes to formatters and sends each formatting request to one of
 * them. register stores an Item under a presentation code; the Item holds a formatter provider, a
 * priority and a predicate on the value. format first settles the presentation, using the
 * attribute's view presentation when the context names none. It then walks that code's items from
 * highest priority down and uses the first whose predicate accepts the value. Registration has to
 * come before formatting, since a presentation or value that nothing accepts throws.
 */
package ru.weldalix.core.shared.attr.formatters;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Multimap;
import com.google.common.collect.TreeMultimap;

import java.util.Collection;

import javax.annotation.Nullable;
import javax.inject.Provider;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.attr.Formatter;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.attr.FormatterService;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;

public abstract class AbstractFormatterService implements FormatterService
{
    /**
     * Items sort by descending priority, with ties ordered by identity hash code, and format tries
     * them in that order.
     */
    static class Item implements Comparable<Item>
    {
        private final Provider<? extends Formatter> provider;
        private final int priority;
        private final Predicate<Object> criteria;

        public Item(Provider<? extends Formatter> provider, int priority, Predicate<Object> criteria)
        {
            this.provider = provider;
            this.priority = priority;
            this.criteria = criteria;
        }

        @Override
        public int compareTo(Item o)
        {
            if (null == o)
            {
                return -1;
            }

            if (getPriority() == o.getPriority())
            {
                return System.identityHashCode(this) - System.identityHashCode(o);
            }
            // A priority 10 item sorts before a priority 0 item because 0 - 10 is negative.
            return o.getPriority() - getPriority();
        }

        @Override
        public boolean equals(Object obj)
        {
            return this == obj;
        }

        public Predicate<Object> getCriteria()
        {
            return criteria;
        }

        public Formatter getFormatter()
        {
            // The formatter is fetched from the provider on each match and is not kept in the
            // item.
            return provider.get();
        }

        public int getPriority()
        {
            return priority;
        }
    }

    Multimap<String, Item> formatters = TreeMultimap.create();

    @Override
    public String format(FormatterContext context, @Nullable Object value)
    {
        String prsCode = context.getPresentationCode();
        // Если явно не указано отображение, используем по умолчанию.
        if (StringUtilities.isEmpty(prsCode))
        {
            Attribute attribute = context.getAttribute();
            CommonUtils.assertAttrNotNull(attribute);
            prsCode = attribute.getViewPresentation().getCode();
        }

        return format(context, prsCode, value);
    }

    @Override
    public String format(@Nullable FormatterContext context, String presentation, @Nullable Object value)
    {
        // BOLinksFormatter passes null here, and the empty context keeps formatters from receiving
        // null.
        context = context != null ? context : FormatterContext.EMPTY_CONTEXT;
        Collection<Item> items = formatters.get(presentation);
        if (null == items)
        {
            throw new IllegalArgumentException("Formatter not registered for '" + presentation + "'");
        }

        // The first accepting item wins, so a lower-priority item is reached only when every item
        // before it rejects the value.
        for (Item i : items)
        {
            if (i.getCriteria().apply(value))
            {
                return i.getFormatter().format(context, value);
            }
        }

        throw new IllegalArgumentException("Formatter not registered for '" + presentation + "'");
    }

    @Override
    public void register(String presentation, Provider<? extends Formatter> provider)
    {
        // A default registration has priority 0 and an always-true predicate, so it catches
        // whatever higher-priority conditional items reject.
        register(presentation, provider, 0, Predicates.<Object>alwaysTrue());
    }

    @Override
    public void register(String presentation, Provider<? extends Formatter> provider, int priority, Predicate<Object> criteria)
    {
        formatters.put(presentation, new Item(provider, priority, criteria));
    }
}
