/*
 * Binds the list's shared objects for one injector. The local event bus, settings helpers, pager,
 * panel, search box and selection column are singletons. The parent bus, list context, content,
 * content class and presentation code come through providers. Those providers are unscoped, so
 * each injection calls get again and reads whatever ListGlobalContext, the content-class Container
 * or the injected ObjectListMode holds at that moment. These must be filled in before anything
 * that depends on them is created.
 */
package ru.weldalix.objectlist.client.gin;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.SimpleEventBus;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import ru.weldalix.core.client.content.factory.ContentFactoryInner;
import ru.weldalix.core.client.widgets.DoublePager;
import ru.weldalix.core.client.widgets.TextButtonBox;
import ru.weldalix.core.shared.Container;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.ListGlobalContext;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.extended.advlist.columns.selection.AdvListSelectionColumn;
import ru.weldalix.objectlist.client.mode.ObjectListMode;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.AdvlistDataWithPrsSelectToolHelper;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.AdvlistSettingsHelper;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.AdvlistSettingsWithoutPrsSelectToolHelper;

/**
 * Класс для описания зависимостей списка, связываемых как синглтоны или через провайдеры глобального контекста списка.
 */
public class ListPresenterSingletonsGinModule extends AbstractGinModule
{
    /**
     * Родительская шина событий списка
     */
    public static final String PARENT_EVENT_BUS = "parentEventBus";

    /**
     * Локальная шина событий списка
     */
    public static final String LOCAL_EVENT_BUS = "listLocalEventBus";

    /**
     * Тэг для аннотации источника данных для настроек расширенного списка без способов отображения
     */
    public static final String DATA_HELPER_WITHOUT_PRS = "withoutPrs";
    /**
     * Тэг для аннотации источника данных для настроек расширенного списка со способами отображения
     */
    public static final String DATA_HELPER_WITH_PRS = "withPrs";

    /**
     * Тэг для аннотации пейджера комментариев
     */
    public static final String COMMENT_LIST_PAGER = "CommentListPager";

    @Override
    protected void configure()
    {
        // One SimpleEventBus per injector is shared by every component that asks for the local
        // bus. It is kept apart from the parent bus bound on the next line.
        bind(EventBus.class).annotatedWith(Names.named(LOCAL_EVENT_BUS)).to(SimpleEventBus.class).in(Singleton.class);
        // Unscoped: the bus is fetched from ListGlobalContext on each request rather than created
        // here.
        bind(EventBus.class).annotatedWith(Names.named(PARENT_EVENT_BUS)).toProvider(ParentEventBusProvider.class);
        bind(ObjectListContext.class).toProvider(ContextProvider.class);
        bind(ObjectListBase.class).toProvider(ContentProvider.class);
        // The two names select different AdvlistSettingsHelper implementations of the same
        // interface, and each is a singleton under its own name.
        bind(AdvlistSettingsHelper.class).annotatedWith(Names.named(DATA_HELPER_WITHOUT_PRS)).to(
                AdvlistSettingsWithoutPrsSelectToolHelper.class
        ).in(Singleton.class);
        bind(AdvlistSettingsHelper.class).annotatedWith(Names.named(DATA_HELPER_WITH_PRS)).to(
                AdvlistDataWithPrsSelectToolHelper.class
        ).in(Singleton.class);
        // Binding the class to itself under a name gives one shared comment pager without
        // affecting unnamed DoublePager injections.
        bind(DoublePager.class).annotatedWith(
                Names.named(COMMENT_LIST_PAGER)
        ).to(DoublePager.class).in(Singleton.class);
        // Anonymous TypeLiteral subclasses keep the generic arguments. The single HashMap is
        // shared by everything that injects a Map from Class to ContentFactoryInner.
        bind(new TypeLiteral<Map<Class, ContentFactoryInner>>()
        {
        }).to(new TypeLiteral<HashMap<Class, ContentFactoryInner>>()
        {
        }).in(Singleton.class);
        bind(String.class).annotatedWith(Names.named("presentationCode")).toProvider(PrsCodeProvider.class);
        // Untargeted singleton: the injector builds the Container itself, and ContentClassProvider
        // reads its current value.
        bind(new TypeLiteral<Container<Class<? extends ObjectListBase>>>()
        {
        }).in(Singleton.class);
        bind(new TypeLiteral<Class<? extends ObjectListBase>>()
        {
        }).toProvider(ContentClassProvider.class);
        // The named singleton panel and search box let separate advlist parts reach the same
        // widget instances.
        bind(FlowPanel.class).annotatedWith(Names.named("advlistFeatureContainer")).to(FlowPanel.class).in(Singleton.class);
        bind(TextButtonBox.class).annotatedWith(Names.named("advlistSearchBox")).to(TextButtonBox.class).in(Singleton.class);
        // Unnamed singleton: every injection of AdvListSelectionColumn within the injector
        // receives one shared column.
        bind(AdvListSelectionColumn.class).in(Singleton.class);
    }

    /**
     * Supplies whatever content class is held in the singleton Container at the moment of
     * injection.
     */
    public static class ContentClassProvider implements Provider<Class<? extends ObjectListBase>>
    {
        @Inject
        private Container<Class<? extends ObjectListBase>> contentClass;

        @Override
        public Class<? extends ObjectListBase> get()
        {
            return contentClass.getValue();
        }
    }

    /**
     * Supplies the list content from ListGlobalContext each time ObjectListBase is injected.
     */
    public static class ContentProvider implements Provider<ObjectListBase>
    {
        @Inject
        private ListGlobalContext listGlobalContext;

        @Override
        public ObjectListBase get()
        {
            return listGlobalContext.getContent();
        }
    }

    /**
     * Supplies the list context from ListGlobalContext each time ObjectListContext is injected.
     */
    public static class ContextProvider implements Provider<ObjectListContext>
    {
        @Inject
        private ListGlobalContext listGlobalContext;

        @Override
        public ObjectListContext get()
        {
            return listGlobalContext.getContext();
        }
    }

    /**
     * Backs the parentEventBus name. The bus itself is held by ListGlobalContext, not created by
     * this module.
     */
    public static class ParentEventBusProvider implements Provider<EventBus>
    {
        @Inject
        private ListGlobalContext listGlobalContext;

        @Override
        public EventBus get()
        {
            return listGlobalContext.getParentEventBus();
        }
    }

    /**
     * Провайдер для кода представления списка.
     * Код получается от обьекта: {@link ObjectListMode#getPrsCode()}, см. {@link ObjectListMode}
     */
    static class PrsCodeProvider implements Provider<String>
    {
        @Inject
        ObjectListMode mode;

        @Override
        public String get()
        {
            return mode.getPrsCode();
        }
    }
}
