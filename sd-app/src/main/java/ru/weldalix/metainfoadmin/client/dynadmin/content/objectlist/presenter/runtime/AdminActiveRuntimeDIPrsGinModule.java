/*
 * Overrides the runtime presenter module for the admin panel so that the action cell context
 * factory depends on the content class. When the injected content class is exactly
 * EventActionList, the event action cell context factory is requested from its provider; for any
 * other content the inherited factory is used. The getter passes this provider class to the base
 * module.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter.runtime;

import com.google.inject.Inject;
import com.google.inject.Provider;

import ru.weldalix.metainfo.shared.ui.EventActionList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.EventActionListActionCellContextFactory;
import ru.weldalix.objectlist.client.extended.columns.action.ExtendedListActionCellContextFactory;
import ru.weldalix.objectlist.client.gin.runtime.RuntimeDIPrsGinModule;

/**
 * Реализация RuntimeDIPrsGinModule для АП (AdminPanel)
 */
public class AdminActiveRuntimeDIPrsGinModule extends RuntimeDIPrsGinModule
{

    static class AdminActiveListActionCellContextFactoryProvider extends ExtendedListActionCellContextFactoryProvider
    {

        @Inject
        private Class<? extends ObjectListBase> content;
        /**
         * Package-visible field injection; asked for an instance only in the event action branch.
         */
        @Inject
        Provider<EventActionListActionCellContextFactory> eventAction;

        @Override
        public ExtendedListActionCellContextFactory get()
        {
            if (EventActionList.class.equals(content))
            {
                return eventAction.get();
            }
            // Every other content class gets the base action cell context factory.
            return super.get();
        }
    }

    @Override
    protected Class<? extends Provider<ExtendedListActionCellContextFactory>> getActionCellContextFactoryProvider()
    {
        return AdminActiveListActionCellContextFactoryProvider.class;
    }
}
