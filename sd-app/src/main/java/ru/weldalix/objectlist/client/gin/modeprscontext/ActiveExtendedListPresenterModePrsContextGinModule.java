/*
 * Binds active-mode presenters for list tools under one list-context class: the event filter,
 * show-removed (link and button display), advanced-presentation select, refresh and change-state
 * tools each map to an active or advanced-list implementation. It also installs the supplied
 * features module and the content module for search parameters, and its eagerly created
 * ContentMapInitializer adds the search-parameter factory to the injected class-to-factory map.
 * Call create, then setFeaturesModule before the injector is built, since configure installs that
 * module.
 */
package ru.weldalix.objectlist.client.gin.modeprscontext;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Inject;

import java.lang.reflect.Type;
import java.util.Map;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.factory.ContentFactoryInner;
import ru.weldalix.core.client.content.toolbar.ChangeStateToolPresenter;
import ru.weldalix.core.client.content.toolbar.display.LinkToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.metainfo.shared.ui.AdvlistPrsSelectTool;
import ru.weldalix.metainfo.shared.ui.EventFilterTool;
import ru.weldalix.metainfo.shared.ui.RefreshObjectListTool;
import ru.weldalix.metainfo.shared.ui.SearchParamElement;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.AdvlistPrsSelectToolPresenterActive;
import ru.weldalix.objectlist.client.mode.active.EventFilterToolPresenterActive;
import ru.weldalix.objectlist.client.mode.active.RefreshObjectListToolPresenterActive;
import ru.weldalix.objectlist.client.mode.active.ShowRemovedToolPresenterActive;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.AdvListFeaturesGinModule;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.search.SearchParamElementPresenter;
import ru.weldalix.objectlist.client.toolbar.AdvlistChangeStateToolPresenter;
import ru.weldalix.objectlist.client.toolbar.ObjectListContentGinModule;
import ru.weldalix.objectlist.client.toolbar.ShowRemovedToolPresenter;

/**
 * Привязки презентеров инструментов списка для активного режима
 *
 * @param <R> - тип {@link ObjectListContext}
 * @param <RR> - тип {@link Context}
 */
public class ActiveExtendedListPresenterModePrsContextGinModule<R extends ObjectListContext, RR extends Context>
        extends AbstractGinModule
{
    /**
     * Class keying every binding in configure.
     */
    protected final Class<R> listContext;
    protected final Class<RR> context;
    /**
     * Installed as is inside configure; set through setFeaturesModule.
     */
    private AdvListFeaturesGinModule<R, RR> featuresModule;

    protected ActiveExtendedListPresenterModePrsContextGinModule(Class<R> listContext, Class<RR> context)
    {
        this.listContext = listContext;
        this.context = context;
    }

    /**
     * The returned module has no features module until setFeaturesModule is called.
     */
    public static <R extends ObjectListContext, RR extends Context> ActiveExtendedListPresenterModePrsContextGinModule<R, RR> create(
            Class<R> listContext, Class<RR> context)
    {
        return new ActiveExtendedListPresenterModePrsContextGinModule<R, RR>(listContext, context);
    }

    /**
     * Returns this so the call can be chained after create.
     */
    public ActiveExtendedListPresenterModePrsContextGinModule<R, RR> setFeaturesModule(
            AdvListFeaturesGinModule<R, RR> featuresModule)
    {
        this.featuresModule = featuresModule;
        return this;
    }

    @Override
    protected void configure()
    {
        //ПП фильтра событий
        bind(Gin.typeLiteral(ContentPresenter.class, Gin.type(EventFilterTool.class), listContext))
                .to(Gin.typeLiteral(EventFilterToolPresenterActive.class, listContext));
        //ПП инструмента показа архивных объектов, отображаемого ссылкой
        bind(Gin.typeLiteral(ShowRemovedToolPresenter.class, listContext, LINK_TOOL_DISPLAY))
                .to(Gin.typeLiteral(ShowRemovedToolPresenterActive.class, LINK_TOOL_DISPLAY, listContext));
        //ПП инструмента показа архивных объектов, отображаемого кнопкой
        bind(Gin.typeLiteral(ShowRemovedToolPresenter.class, listContext, BUTTON_TOOL_DISPLAY))
                .to(Gin.typeLiteral(ShowRemovedToolPresenterActive.class, BUTTON_TOOL_DISPLAY, listContext));

        //привязки AdvList функций
        install(featuresModule);

        //привязка для вывода текущих параметров поиска
        install(ObjectListContentGinModule.create(SearchParamElement.class, listContext));
        // SearchParamElement content in the list context is handled by
        // SearchParamElementPresenter.
        bind(Gin.typeLiteral(ContentPresenter.class, Gin.type(SearchParamElement.class), listContext))
                .to(Gin.typeLiteral(SearchParamElementPresenter.class, listContext));

        //ПП инструмента выбора расширенного представления
        bind(Gin.typeLiteral(ContentPresenter.class, Gin.type(AdvlistPrsSelectTool.class), listContext))
                .to(Gin.typeLiteral(AdvlistPrsSelectToolPresenterActive.class, listContext));

        //ПП инструмента обновления списка
        bind(Gin.typeLiteral(ContentPresenter.class, Gin.type(RefreshObjectListTool.class), listContext))
                .to(Gin.typeLiteral(RefreshObjectListToolPresenterActive.class, listContext));

        // Change-state presenters for link and button displays map to
        // AdvlistChangeStateToolPresenter with the same display type.
        bind(Gin.typeLiteral(ChangeStateToolPresenter.class, Gin.type(LinkToolDisplay.class), listContext))
                .to(Gin.typeLiteral(AdvlistChangeStateToolPresenter.class, Gin.type(LinkToolDisplay.class), listContext));
        bind(Gin.typeLiteral(ChangeStateToolPresenter.class, Gin.type(ButtonToolDisplay.class), listContext))
                .to(Gin.typeLiteral(AdvlistChangeStateToolPresenter.class, Gin.type(ButtonToolDisplay.class), listContext));

        // Created when the injector is built; nothing here injects it, so eager creation is what
        // runs its init.
        bind(Gin.typeLiteralWithOwner(ActiveExtendedListPresenterModePrsContextGinModule.class, ContentMapInitializer.class,
                listContext)).asEagerSingleton();
    }

    /**
     * Static constants are initialized at class load, so they are ready before configure uses them
     * even though declared below it.
     */
    private static final Type LINK_TOOL_DISPLAY = Gin.type(LinkToolDisplay.class);
    private static final Type BUTTON_TOOL_DISPLAY = Gin.type(ButtonToolDisplay.class);

    /**
     * Adds the search-parameter factory to the injected map; Map.put replaces any factory already
     * stored under SearchParamElement.
     */
    public static class ContentMapInitializer<RP extends ObjectListContext>
    {
        @Inject
        private Map<Class, ContentFactoryInner> contentFactories;
        @Inject
        private ContentFactoryInner<SearchParamElement, RP> searchParam;


        /**
         * Runs after field injection, so searchParam is already set.
         */
        @Inject
        public void init()
        {
            contentFactories.put(SearchParamElement.class, searchParam);
        }
    }
}
