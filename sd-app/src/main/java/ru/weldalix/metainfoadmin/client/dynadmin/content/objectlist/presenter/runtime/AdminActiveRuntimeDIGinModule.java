/*
 * Assembles the generic runtime injection module for the admin panel. Two providers choose
 * implementations by content class. For EventActionList they supply the event action data provider
 * and metainfo provider, and for any other content they defer to the inherited choice. The event
 * action implementations sit behind Provider fields, so an instance is only requested when that
 * branch is taken. The module also plugs in the admin versions of the content, mode and presenter
 * sub-modules.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter.runtime;

import com.google.inject.Inject;
import com.google.inject.Provider;

import ru.weldalix.metainfo.shared.ui.EventActionList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.EventActionMetainfoAdvlistProvider;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.EventActionsDataProviderImpl;
import ru.weldalix.objectlist.client.gin.runtime.RuntimeDIContentPrsGinModule;
import ru.weldalix.objectlist.client.gin.runtime.RuntimeDIGinModule;
import ru.weldalix.objectlist.client.gin.runtime.RuntimeDIModePrsGinModule;
import ru.weldalix.objectlist.client.gin.runtime.RuntimeDIPrsGinModule;
import ru.weldalix.objectlist.client.metainfo.ObjectListMetainfoProvider;
import ru.weldalix.objectlist.client.mode.active.data.ObjectListDataProvider;

/**
 * Сборка обобщённого жин-модуля для АП (AdminPanel).
 */
public class AdminActiveRuntimeDIGinModule extends RuntimeDIGinModule
{
    /**
     * Reads the content class inherited from the base provider; no field is declared here.
     */
    static class AdminActiveDataProvider extends ObjectListDataProviderProvider
    {
        @Inject
        private Provider<EventActionsDataProviderImpl> eventAction;

        @Override
        public ObjectListDataProvider get()
        {
            if (EventActionList.class.equals(content))
            {
                // A new or shared instance depends on how EventActionsDataProviderImpl is bound;
                // this code just calls the provider on each get.
                return this.eventAction.get();
            }
            // Any content other than exactly EventActionList gets the base data provider.
            return super.get();
        }
    }

    static class AdminActiveMetainfoProviderProvider extends ObjectListMetainfoProviderProvider
    {
        /**
         * Injected on this class, and the check below reads this field.
         */
        @Inject
        private Class<? extends ObjectListBase> content;
        @Inject
        private Provider<EventActionMetainfoAdvlistProvider> eventActionMetainfo;

        @Override
        public ObjectListMetainfoProvider get()
        {
            if (EventActionList.class.equals(content))
            {
                return this.eventActionMetainfo.get();
            }
            // Non-event-action content keeps the base metainfo provider.
            return super.get();
        }
    }

    @Override
    protected RuntimeDIContentPrsGinModule getContentPrsGinModule()
    {
        // Each call creates a new sub-module instance; this holds for the mode and presenter
        // getters below as well.
        return new AdminActiveRuntimeDIContentPrsGinModule();
    }

    @Override
    protected Class<? extends Provider<ObjectListDataProvider>> getDataProviderProvider()
    {
        return AdminActiveDataProvider.class;
    }

    @Override
    protected Class<? extends Provider<ObjectListMetainfoProvider>> getMetainfoProviderProvider()
    {
        return AdminActiveMetainfoProviderProvider.class;
    }

    @Override
    protected RuntimeDIModePrsGinModule getModePrsGinModule()
    {
        return new AdminActiveRuntimeDIModePrsGinModule();
    }

    @Override
    protected RuntimeDIPrsGinModule getPrsGinModule()
    {
        return new AdminActiveRuntimeDIPrsGinModule();
    }
}
