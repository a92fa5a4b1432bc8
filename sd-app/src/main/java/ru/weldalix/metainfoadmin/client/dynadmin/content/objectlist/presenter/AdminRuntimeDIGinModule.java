/*
 * Extends the generic runtime DI module for the UIContext / ObjectListUIContext pair. It picks the
 * admin permission checker, and it chooses the list styles by the injected content class and the
 * list context initializer by the presentation code. It wires the editable tool panel, the
 * drag-and-drop controller factories for both context types, and the tool separator factory and
 * presenters. The base bindings come from super.configure(). AdminContentMapInitializer is an
 * eager singleton, so its injected init method puts the separator factory into the shared
 * content-factory map as soon as the injector is built.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter;

import com.google.gwt.dom.client.Element;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Named;
import com.google.inject.name.Names;

import java.util.List;
import java.util.Map;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.factory.ContentFactoryInner;
import ru.weldalix.core.client.content.toolbar.ToolDNDController;
import ru.weldalix.core.client.content.toolbar.ToolDNDControllerFactory;
import ru.weldalix.core.client.content.toolbar.display.ToolSeparatorInContentDisplay;
import ru.weldalix.metainfo.shared.ui.CommentList;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter.extended.advlist.AdvListContextInitializerAdminImpl;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.EditableToolPanelContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.EditableToolPanelGinModule;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.ToolBarContentFactory;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.ToolDNDControllerAdminImpl;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.edit.ToolPanelContentPresenterEdit;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.separator.ToolSeparator;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.separator.ToolSeparatorFactory;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.separator.ToolSeparatorInToolsDisplay;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.separator.ToolSeparatorPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.view.ToolPanelContentPresenterView;
import ru.weldalix.objectlist.client.ListContextInitializer;
import ru.weldalix.objectlist.client.actionhandler.ObjectListActionPermissionChecker;
import ru.weldalix.objectlist.client.celllist.CellListResources;
import ru.weldalix.objectlist.client.celllist.commentlist.CommentListResources;
import ru.weldalix.objectlist.client.celllist.filelist.FileListResources;
import ru.weldalix.objectlist.client.gin.runtime.RuntimeDIContextGinModule;

/**
 * Связывание для работы контроллера DI
 */
public class AdminRuntimeDIGinModule extends RuntimeDIContextGinModule<UIContext, ObjectListUIContext>
{

    /**
     * Adds the ToolSeparator factory to the shared map of content factories keyed by content
     * class. After that, looking up ToolSeparator.class in that map yields the
     * ToolSeparatorFactory bound in configure.
     */
    public static class AdminContentMapInitializer
    {

        @Inject
        private Map<Class, ContentFactoryInner> contentFactories;

        @Inject
        private ContentFactoryInner<ToolSeparator, ObjectListUIContext> toolSeparator;

        @Inject
        public void init()
        {
            // Map.put replaces any earlier entry stored under ToolSeparator.class.
            contentFactories.put(ToolSeparator.class, toolSeparator);
        }

    }

    /**
     * Провайдер для получения стилей списка
     */
    static class CellListResourcesProvider implements Provider<CellListResources>
    {
        /**
         * The content class comes from the injector and is compared by equals only. A subclass of
         * CommentList or FileList does not match.
         */
        @Inject
        Class<? extends ObjectListBase> content;
        @Inject
        Provider<CommentListResources> commentList;
        @Inject
        Provider<FileListResources> fileList;

        @Override
        public CellListResources get()
        {
            // Only CommentList and FileList are handled. For example, content = FileList.class
            // returns the FileListResources instance. The binding is Singleton, so the choice is
            // made on the first request and reused for the rest of the injector's life.
            if (CommentList.class.equals(content))
            {
                return commentList.get();
            }
            else if (FileList.class.equals(content))
            {
                return fileList.get();
            }
            // Any other content class ends here, with no message.
            throw new IllegalArgumentException();
        }
    }

    static class ListContextInitializerProvider implements Provider<ListContextInitializer<UIContext>>
    {
        /**
         * The presentation code chooses which initializer get returns.
         */
        @Inject
        @Named("presentationCode")
        String prsCode;
        @Inject
        Provider<ListContextInitializerAdminImpl> defaultValue;
        @Inject
        Provider<AdvListContextInitializerAdminImpl> advlistValue;

        @Override
        public ListContextInitializer<UIContext> get()
        {
            // The literal is the receiver of equals, so a null code is harmless and falls to the
            // default. For example, "singleAdvList" gives the advanced-list initializer, and
            // "list" gives ListContextInitializerAdminImpl. The binding is Singleton, so the first
            // code seen decides for the whole injector.
            if ("multiAdvList".equals(prsCode) || "singleAdvList".equals(prsCode))
            {
                return advlistValue.get();
            }
            return defaultValue.get();
        }
    }
    /**
     * Конструктор
     */
    public AdminRuntimeDIGinModule()
    {
        // Passes the two context classes that the generic base module binds against.
        super(UIContext.class, ObjectListUIContext.class);
    }

    @Override
    protected void configure()
    {
        // Base bindings from RuntimeDIContextGinModule come first; the admin-specific ones are
        // added after.
        super.configure();
        // One permission checker is shared by everything in this injector.
        bind(ObjectListActionPermissionChecker.class).to(ObjectListActionPermissionCheckerAdminImpl.class).in(Singleton.class);
        bind(CellListResources.class).toProvider(CellListResourcesProvider.class).in(Singleton.class);
        // The anonymous TypeLiteral subclass keeps the generic parameter, so the key is
        // ListContextInitializer<UIContext> and not the raw type.
        bind(new TypeLiteral<ListContextInitializer<UIContext>>()
        {
        }).toProvider(ListContextInitializerProvider.class).in(Singleton.class);

        // список инструментов общий режим
        bind(new TypeLiteral<ContentPresenter<ToolPanel, ObjectListUIContext>>()
        {
        }).to(new TypeLiteral<EditableToolPanelContentPresenter<ObjectListUIContext>>()
        {
        });
        // One toolbar content factory serves every ToolPanel for the object-list context.
        bind(new TypeLiteral<ContentFactoryInner<ToolPanel, ObjectListUIContext>>()
        {
        }).to(new TypeLiteral<ToolBarContentFactory<ObjectListUIContext>>()
        {
        }).in(Singleton.class);
        // Untargeted bindings let the injector build these generic presenters directly. Without
        // the bindings, the parameterized types would have no explicit key.
        bind(new TypeLiteral<ToolPanelContentPresenterEdit<ObjectListUIContext>>()
        {
        });
        bind(new TypeLiteral<ToolPanelContentPresenterView<ObjectListUIContext>>()
        {
        });
        // This assisted-inject factory is for UIContext. The next install repeats it for
        // ObjectListUIContext, because each parameterization is a separate key and needs its own
        // factory.
        install(new GinFactoryModuleBuilder().implement(new TypeLiteral<ToolDNDController<UIContext>>()
        {
        }, new TypeLiteral<ToolDNDControllerAdminImpl<UIContext>>()
        {
        }).build(new TypeLiteral<ToolDNDControllerFactory<UIContext>>()
        {
        }));
        install(new GinFactoryModuleBuilder().implement(new TypeLiteral<ToolDNDController<ObjectListUIContext>>()
        {
        }, new TypeLiteral<ToolDNDControllerAdminImpl<ObjectListUIContext>>()
        {
        }).build(new TypeLiteral<ToolDNDControllerFactory<ObjectListUIContext>>()
        {
        }));
        // Сепараторы
        bind(new TypeLiteral<ContentFactoryInner<ToolSeparator, ObjectListUIContext>>()
        {
        }).to(new TypeLiteral<ToolSeparatorFactory<ObjectListUIContext>>()
        {
        }).in(Singleton.class);
        // Separator presenters are bound for both display kinds: inside the tools display and
        // inside the content display.
        bind(new TypeLiteral<ToolSeparatorPresenter<ToolSeparatorInToolsDisplay, ObjectListUIContext>>()
        {
        });
        bind(new TypeLiteral<ToolSeparatorPresenter<ToolSeparatorInContentDisplay, ObjectListUIContext>>()
        {
        });

        //Инициализатор фабрик для панели инструментов
        bind(AdminContentMapInitializer.class).asEagerSingleton();

        // Для редактируемой панели инструментов
        bind(Element.class).annotatedWith(Names.named("insertionMarker")).toProvider(EditableToolPanelGinModule.InsertionMarkerProvider.class).in(Singleton.class);
        // список для всплывающего меню справа от панели инструментов, который позволяет выбрать режим отображения
        bind(new TypeLiteral<List<Pair<String, String>>>()
        {
        }).annotatedWith(Names.named("toolModes")).toProvider(EditableToolPanelGinModule.ToolPresentationsProvider.class).in(Singleton.class);
    }

}
