/*
 * Configures Gin injection for GWT activities and places. Mappers, the registry, the place
 * controller and the history handler are bound as singletons to their implementations, some of
 * them parameterized. The ActivityManager is built by a provider method from the bound mapper and
 * the event bus.
 */
package ru.weldalix.core.client.activity;

import com.google.gwt.activity.shared.ActivityManager;
import com.google.gwt.activity.shared.ActivityMapper;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryHandler;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.inject.Provides;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Стандартный GWT-ый Гин Модуль для Активизаций с внесением нашей логики.
 *
 */
public class ActivityGinModule extends AbstractGinModule
{
    /**
     * Produces one shared ActivityManager from the singleton ActivityMapper and the injected
     * EventBus.
     */
    @Inject
    @Provides
    @Singleton
    public ActivityManager activityManager(ActivityMapper mapper, EventBus eventBus)
    {
        return new ActivityManager(mapper, eventBus);
    }


    @Override
    protected void configure()
    {
        // ActivityMapperImpl is the mapper handed to the activityManager provider method above.
        bind(ActivityMapper.class).to(ActivityMapperImpl.class).in(Singleton.class);
        bind(PlaceHistoryMapper.class).to(PlaceHistoryMapperImpl.class).in(Singleton.class);

        // дополнительно
        bind(PlaceHistoryMapperRegistry.class).to(PlaceHistoryMapperRegistryImpl.class).in(Singleton.class);

        // и с внесением нашей логики
        bind(PlaceController.class).to(ParameterizedPlaceController.class).in(Singleton.class);

        // Bound to itself as a singleton, so every injection point shares one ActivityParams
        // instance.
        bind(ActivityParams.class).in(Singleton.class);
        // The history handler is the parameterized one, matching the parameterized PlaceController
        // bound above.
        bind(PlaceHistoryHandler.class).to(ParameterizedPlaceHistoryHandler.class).in(Singleton.class);
    }
}
