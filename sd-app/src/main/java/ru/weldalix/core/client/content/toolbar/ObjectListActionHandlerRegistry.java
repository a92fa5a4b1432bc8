/*
 * Declares a registry of titled actions for object lists, where each action carries a criterion
 * that decides, for one object in a context, whether the action is offered.
 */
package ru.weldalix.core.client.content.toolbar;

import java.util.List;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.shared.dto.DtObject;

public interface ObjectListActionHandlerRegistry
{
    public static interface Criteria
    {
        /**
         * Returns true when the action should be offered for obj in the given context.
         */
        boolean apply(DtObject obj, Context context);
    }

    public static interface ActionHandlerDescription
    {
        public String getAction();

        public String getTitle();

        public Criteria getCriteria();
    }

    public void register(String title, String action, Criteria criteria);

    public List<ActionHandlerDescription> getHandlers(DtObject obj, Context context);
}
