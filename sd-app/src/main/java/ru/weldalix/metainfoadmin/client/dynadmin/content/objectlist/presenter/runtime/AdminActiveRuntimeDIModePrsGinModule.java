/*
 * Overrides the runtime mode module for the admin panel so that the attribute column factory
 * depends on the content class. When the injected content class is exactly EventActionList, the
 * event action column factory is requested from its provider; for any other content the inherited
 * factory is used. The overridden getter hands this provider class to the base module.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter.runtime;

import com.google.inject.Inject;
import com.google.inject.Provider;

import ru.weldalix.metainfo.shared.ui.EventActionList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.EventActionListAttributeColumnFactory;
import ru.weldalix.objectlist.client.gin.runtime.RuntimeDIModePrsGinModule;
import ru.weldalix.objectlist.client.mode.ExtendedListAttributeColumnFactory;

/**
 * Реализация RuntimeDIModePrsGinModule для АП (AdminPanel)
 */
public class AdminActiveRuntimeDIModePrsGinModule extends RuntimeDIModePrsGinModule
{
    static class AdminActiveListAttributeColumnFactoryProvider extends ExtendedListAttributeColumnFactoryProvider
    {
        @Inject
        private Class<? extends ObjectListBase> content;
        /**
         * Lazy, so the event action factory is only requested for event action lists.
         */
        @Inject
        private Provider<EventActionListAttributeColumnFactory> eventActionAdvlist;

        @Override
        public ExtendedListAttributeColumnFactory get()
        {
            if (EventActionList.class.equals(content))
            {
                return this.eventActionAdvlist.get();
            }
            // Subclasses of EventActionList fail the exact equals check and land here.
            return super.get();
        }
    }

    @Override
    protected Class<? extends Provider<ExtendedListAttributeColumnFactory>> getListAttributeComumnFactoryProvider()
    {
        return AdminActiveListAttributeColumnFactoryProvider.class;
    }
}
