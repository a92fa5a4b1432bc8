/*
 * Collects the list-presenter bindings that do not depend on a mode. These are a context adapter
 * for the surrounding content context, shared adapter, resource and singleton modules, runtime DI,
 * the mode module, one module per presentation style, and one content module per list type. The
 * context and list-context classes are kept in fields so a subclass can add mode-specific bindings
 * after calling this configure. Static Type tokens give subclasses ready-made type arguments for
 * parameterized literals.
 */
package ru.weldalix.objectlist.client.gin;

import com.google.gwt.inject.client.AbstractGinModule;

import java.lang.reflect.Type;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.metainfo.shared.ui.ChildObjectList;
import ru.weldalix.metainfo.shared.ui.CommentList;
import ru.weldalix.metainfo.shared.ui.EventList;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.ObjectList;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfo.shared.ui.SearchList;
import ru.weldalix.objectlist.client.CustomList;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.celllist.CellList;
import ru.weldalix.objectlist.client.extended.advlist.AdvList;
import ru.weldalix.objectlist.client.extended.defaultlist.DefaultList;
import ru.weldalix.objectlist.client.gin.adapter.ListPresenterAdapterGinModule;
import ru.weldalix.objectlist.client.gin.adapter.ListPresenterContextAdapterGinModule;
import ru.weldalix.objectlist.client.gin.adapter.ListResourcesGinModule;
import ru.weldalix.objectlist.client.gin.content.ListPresenterContentGinModule;
import ru.weldalix.objectlist.client.gin.mode.ListPresenterModeGinModule;
import ru.weldalix.objectlist.client.gin.prs.celltable.ListPresenterCellTableGinModule;
import ru.weldalix.objectlist.client.gin.prs.extended.advlist.ListPresenterAdvListGinModule;
import ru.weldalix.objectlist.client.gin.prs.extended.defaultlist.ListPresenterDefaultListGinModule;
import ru.weldalix.objectlist.client.gin.runtime.RuntimeDIGinModule;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;
import ru.weldalix.objectlist.client.mode.passive.ObjectListPassive;

public class GlobalListPresenterGinModule<R extends Context, RP extends ObjectListContext> extends AbstractGinModule
{
    /**
     * Type tokens for each content, presentation and mode class, computed once. Subclasses in this
     * package, such as the active module, pass them into Gin.typeLiteral. Only ADVLIST is public.
     */
    static final Type SEARCH_LIST = Gin.type(SearchList.class);
    static final Type REL_OBJECT_LIST = Gin.type(RelObjectList.class);
    static final Type OBJECT_LIST = Gin.type(ObjectList.class);
    static final Type FILE_LIST = Gin.type(FileList.class);
    static final Type EVENT_LIST = Gin.type(EventList.class);
    static final Type CUSTOM_LIST = Gin.type(CustomList.class);
    static final Type COMMENT_LIST = Gin.type(CommentList.class);
    static final Type CHILD_OBJECT_LIST = Gin.type(ChildObjectList.class);
    public static final Type ADVLIST = Gin.type(AdvList.class);
    static final Type DEFAULTLIST = Gin.type(DefaultList.class);
    static final Type CELLLIST = Gin.type(CellList.class);
    static final Type ACTIVE = Gin.type(ObjectListActive.class);
    static final Type PASSIVE = Gin.type(ObjectListPassive.class);
    /**
     * Raw context classes kept for subclasses, which hand them to the per-pairing modules they
     * install.
     */
    protected final Class<R> context;
    protected final Class<RP> listContext;
    protected final Type listContextType;

    protected GlobalListPresenterGinModule(Class<R> context, Class<RP> listContext)
    {
        this.context = context;
        this.listContext = listContext;
        // Derived once here so subclasses can use listContextType in mode logic literals without
        // recomputing it.
        this.listContextType = Gin.type(listContext);
    }

    @Override
    protected void configure()
    {
        // The context adapter is the only install here that takes the context class. The modules
        // after it are created without any context argument.
        install(ListPresenterContextAdapterGinModule.create(context));

        install(new ListPresenterAdapterGinModule());

        install(new ListResourcesGinModule());

        install(new ListPresenterSingletonsGinModule());

        // Goes through an overridable factory, so a subclass can substitute its own
        // RuntimeDIGinModule and keep every other install.
        install(getRuntimeDIGinModule());

        install(new ListPresenterModeGinModule());

        install(new ListPresenterAdvListGinModule());

        install(new ListPresenterDefaultListGinModule());

        install(new ListPresenterCellTableGinModule());

        // One content module per list type, eight in all. These are the same content types the
        // active subclass binds presenters for.
        install(ListPresenterContentGinModule.create(ChildObjectList.class));

        install(ListPresenterContentGinModule.create(CommentList.class));

        install(ListPresenterContentGinModule.create(CustomList.class));

        install(ListPresenterContentGinModule.create(EventList.class));

        install(ListPresenterContentGinModule.create(FileList.class));

        install(ListPresenterContentGinModule.create(ObjectList.class));

        install(ListPresenterContentGinModule.create(RelObjectList.class));

        install(ListPresenterContentGinModule.create(SearchList.class));

    }

    /**
     * The default hook returns a plain RuntimeDIGinModule. Override it to replace the runtime DI
     * bindings.
     */
    protected RuntimeDIGinModule getRuntimeDIGinModule()
    {
        return new RuntimeDIGinModule();
    }
}
