/*
 * Keeps handler providers per action code in a TreeMultimap whose values are sorted by descending
 * priority. getHandler returns the handler from the first entry whose criteria accept the given
 * context. The plain register overload uses priority 0 and an always-true criterion, so it acts as
 * a fallback below any positive-priority registration for the same action.
 */
package ru.weldalix.core.client.content.toolbar;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.TreeMultimap;

import ru.weldalix.core.client.content.toolbar.actions.ActionHandler;

/**
 * Реализация регистратора обработчиков {@link ActionHandler}. Для поиска подходящих обработчиков использует мультикарту,
 * сгруппированную по коду действия. Значение в мультикарте упорядочено по приоритету критерия. Поиск осуществляет код, с
 * наибольшим приоритетом критерия, для которого удовлетворяется заданный ему критерий.
 */
public class ActionHandlerRegistryImpl implements ActionHandlerRegistry
{
    static class Item implements Comparable<Item>
    {
        private final int priority;
        private final Predicate<ActionToolContext> criteria;
        private final ActionHandlerProvider<? extends ActionHandler> handlerProvider;

        public Item(int priority,
                Predicate<ActionToolContext> criteria,
                ActionHandlerProvider<? extends ActionHandler> handlerProvider)
        {
            this.priority = priority;
            this.criteria = criteria;
            this.handlerProvider = handlerProvider;
        }

        @Override
        public int compareTo(Item o)
        {
            if(null == o)
            {
                return -1;
            }

            if(o == this)
            {
                return 0;
            }

            // Higher priority sorts first: with this priority 10 and the other 0, the result is
            // -10, so 10 comes first. Equal priorities return 1 rather than 0, so two items with
            // the same priority are both kept in the set.
            final int res = o.getPriority() - getPriority();
            return res != 0 ? res : 1;
        }

        @Override
        public boolean equals(Object obj)
        {
            // Identity equality matches compareTo, which returns 0 only for the same object.
            return this == obj;
        }

        public Predicate<ActionToolContext> getCriteria()
        {
            return criteria;
        }

        public ActionHandler getHandler(ActionToolContext context)
        {
            // An item with a null provider yields a null handler.
            if(handlerProvider == null)
            {
                return null;
            }

            return handlerProvider.get(context);
        }

        public int getPriority()
        {
            return priority;
        }
    }

    TreeMultimap<String, Item> items = TreeMultimap.create();

    @Override
    public ActionHandler getHandler(String action, ActionToolContext context)
    {
        for(Item i : items.get(action))
        {
            // The first matching item ends the search, even if its provider is null.
            // Lower-priority items are not tried after that.
            if(i.getCriteria().apply(context))
            {
                return i.getHandler(context);
            }
        }

        return null;
    }

    @Override
    public void register(String action, ActionHandlerProvider<? extends ActionHandler> handlerProvider)
    {
        register(action, handlerProvider, 0, Predicates.alwaysTrue());
    }

    @Override
    public void register(String action, ActionHandlerProvider<? extends ActionHandler> handlerProvider, int priority,
            Predicate<ActionToolContext> criteria)
    {
        items.put(action, new Item(priority, criteria, handlerProvider));
    }
}
