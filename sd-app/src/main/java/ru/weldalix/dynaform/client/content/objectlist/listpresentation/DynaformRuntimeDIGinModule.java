/*
 * Configures per-list runtime bindings whose implementation depends on the list being shown. Three
 * providers choose at creation time: cell-list resources and action permission checkers by exact
 * content class, and the context initializer by presentation code. Each is bound as a singleton,
 * so the choice is made once per injector on first use and then reused. The module also binds the
 * tool panel presenter and builds tool drag-and-drop controller factories for both context types.
 */
package ru.weldalix.dynaform.client.content.objectlist.listpresentation;

import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Named;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.toolbar.ToolDNDController;
import ru.weldalix.core.client.content.toolbar.ToolDNDControllerFactory;
import ru.weldalix.core.client.content.toolbar.ToolPanelContentPresenter;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.content.ToolDNDControllerOperatorImpl;
import ru.weldalix.dynaform.client.content.objectlist.ObjectListActionPermissionCheckerCommentListDynaformImpl;
import ru.weldalix.dynaform.client.content.objectlist.ObjectListActionPermissionCheckerCustomListDynaformImpl;
import ru.weldalix.dynaform.client.content.objectlist.ObjectListActionPermissionCheckerDynaformImpl;
import ru.weldalix.dynaform.client.content.objectlist.ObjectListActionPermissionCheckerFileListDynaformImpl;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.extended.advlist.AdvListContextInitializerOperatorImpl;
import ru.weldalix.metainfo.shared.ui.CommentList;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.objectlist.client.CustomList;
import ru.weldalix.objectlist.client.ListContextInitializer;
import ru.weldalix.objectlist.client.actionhandler.ObjectListActionPermissionChecker;
import ru.weldalix.objectlist.client.celllist.CellListResources;
import ru.weldalix.objectlist.client.celllist.commentlist.CommentListResources;
import ru.weldalix.objectlist.client.celllist.filelist.FileListResources;
import ru.weldalix.objectlist.client.gin.runtime.RuntimeDIContextGinModule;
import ru.weldalix.objectlist.client.toolbar.ObjectListContentGinModule;

public class DynaformRuntimeDIGinModule
        extends RuntimeDIContextGinModule<DynaContext, ObjectListDynaContext>
{

    /**
     * Only CommentList and FileList have resources. Any other content class throws
     * IllegalArgumentException, and so does a subclass of either, since Class.equals only matches
     * the exact class.
     */
    static class CellListResourcesProvider implements Provider<CellListResources>
    {
        @Inject
        Class<? extends ObjectListBase> content;
        @Inject
        Provider<CommentListResources> commentList;
        @Inject
        Provider<FileListResources> fileList;

        @Override
        public CellListResources get()
        {
            if(CommentList.class.equals(content))
            {
                return commentList.get();
            }
            else if(FileList.class.equals(content))
            {
                return fileList.get();
            }
            throw new IllegalArgumentException();
        }
    };

    /**
     * Example: prsCode "singleAdvList" or "multiAdvList" yields
     * AdvListContextInitializerOperatorImpl; any other code, including null, yields
     * DynaListContextInitializerImpl.
     */
    static class ListContextInitializerProvider implements Provider<ListContextInitializer<DynaContext>>
    {
        @Inject
        @Named("presentationCode")
        String prsCode;
        @Inject
        Provider<DynaListContextInitializerImpl> defaultValue;
        @Inject
        Provider<AdvListContextInitializerOperatorImpl> advlistValue;

        @Override
        public ListContextInitializer<DynaContext> get()
        {
            if("multiAdvList".equals(prsCode) || "singleAdvList".equals(prsCode))
            {
                return advlistValue.get();
            }
            else
            {
                return defaultValue.get();
            }
        }
    };

    /**
     * Checks run in the order CommentList, CustomList, FileList using exact class matches; any
     * other content class falls back to ObjectListActionPermissionCheckerDynaformImpl.
     */
    static class ObjectListActionPermissionCheckerProvider implements Provider<ObjectListActionPermissionChecker>
    {
        @Inject
        Class<? extends ObjectListBase> content;
        @Inject
        Provider<ObjectListActionPermissionCheckerDynaformImpl> defaultValue;
        @Inject
        Provider<ObjectListActionPermissionCheckerCommentListDynaformImpl> commentList;
        @Inject
        Provider<ObjectListActionPermissionCheckerCustomListDynaformImpl> customList;
        @Inject
        Provider<ObjectListActionPermissionCheckerFileListDynaformImpl> fileList;

        @Override
        public ObjectListActionPermissionChecker get()
        {
            if(CommentList.class.equals(content))
            {
                return commentList.get();
            }
            if(CustomList.class.equals(content))
            {
                return customList.get();
            }
            if(FileList.class.equals(content))
            {
                return fileList.get();
            }
            return defaultValue.get();
        }
    };

    public DynaformRuntimeDIGinModule()
    {
        // Hands the class literals for both context types to the inherited module, because generic
        // type arguments alone are erased at run time.
        super(DynaContext.class, ObjectListDynaContext.class);
    }

    @Override
    protected void configure()
    {
        super.configure();

        // Singleton scope means the provider runs once per injector, so the checker chosen for the
        // first content class stays for that injector's lifetime.
        bind(ObjectListActionPermissionChecker.class).toProvider(ObjectListActionPermissionCheckerProvider.class).in(Singleton.class);

        bind(CellListResources.class).toProvider(CellListResourcesProvider.class).in(Singleton.class);

        install(ObjectListContentGinModule.create(ToolPanel.class, ObjectListDynaContext.class));
        // The TypeLiteral keeps the DynaContext argument, so this binding serves only
        // ListContextInitializer<DynaContext>; singleton scope fixes the choice made by
        // presentation code for the whole injector.
        bind(new TypeLiteral<ListContextInitializer<DynaContext>>()
        {
        }).toProvider(ListContextInitializerProvider.class).in(Singleton.class);

        bind(new TypeLiteral<ContentPresenter<ToolPanel, ObjectListDynaContext>>()
        {
        }).to(new TypeLiteral<ToolPanelContentPresenter<ObjectListDynaContext>>()
        {
        });

        // Two assisted-inject factories are built, one for each context type. Each creates
        // ToolDNDControllerOperatorImpl instances behind the ToolDNDController interface, and the
        // two differ only in their type argument, so requests for either generic factory are met.
        install(new GinFactoryModuleBuilder().implement(new TypeLiteral<ToolDNDController<ObjectListDynaContext>>()
        {
        }, new TypeLiteral<ToolDNDControllerOperatorImpl<ObjectListDynaContext>>()
        {
        }).build(new TypeLiteral<ToolDNDControllerFactory<ObjectListDynaContext>>()
        {
        }));
        install(new GinFactoryModuleBuilder().implement(new TypeLiteral<ToolDNDController<DynaContext>>()
        {
        }, new TypeLiteral<ToolDNDControllerOperatorImpl<DynaContext>>()
        {
        }).build(new TypeLiteral<ToolDNDControllerFactory<DynaContext>>()
        {
        }));
    }
}
