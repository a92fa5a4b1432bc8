/*
 * Holds registered list actions in memory and answers which of them apply to a given object.
 * register wraps each title, action code and criterion in an immutable description and appends it
 * to one shared list. getHandlers runs every stored criterion against the same object and context
 * and returns the matching descriptions in registration order.
 */
package ru.weldalix.core.client.content.toolbar;

import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.List;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.shared.dto.DtObject;

public class ObjectListActionHandlerRegistryImpl implements ObjectListActionHandlerRegistry
{
    public static class ActionHandlerDescriptionImpl implements ActionHandlerDescription
    {
        private final String action;
        private final Criteria criteria;
        private final String title;

        /**
         * The argument order here is action, criteria, title, while register takes title, action,
         * criteria; both strings would swap silently if the order were mixed up.
         */
        public ActionHandlerDescriptionImpl(String action, Criteria criteria, String title)
        {
            super();
            this.action = action;
            this.criteria = criteria;
            this.title = title;
        }

        @Override
        public String getAction()
        {
            return action;
        }

        @Override
        public Criteria getCriteria()
        {
            return criteria;
        }

        @Override
        public String getTitle()
        {
            return title;
        }
    }

    /**
     * This list is the only state and is never cleared, so registrations accumulate for the life
     * of the instance.
     */
    List<ActionHandlerDescription> handlers = new ArrayList<ActionHandlerDescription>();

    @Override
    public List<ActionHandlerDescription> getHandlers(final DtObject obj, final Context context)
    {
        ArrayList<ActionHandlerDescription> result = new ArrayList<ObjectListActionHandlerRegistry.ActionHandlerDescription>();
        // A fresh list is built on each call, so callers may change the result without touching
        // the registry.
        CollectionUtils.select(handlers, new Predicate<ActionHandlerDescription>()
        {

            @Override
            public boolean apply(ActionHandlerDescription input)
            {
                // Every registered criterion must be non-null, because it is called here without a
                // check.
                return input.getCriteria().apply(obj, context);
            }
        }, result);
        return result;
    }

    @Override
    public void register(String title, String action, Criteria criteria)
    {
        // Registering the same title and action twice keeps both entries, and both are returned
        // when their criteria match.
        handlers.add(new ActionHandlerDescriptionImpl(action, criteria, title));
    }
}
