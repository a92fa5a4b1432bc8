/*
 * Customizes the runtime content module for the admin panel. Two providers are overridden, one for
 * action columns and one for list features. Each gives fixed key lists when the inherited content
 * class is exactly EventActionList, and otherwise falls back to the inherited lists. The two
 * getters hand these provider classes to the base module.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter.runtime;

import com.google.common.collect.ImmutableList;
import com.google.inject.Provider;

import ru.weldalix.metainfo.shared.ui.EventActionList;
import ru.weldalix.objectlist.client.gin.runtime.RuntimeDIContentPrsGinModule;

/**
 * Реализация RuntimeDIContentPrsGinModule для АП (AdminPanel)
 */
public class AdminActiveRuntimeDIContentPrsGinModule extends RuntimeDIContentPrsGinModule
{
    static class AdminActiveListActionColumnsProvider extends ExtendedListActionColumnsProvider
    {
        @Override
        public ImmutableList<String> get()
        {
            // Class equality is exact, so a subclass of EventActionList takes the inherited path.
            if (EventActionList.class.equals(content))
            {
                // Three action column keys; ImmutableList keeps them in this order.
                return ImmutableList.of("toggleProvider", "editEventAction", "deleteEventAction");
            }
            // Any other content gets the base module's action columns.
            return super.get();
        }
    }

    static class AdminActiveListFeaturesProvider extends AdvListFeaturesProvider
    {
        @Override
        public ImmutableList<String> get()
        {
            if (EventActionList.class.equals(content))
            {
                // Five feature keys for event action lists: paging, sort, filter, selection and
                // mass operation.
                return ImmutableList.of("paging", "sort", "filter", "selection", "massOperation");
            }
            // Other content keeps the base advanced list features.
            return super.get();
        }
    }

    @Override
    protected Class<? extends Provider<ImmutableList<String>>> getActionColumnsProvider()
    {
        return AdminActiveListActionColumnsProvider.class;
    }

    @Override
    protected Class<? extends Provider<ImmutableList<String>>> getFeaturesProvider()
    {
        return AdminActiveListFeaturesProvider.class;
    }
}
