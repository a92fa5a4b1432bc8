/*
 * Configures GIN bindings that turn a requested list presenter key into a ready presenter
 * instance. configure() first makes the adapter and resources singletons and binds one
 * presentation factory for each of the eight list specification classes. It then binds each
 * ListPresenter key to one of the nested providers. A key is told apart by list specification,
 * context class, presentation class, mode class and, for AdvList, a name annotation. Every
 * provider runs the same get() sequence inherited from ListPresenterProvider: obtain a ginjector
 * and a mode, write a presentation code into the mode, store mode and content class in the
 * ginjector, initialise adapters, then take the concrete presenter from the ginjector. The context
 * and mode fields must be assigned before configure() runs, because every key is built from them.
 */
package ru.weldalix.objectlist.client.gin;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Inject;
import com.google.inject.Key;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.name.Names;

import java.lang.reflect.Type;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.metainfo.shared.ui.ChildObjectList;
import ru.weldalix.metainfo.shared.ui.CommentList;
import ru.weldalix.metainfo.shared.ui.EventList;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.ObjectList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfo.shared.ui.SearchList;
import ru.weldalix.objectlist.client.CustomList;
import ru.weldalix.objectlist.client.ListPresenter;
import ru.weldalix.objectlist.client.ListPresenterPrsFactory;
import ru.weldalix.objectlist.client.ListPresenterPrsFactoryAdvOrCellImpl;
import ru.weldalix.objectlist.client.ListPresenterPrsFactoryAdvOrDefaultImpl;
import ru.weldalix.objectlist.client.ObjectListPrs;
import ru.weldalix.objectlist.client.celllist.CellList;
import ru.weldalix.objectlist.client.extended.advlist.AdvList;
import ru.weldalix.objectlist.client.extended.defaultlist.DefaultList;
import ru.weldalix.objectlist.client.gin.adapter.ListAdapter;
import ru.weldalix.objectlist.client.gin.adapter.ListAdapterInitializer;
import ru.weldalix.objectlist.client.gin.adapter.ListResources;
import ru.weldalix.objectlist.client.mode.ObjectListMode;

/**
 * GIN-модуль для разных вариантов реализации списков. Является базовым для всех нужных случаев.
 *
 *
 * @param <R> тип контекста
 * @param <M> тип приватного режима
 */
public abstract class ListPresentationGinModuleBase<R extends Context, M extends ObjectListMode> extends AbstractGinModule
{
    /**
     * Базовый класс для провайдеров
     *
     * @param <C> тип спецификации списка
     * @param <R> тип контекста
     * @param <P> тип представления списка
     * @param <M> тип приватного режима
     */
    protected static abstract class ListPresenterProvider<C extends ObjectListBase, R extends Context, P extends ObjectListPrs, M extends ObjectListMode>
            implements
                Provider<ListPresenter<C, R, P, M>>
    {
        /** Инициализатор адаптеров */
        @Inject
        private ListAdapterInitializer<R> adapterInitializer;

        /** Инжектор пака классов списка */
        @Inject
        private Provider<GlobalListPresenterGinjector<R, M>> ginjectorProvider;
        /** Провайдер режима */
        @Inject
        private Provider<M> modeProvider;

        /*
         * (non-Javadoc)
         *
         * @see com.google.inject.Provider#get()
         */
        @Override
        public ListPresenter<C, R, P, M> get()
        {
            // The ginjector is requested anew on each get() call rather than kept in a field, so
            // the values written below go into whatever instance this provider returns for this
            // request; whether that instance is shared across calls depends on the ginjector's own
            // binding.
            GlobalListPresenterGinjector<R, M> injector = ginjectorProvider.get();
            // A mode object is obtained for each presenter request; it is changed by setPrsCode
            // before it is stored in the ginjector, so the code is already present when anything
            // reads the mode from there.
            M mode = modeProvider.get();
            // The subclass writes its presentation code into the mode; for example the ObjectList
            // AdvList provider writes "multiAdvList" and the CommentList CellList provider writes
            // "cellList".
            setPrsCode(mode);
            // The mode is stored in the ginjector before adapter initialisation and presenter
            // retrieval, so any step that reads it from the ginjector sees this request's mode.
            injector.getMode().setValue(mode);
            // The content class, such as FileList.class for the FileList providers, is stored next
            // to the mode; getContentClass returns a class literal and needs no list specification
            // instance.
            injector.getContentClass().setValue(getContentClass());
            // Adapters are initialised against the ginjector only after both the mode and the
            // content class are set, and before the presenter is taken from it.
            adapterInitializer.init(injector);
            // The presenter comes from the subclass's ginjector method, for example
            // objectListDefaultList(), and is returned without further setup, so everything beyond
            // the stored mode and content class is left to the ginjector.
            return getPresenter(injector);
        }

        /**
         * Получение класса спецификации списка
         */
        protected abstract Class<? extends ObjectListBase> getContentClass();

        /**
         * Получение инстанса представления нужного списка
         *
         * @param injector - инжектор
         */
        protected abstract ListPresenter<C, R, P, M> getPresenter(GlobalListPresenterGinjector<R, M> injector);

        /**
         * Установка кода представления списка для приватного режима
         *
         * @param mode - приватный режим
         */
        protected abstract void setPrsCode(M mode);
    }

    /** Типизированный инжектор для текущих параметров */
    protected GlobalListPresenterGinjector<R, M> injector;
    /** Тип контекста */
    protected Class<R> context;
    /** Тип приватного режима */
    protected Class<M> mode;

    /**
     * Привязка фабрик представлений для разных типов списков
     *
     * @param currentMode тип приватного режима
     */
    protected void bindFactories(Type currentMode)
    {
        // ChildObjectList maps to ListPresenterPrsFactoryAdvOrDefaultImpl, like the other types
        // that configure() pairs with a DefaultList presentation; each factory binding here is
        // singleton-scoped, so one factory instance exists per list type, context and mode
        // combination in the injector.
        bind(Gin.typeLiteral(ListPresenterPrsFactory.class, Gin.type(ChildObjectList.class),
            context, currentMode))
            .to(Gin.typeLiteral(ListPresenterPrsFactoryAdvOrDefaultImpl.class, Gin.type(ChildObjectList.class),
                context, currentMode))
            .in(Singleton.class);

        // The key and the target use the same three type arguments (CustomList, context,
        // currentMode); if the list type is changed in one it must be changed in the other, or the
        // factory for one list type would resolve to an implementation built for another.
        bind(Gin.typeLiteral(ListPresenterPrsFactory.class, Gin.type(CustomList.class),
            context, currentMode))
            .to(Gin.typeLiteral(ListPresenterPrsFactoryAdvOrDefaultImpl.class, Gin.type(CustomList.class),
                context, currentMode))
            .in(Singleton.class);

        // EventList also has an AdvList and a DefaultList presenter binding in configure(), which
        // matches the AdvOrDefault implementation chosen here.
        bind(Gin.typeLiteral(ListPresenterPrsFactory.class, Gin.type(EventList.class),
            context, currentMode))
            .to(Gin.typeLiteral(ListPresenterPrsFactoryAdvOrDefaultImpl.class, Gin.type(EventList.class),
                context, currentMode))
            .in(Singleton.class);

        // Singleton scope applies per key; because context and currentMode are part of the key, a
        // module configured with a different context or mode class gets its own factory instances.
        bind(Gin.typeLiteral(ListPresenterPrsFactory.class, Gin.type(ObjectList.class),
            context, currentMode))
            .to(Gin.typeLiteral(ListPresenterPrsFactoryAdvOrDefaultImpl.class, Gin.type(ObjectList.class),
                context, currentMode))
            .in(Singleton.class);

        // RelObjectList follows the same AdvOrDefault mapping as ObjectList.
        bind(Gin.typeLiteral(ListPresenterPrsFactory.class, Gin.type(RelObjectList.class),
            context, currentMode))
            .to(Gin.typeLiteral(ListPresenterPrsFactoryAdvOrDefaultImpl.class, Gin.type(RelObjectList.class),
                context, currentMode))
            .in(Singleton.class);

        // SearchList is the sixth and last type mapped to ListPresenterPrsFactoryAdvOrDefaultImpl;
        // the two bindings that follow use a different implementation.
        bind(Gin.typeLiteral(ListPresenterPrsFactory.class, Gin.type(SearchList.class),
            context, currentMode))
            .to(Gin.typeLiteral(ListPresenterPrsFactoryAdvOrDefaultImpl.class, Gin.type(SearchList.class),
                context, currentMode))
            .in(Singleton.class);

        // CommentList uses ListPresenterPrsFactoryAdvOrCellImpl instead, which lines up with
        // configure(), where the unannotated COMMENT_LIST presenter binding uses CELLLIST rather
        // than DEFAULTLIST.
        bind(Gin.typeLiteral(ListPresenterPrsFactory.class, Gin.type(CommentList.class),
            context, currentMode))
            .to(Gin.typeLiteral(ListPresenterPrsFactoryAdvOrCellImpl.class, Gin.type(CommentList.class),
                context, currentMode))
            .in(Singleton.class);

        // FileList is bound the same way as CommentList, and configure() likewise gives it a
        // CELLLIST presenter binding next to the AdvList one.
        bind(Gin.typeLiteral(ListPresenterPrsFactory.class, Gin.type(FileList.class),
            context, currentMode))
            .to(Gin.typeLiteral(ListPresenterPrsFactoryAdvOrCellImpl.class, Gin.type(FileList.class),
                context, currentMode))
            .in(Singleton.class);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.google.gwt.inject.client.AbstractGinModule#configure()
     */
    @Override
    protected void configure()
    {
        // ListAdapter and ListResources are singletons, so every presenter built through the
        // injector that includes this module shares one instance of each.
        bind(ListAdapter.class).in(Singleton.class);
        bind(ListResources.class).in(Singleton.class);
        // Gin.type(mode) converts the mode class field into the Type that bindFactories takes;
        // mode must already be assigned here, since the presenter keys below use it too.
        bindFactories(Gin.type(mode));
        // AdvList childObjectList
        bind(
            Gin.typeLiteral(ListPresenter.class, GlobalListPresenterGinModule.CHILD_OBJECT_LIST, context, GlobalListPresenterGinModule.ADVLIST, mode))
            .annotatedWith(Names.named("multiSelectionList"))
            .toProvider(
                Key.get(
                    Gin.typeLiteralWithOwner(ListPresentationGinModuleBase.class,
                        ChildObjectListAdvListProvider.class, context, mode)));

        // This DEFAULTLIST key carries no annotation, so callers get the DefaultList presenter
        // without a qualifier, while the AdvList key above is reached only with
        // @Named("multiSelectionList"). No scope is set, so the provider runs again for each
        // injection and sets up a fresh mode each time.
        bind(
            Gin.typeLiteral(ListPresenter.class, GlobalListPresenterGinModule.CHILD_OBJECT_LIST, context, GlobalListPresenterGinModule.DEFAULTLIST, mode))
            .toProvider(
                Key.get(
                    Gin.typeLiteralWithOwner(ListPresentationGinModuleBase.class,
                        ChildObjectListDefaultListProvider.class, context, mode)));

        // AdvList commentList
        bind(
            Gin.typeLiteral(ListPresenter.class, GlobalListPresenterGinModule.COMMENT_LIST, context, GlobalListPresenterGinModule.ADVLIST, mode))
            .annotatedWith(Names.named("multiSelectionList"))
            .toProvider(
                Key.get(
                    Gin.typeLiteralWithOwner(ListPresentationGinModuleBase.class,
                        CommentListAdvListProvider.class, context, mode)));
        // Дефолтное отображение задано по CellList
        bind(
            Gin.typeLiteral(ListPresenter.class, GlobalListPresenterGinModule.COMMENT_LIST, context, GlobalListPresenterGinModule.CELLLIST, mode))
            .toProvider(
                Key.get(
                    Gin.typeLiteralWithOwner(ListPresentationGinModuleBase.class,
                        CommentListCellListProvider.class, context, mode)));
        // AdvList customList
        bind(
            Gin.typeLiteral(ListPresenter.class, GlobalListPresenterGinModule.CUSTOM_LIST, context, GlobalListPresenterGinModule.ADVLIST, mode))
            .annotatedWith(Names.named("multiSelectionList"))
            .toProvider(
                Key.get(
                    Gin.typeLiteralWithOwner(ListPresentationGinModuleBase.class,
                        CustomListAdvListMultiProvider.class, context, mode)));
        // CustomList is the only type with a second AdvList binding; this key differs from the
        // previous one only by the name "singleSelectionList", which is what keeps the two from
        // being the same key. Its provider writes "singleAdvList" instead of "multiAdvList".
        bind(
            Gin.typeLiteral(ListPresenter.class, GlobalListPresenterGinModule.CUSTOM_LIST, context, GlobalListPresenterGinModule.ADVLIST, mode))
            .annotatedWith(Names.named("singleSelectionList"))
            .toProvider(
                Key.get(
                    Gin.typeLiteralWithOwner(ListPresentationGinModuleBase.class,
                        CustomListAdvListSingleProvider.class, context, mode)));
        // With this unannotated DefaultList binding, CustomList has three presenter keys:
        // multi-selection AdvList, single-selection AdvList and DefaultList.
        bind(
            Gin.typeLiteral(ListPresenter.class, GlobalListPresenterGinModule.CUSTOM_LIST, context, GlobalListPresenterGinModule.DEFAULTLIST, mode))
            .toProvider(
                Key.get(
                    Gin.typeLiteralWithOwner(ListPresentationGinModuleBase.class,
                        CustomListDefaultListProvider.class, context, mode)));
        // AdvList eventList
        bind(
            Gin.typeLiteral(ListPresenter.class, GlobalListPresenterGinModule.EVENT_LIST, context, GlobalListPresenterGinModule.ADVLIST, mode))
            .annotatedWith(Names.named("multiSelectionList"))
            .toProvider(
                Key.get(
                    Gin.typeLiteralWithOwner(ListPresentationGinModuleBase.class,
                        EventListAdvListProvider.class, context, mode)));
        // The provider key is built with typeLiteralWithOwner and this class as owner because the
        // providers are nested generic classes; the context and mode arguments fill their R and M
        // parameters in that order.
        bind(
            Gin.typeLiteral(ListPresenter.class, GlobalListPresenterGinModule.EVENT_LIST, context, GlobalListPresenterGinModule.DEFAULTLIST, mode))
            .toProvider(
                Key.get(
                    Gin.typeLiteralWithOwner(ListPresentationGinModuleBase.class,
                        EventListDefaultListProvider.class, context, mode)));
        // AdvList fileList
        bind(
            Gin.typeLiteral(ListPresenter.class, GlobalListPresenterGinModule.FILE_LIST, context, GlobalListPresenterGinModule.ADVLIST, mode))
            .annotatedWith(Names.named("multiSelectionList"))
            .toProvider(
                Key.get(
                    Gin.typeLiteralWithOwner(ListPresentationGinModuleBase.class,
                        FileListAdvListProvider.class, context, mode)));
        // Дефолтное отображение задано по CellList
        bind(
            Gin.typeLiteral(ListPresenter.class, GlobalListPresenterGinModule.FILE_LIST, context, GlobalListPresenterGinModule.CELLLIST, mode))
            .toProvider(
                Key.get(
                    Gin.typeLiteralWithOwner(ListPresentationGinModuleBase.class,
                        FileListCellListProvider.class, context, mode)));
        // AdvList objectList
        bind(
            Gin.typeLiteral(ListPresenter.class, GlobalListPresenterGinModule.OBJECT_LIST, context, GlobalListPresenterGinModule.ADVLIST, mode))
            .annotatedWith(Names.named("multiSelectionList"))
            .toProvider(
                Key.get(
                    Gin.typeLiteralWithOwner(ListPresentationGinModuleBase.class,
                        ObjectListAdvListProvider.class, context, mode)));
        // Key.get wraps the provider's parameterised type so that toProvider obtains the provider
        // itself from the injector, and that is how the @Inject fields of ListPresenterProvider
        // get filled before get() is called.
        bind(
            Gin.typeLiteral(ListPresenter.class, GlobalListPresenterGinModule.OBJECT_LIST, context, GlobalListPresenterGinModule.DEFAULTLIST, mode))
            .toProvider(
                Key.get(
                    Gin.typeLiteralWithOwner(ListPresentationGinModuleBase.class,
                        ObjectListDefaultListProvider.class, context, mode)));
        // AdvList relObjectList
        bind(
            Gin.typeLiteral(ListPresenter.class, GlobalListPresenterGinModule.REL_OBJECT_LIST, context, GlobalListPresenterGinModule.ADVLIST, mode))
            .annotatedWith(Names.named("multiSelectionList"))
            .toProvider(
                Key.get(
                    Gin.typeLiteralWithOwner(ListPresentationGinModuleBase.class,
                        RelObjectListAdvListProvider.class, context, mode)));
        // RelObjectList has the same two-binding shape as ObjectList: an AdvList key named
        // multiSelectionList and a plain DefaultList key.
        bind(
            Gin.typeLiteral(ListPresenter.class, GlobalListPresenterGinModule.REL_OBJECT_LIST, context, GlobalListPresenterGinModule.DEFAULTLIST, mode))
            .toProvider(
                Key.get(
                    Gin.typeLiteralWithOwner(ListPresentationGinModuleBase.class,
                        RelObjectListDefaultListProvider.class, context, mode)));
        // AdvList searchList
        bind(
            Gin.typeLiteral(ListPresenter.class, GlobalListPresenterGinModule.SEARCH_LIST, context, GlobalListPresenterGinModule.ADVLIST, mode))
            .annotatedWith(Names.named("multiSelectionList"))
            .toProvider(
                Key.get(
                    Gin.typeLiteralWithOwner(ListPresentationGinModuleBase.class,
                        SearchListAdvListProvider.class, context, mode)));
        // Adding another list type follows this pattern: a provider class below, presenter keys
        // here, and a factory binding in bindFactories.
        bind(
            Gin.typeLiteral(ListPresenter.class, GlobalListPresenterGinModule.SEARCH_LIST, context, GlobalListPresenterGinModule.DEFAULTLIST, mode))
            .toProvider(
                Key.get(
                    Gin.typeLiteralWithOwner(ListPresentationGinModuleBase.class,
                        SearchListDefaultListProvider.class, context, mode)));
    }

    /** Провайдер для childObjectListAdvList */
    static class ChildObjectListAdvListProvider<R extends Context, M extends ObjectListMode> extends
            ListPresenterProvider<ChildObjectList, R, AdvList, M>
    {

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getContentClass()
         */
        @Override
        protected Class<? extends ObjectListBase> getContentClass()
        {
            // Both ChildObjectList providers return the same specification class; only the
            // presentation type and the code written into the mode set them apart.
            return ChildObjectList.class;
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getPresenter(ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector)
         */
        @Override
        protected ListPresenter<ChildObjectList, R, AdvList, M> getPresenter(GlobalListPresenterGinjector<R, M> injector)
        {
            // The ginjector method must match this provider's generic arguments, ChildObjectList
            // with AdvList, because the return type is fixed by the ListPresenterProvider
            // parameters.
            return injector.childObjectListAdvList();
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#setPrsCode(ru.weldalix.objectlist.client.mode.ObjectListMode)
         */
        @Override
        protected void setPrsCode(M mode)
        {
            // "multiAdvList" is written by each provider bound under the name multiSelectionList,
            // so the code on the mode agrees with the qualifier of the binding that was used.
            mode.setPrsCode("multiAdvList");
        }
    }

    /** Провайдер для childObjectListDefaultList */
    static class ChildObjectListDefaultListProvider<R extends Context, M extends ObjectListMode> extends
            ListPresenterProvider<ChildObjectList, R, DefaultList, M>
    {

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getContentClass()
         */
        @Override
        protected Class<? extends ObjectListBase> getContentClass()
        {
            return ChildObjectList.class;
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getPresenter(ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector)
         */
        @Override
        protected ListPresenter<ChildObjectList, R, DefaultList, M> getPresenter(
                GlobalListPresenterGinjector<R, M> injector)
        {
            // get() returns this presenter as is, after the mode and content class have been
            // stored in the ginjector.
            return injector.childObjectListDefaultList();
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#setPrsCode(ru.weldalix.objectlist.client.mode.ObjectListMode)
         */
        @Override
        protected void setPrsCode(M mode)
        {
            // "defaultList" is written by each provider whose presentation type is DefaultList;
            // the unannotated CHILD_OBJECT_LIST key with DEFAULTLIST resolves to this provider.
            mode.setPrsCode("defaultList");
        }
    }

    /** Провайдер для commentListAdvList */
    static class CommentListAdvListProvider<R extends Context, M extends ObjectListMode> extends
            ListPresenterProvider<CommentList, R, AdvList, M>
    {

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getContentClass()
         */
        @Override
        protected Class<? extends ObjectListBase> getContentClass()
        {
            // CommentList.class is the content class for both CommentList providers; changing it
            // in only one of them would give the two presentations different content classes in
            // the ginjector.
            return CommentList.class;
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getPresenter(ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector)
         */
        @Override
        protected ListPresenter<CommentList, R, AdvList, M> getPresenter(GlobalListPresenterGinjector<R, M> injector)
        {
            // The AdvList comment presenter is taken from its own ginjector method, separate from
            // the CellList one below.
            return injector.commentListAdvList();
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#setPrsCode(ru.weldalix.objectlist.client.mode.ObjectListMode)
         */
        @Override
        protected void setPrsCode(M mode)
        {
            // Written before the mode is stored in the ginjector, as required by the order in
            // get().
            mode.setPrsCode("multiAdvList");
        }
    }

    /** Провайдер для commentListCellList */
    static class CommentListCellListProvider<R extends Context, M extends ObjectListMode> extends
            ListPresenterProvider<CommentList, R, CellList, M>
    {

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getContentClass()
         */
        @Override
        protected Class<? extends ObjectListBase> getContentClass()
        {
            return CommentList.class;
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getPresenter(ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector)
         */
        @Override
        protected ListPresenter<CommentList, R, CellList, M> getPresenter(GlobalListPresenterGinjector<R, M> injector)
        {
            // This is what the unannotated COMMENT_LIST key with CELLLIST resolves to, the default
            // comment presentation noted in configure().
            return injector.commentListCellList();
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#setPrsCode(ru.weldalix.objectlist.client.mode.ObjectListMode)
         */
        @Override
        protected void setPrsCode(M mode)
        {
            // "cellList" is written by the CommentList and FileList CellList providers, the two
            // types whose factory is the AdvOrCell implementation.
            mode.setPrsCode("cellList");
        }
    }

    /** Провайдер для customListAdvList */
    static class CustomListAdvListMultiProvider<R extends Context, M extends ObjectListMode> extends
            ListPresenterProvider<CustomList, R, AdvList, M>
    {

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getContentClass()
         */
        @Override
        protected Class<? extends ObjectListBase> getContentClass()
        {
            // Both CustomList AdvList providers and the CustomList DefaultList provider return
            // this same content class.
            return CustomList.class;
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getPresenter(ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector)
         */
        @Override
        protected ListPresenter<CustomList, R, AdvList, M> getPresenter(GlobalListPresenterGinjector<R, M> injector)
        {
            // Multi-selection variant; the single-selection provider below differs from it only in
            // the ginjector method it calls and the code it writes.
            return injector.customListAdvListMulti();
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#setPrsCode(ru.weldalix.objectlist.client.mode.ObjectListMode)
         */
        @Override
        protected void setPrsCode(M mode)
        {
            mode.setPrsCode("multiAdvList");
        }
    }

    /** Провайдер для customListAdvList */
    static class CustomListAdvListSingleProvider<R extends Context, M extends ObjectListMode> extends
            ListPresenterProvider<CustomList, R, AdvList, M>
    {

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getContentClass()
         */
        @Override
        protected Class<? extends ObjectListBase> getContentClass()
        {
            return CustomList.class;
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getPresenter(ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector)
         */
        @Override
        protected ListPresenter<CustomList, R, AdvList, M> getPresenter(GlobalListPresenterGinjector<R, M> injector)
        {
            // A separate ginjector method supplies the single-selection presenter, although its
            // specification and presentation types are the same as for the multi-selection one.
            return injector.customListAdvListSingle();
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#setPrsCode(ru.weldalix.objectlist.client.mode.ObjectListMode)
         */
        @Override
        protected void setPrsCode(M mode)
        {
            // "singleAdvList" is written only here, matching the single binding named
            // singleSelectionList in configure().
            mode.setPrsCode("singleAdvList");
        }
    }

    /** Провайдер для customListDefaultList */
    static class CustomListDefaultListProvider<R extends Context, M extends ObjectListMode> extends
            ListPresenterProvider<CustomList, R, DefaultList, M>
    {

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getContentClass()
         */
        @Override
        protected Class<? extends ObjectListBase> getContentClass()
        {
            return CustomList.class;
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getPresenter(ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector)
         */
        @Override
        protected ListPresenter<CustomList, R, DefaultList, M> getPresenter(GlobalListPresenterGinjector<R, M> injector)
        {
            // Resolved for the unannotated CUSTOM_LIST key with DEFAULTLIST.
            return injector.customListDefaultList();
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#setPrsCode(ru.weldalix.objectlist.client.mode.ObjectListMode)
         */
        @Override
        protected void setPrsCode(M mode)
        {
            // The same "defaultList" code as the other DefaultList providers, so the code alone
            // does not show which list type is being built; the content class stored next to it
            // does.
            mode.setPrsCode("defaultList");
        }
    }

    /** Провайдер для eventListAdvList */
    static class EventListAdvListProvider<R extends Context, M extends ObjectListMode> extends
            ListPresenterProvider<EventList, R, AdvList, M>
    {

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getContentClass()
         */
        @Override
        protected Class<? extends ObjectListBase> getContentClass()
        {
            // EventList.class is stored in the ginjector for both EventList presentations.
            return EventList.class;
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getPresenter(ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector)
         */
        @Override
        protected ListPresenter<EventList, R, AdvList, M> getPresenter(GlobalListPresenterGinjector<R, M> injector)
        {
            // AdvList event presenter, reached through the multiSelectionList-named key.
            return injector.eventListAdvList();
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#setPrsCode(ru.weldalix.objectlist.client.mode.ObjectListMode)
         */
        @Override
        protected void setPrsCode(M mode)
        {
            // Marks the mode with the multi-selection AdvList code.
            mode.setPrsCode("multiAdvList");
        }
    }

    /** Провайдер для eventListDefaultList */
    static class EventListDefaultListProvider<R extends Context, M extends ObjectListMode> extends
            ListPresenterProvider<EventList, R, DefaultList, M>
    {

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getContentClass()
         */
        @Override
        protected Class<? extends ObjectListBase> getContentClass()
        {
            return EventList.class;
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getPresenter(ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector)
         */
        @Override
        protected ListPresenter<EventList, R, DefaultList, M> getPresenter(GlobalListPresenterGinjector<R, M> injector)
        {
            // DefaultList event presenter, reached through the unannotated EVENT_LIST key.
            return injector.eventListDefaultList();
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#setPrsCode(ru.weldalix.objectlist.client.mode.ObjectListMode)
         */
        @Override
        protected void setPrsCode(M mode)
        {
            // DefaultList code for the unannotated event list binding.
            mode.setPrsCode("defaultList");
        }
    }

    /** Провайдер для fileListAdvList */
    static class FileListAdvListProvider<R extends Context, M extends ObjectListMode> extends
            ListPresenterProvider<FileList, R, AdvList, M>
    {

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getContentClass()
         */
        @Override
        protected Class<? extends ObjectListBase> getContentClass()
        {
            // FileList.class is used by each of the three FileList providers.
            return FileList.class;
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getPresenter(ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector)
         */
        @Override
        protected ListPresenter<FileList, R, AdvList, M> getPresenter(GlobalListPresenterGinjector<R, M> injector)
        {
            // AdvList file presenter for the multiSelectionList-named FILE_LIST key.
            return injector.fileListAdvList();
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#setPrsCode(ru.weldalix.objectlist.client.mode.ObjectListMode)
         */
        @Override
        protected void setPrsCode(M mode)
        {
            // Marks the mode with the multi-selection AdvList code, matching the binding's name.
            mode.setPrsCode("multiAdvList");
        }
    }

    /** Провайдер для fileListCellList */
    static class FileListCellListProvider<R extends Context, M extends ObjectListMode> extends
            ListPresenterProvider<FileList, R, CellList, M>
    {

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getContentClass()
         */
        @Override
        protected Class<? extends ObjectListBase> getContentClass()
        {
            // Content class for the CellList file presentation.
            return FileList.class;
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getPresenter(ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector)
         */
        @Override
        protected ListPresenter<FileList, R, CellList, M> getPresenter(GlobalListPresenterGinjector<R, M> injector)
        {
            // CellList file presenter, resolved for the unannotated FILE_LIST key with CELLLIST.
            return injector.fileListCellList();
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#setPrsCode(ru.weldalix.objectlist.client.mode.ObjectListMode)
         */
        @Override
        protected void setPrsCode(M mode)
        {
            // Same "cellList" code as the comment CellList provider.
            mode.setPrsCode("cellList");
        }
    }

    /** Провайдер для fileListDefaultList */
    static class FileListDefaultListProvider<R extends Context, M extends ObjectListMode> extends
            ListPresenterProvider<FileList, R, DefaultList, M>
    {

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getContentClass()
         */
        @Override
        protected Class<? extends ObjectListBase> getContentClass()
        {
            // Returns the same FileList content class as the other FileList providers.
            return FileList.class;
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getPresenter(ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector)
         */
        @Override
        protected ListPresenter<FileList, R, DefaultList, M> getPresenter(GlobalListPresenterGinjector<R, M> injector)
        {
            // Takes the DefaultList file presenter from the ginjector.
            return injector.fileListDefaultList();
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#setPrsCode(ru.weldalix.objectlist.client.mode.ObjectListMode)
         */
        @Override
        protected void setPrsCode(M mode)
        {
            // Writes the DefaultList code, like the other DefaultList providers.
            mode.setPrsCode("defaultList");
        }
    }

    /** Провайдер для objectListAdvList */
    static class ObjectListAdvListProvider<R extends Context, M extends ObjectListMode> extends
            ListPresenterProvider<ObjectList, R, AdvList, M>
    {

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getContentClass()
         */
        @Override
        protected Class<? extends ObjectListBase> getContentClass()
        {
            // ObjectList.class is stored in the ginjector for both ObjectList presentations.
            return ObjectList.class;
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getPresenter(ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector)
         */
        @Override
        protected ListPresenter<ObjectList, R, AdvList, M> getPresenter(GlobalListPresenterGinjector<R, M> injector)
        {
            // AdvList object presenter for the multiSelectionList-named OBJECT_LIST key.
            return injector.objectListAdvList();
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#setPrsCode(ru.weldalix.objectlist.client.mode.ObjectListMode)
         */
        @Override
        protected void setPrsCode(M mode)
        {
            // Multi-selection AdvList code, consistent with the named binding.
            mode.setPrsCode("multiAdvList");
        }
    }

    /** Провайдер для objectListDefaultList */
    static class ObjectListDefaultListProvider<R extends Context, M extends ObjectListMode> extends
            ListPresenterProvider<ObjectList, R, DefaultList, M>
    {

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getContentClass()
         */
        @Override
        protected Class<? extends ObjectListBase> getContentClass()
        {
            // Content class for the DefaultList object presentation.
            return ObjectList.class;
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getPresenter(ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector)
         */
        @Override
        protected ListPresenter<ObjectList, R, DefaultList, M> getPresenter(GlobalListPresenterGinjector<R, M> injector)
        {
            // DefaultList object presenter for the unannotated OBJECT_LIST key.
            return injector.objectListDefaultList();
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#setPrsCode(ru.weldalix.objectlist.client.mode.ObjectListMode)
         */
        @Override
        protected void setPrsCode(M mode)
        {
            // DefaultList code for the unannotated object list binding.
            mode.setPrsCode("defaultList");
        }
    }

    /** Провайдер для relObjectListAdvList */
    static class RelObjectListAdvListProvider<R extends Context, M extends ObjectListMode> extends
            ListPresenterProvider<RelObjectList, R, AdvList, M>
    {

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getContentClass()
         */
        @Override
        protected Class<? extends ObjectListBase> getContentClass()
        {
            // RelObjectList.class is stored in the ginjector for both RelObjectList presentations.
            return RelObjectList.class;
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getPresenter(ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector)
         */
        @Override
        protected ListPresenter<RelObjectList, R, AdvList, M> getPresenter(GlobalListPresenterGinjector<R, M> injector)
        {
            // AdvList presenter for the multiSelectionList-named REL_OBJECT_LIST key.
            return injector.relObjectListAdvList();
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#setPrsCode(ru.weldalix.objectlist.client.mode.ObjectListMode)
         */
        @Override
        protected void setPrsCode(M mode)
        {
            // Multi-selection AdvList code, consistent with the named binding.
            mode.setPrsCode("multiAdvList");
        }
    }

    /** Провайдер для relObjectListDefaultList */
    static class RelObjectListDefaultListProvider<R extends Context, M extends ObjectListMode> extends
            ListPresenterProvider<RelObjectList, R, DefaultList, M>
    {

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getContentClass()
         */
        @Override
        protected Class<? extends ObjectListBase> getContentClass()
        {
            return RelObjectList.class;
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getPresenter(ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector)
         */
        @Override
        protected ListPresenter<RelObjectList, R, DefaultList, M> getPresenter(
                GlobalListPresenterGinjector<R, M> injector)
        {
            // DefaultList presenter for the unannotated REL_OBJECT_LIST key.
            return injector.relObjectListDefaultList();
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#setPrsCode(ru.weldalix.objectlist.client.mode.ObjectListMode)
         */
        @Override
        protected void setPrsCode(M mode)
        {
            // DefaultList code for the unannotated related object list binding.
            mode.setPrsCode("defaultList");
        }
    }

    /** Провайдер для searchListAdvList */
    static class SearchListAdvListProvider<R extends Context, M extends ObjectListMode> extends
            ListPresenterProvider<SearchList, R, AdvList, M>
    {

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getContentClass()
         */
        @Override
        protected Class<? extends ObjectListBase> getContentClass()
        {
            // SearchList.class is stored in the ginjector for both SearchList presentations.
            return SearchList.class;
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getPresenter(ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector)
         */
        @Override
        protected ListPresenter<SearchList, R, AdvList, M> getPresenter(GlobalListPresenterGinjector<R, M> injector)
        {
            // AdvList search presenter for the multiSelectionList-named SEARCH_LIST key.
            return injector.searchListAdvList();
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#setPrsCode(ru.weldalix.objectlist.client.mode.ObjectListMode)
         */
        @Override
        protected void setPrsCode(M mode)
        {
            // Multi-selection AdvList code, consistent with the named binding.
            mode.setPrsCode("multiAdvList");
        }
    }

    /** Провайдер для searchListDefaultList */
    static class SearchListDefaultListProvider<R extends Context, M extends ObjectListMode> extends
            ListPresenterProvider<SearchList, R, DefaultList, M>
    {

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getContentClass()
         */
        @Override
        protected Class<? extends ObjectListBase> getContentClass()
        {
            return SearchList.class;
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#getPresenter(ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector)
         */
        @Override
        protected ListPresenter<SearchList, R, DefaultList, M> getPresenter(GlobalListPresenterGinjector<R, M> injector)
        {
            // DefaultList search presenter for the unannotated SEARCH_LIST key, the last key bound
            // in configure().
            return injector.searchListDefaultList();
        }

        /*
         * (non-Javadoc)
         *
         * @see ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase.ListPresenterProvider#setPrsCode(ru.weldalix.objectlist.client.mode.ObjectListMode)
         */
        @Override
        protected void setPrsCode(M mode)
        {
            // DefaultList code, written before the mode is stored in the ginjector.
            mode.setPrsCode("defaultList");
        }
    }

}
