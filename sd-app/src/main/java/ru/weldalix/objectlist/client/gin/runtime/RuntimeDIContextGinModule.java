package ru.weldalix.objectlist.client.gin.runtime;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Inject;
import com.google.inject.Key;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.lang.reflect.Type;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.metainfo.shared.ui.CommentList;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.CustomList;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.actionhandler.ObjectListActionHandler;
import ru.weldalix.objectlist.client.actionhandler.ObjectListActionHandlerActiveImpl;
import ru.weldalix.objectlist.client.actionhandler.ObjectListActionHandlerCommentListActiveImpl;
import ru.weldalix.objectlist.client.actionhandler.ObjectListActionHandlerCustomListActiveImpl;

/**
 * Runtime-часть DI зависимостей, отголосок DI контекста.
 * Общая для ObjectListContext'а и его наследников.
 *
 * Ищем Type.class по classes
 */
public class RuntimeDIContextGinModule<R extends Context, RP extends ObjectListContext> extends AbstractGinModule
{
    /**
     * Resolved once in the constructor from the class passed by the subclass.
     */
    protected final Type objectListContextType;
    protected final Type contextType;

    /**
     * Generic over the context type so the chosen handler implementation is parameterised with the
     * same context R.
     */
    static class ObjectListActionHandlerProvider<R extends Context> implements Provider<ObjectListActionHandler>
    {
        @Inject
        Class<? extends ObjectListBase> content;

        @Inject
        Provider<ObjectListActionHandlerActiveImpl<R>> defaultValue;

        @Inject
        Provider<ObjectListActionHandlerCommentListActiveImpl<R>> commentList;

        @Inject
        Provider<ObjectListActionHandlerCustomListActiveImpl<R>> customList;

        @Override
        public ObjectListActionHandler get()
        {
            // Comment and file lists check an action by the list's permission checker, as their
            // action buttons are shown; custom lists have their own handler; every other content
            // type gets the default active handler.
            if (CommentList.class.equals(content) || FileList.class.equals(content))
            {
                return commentList.get();
            }
            else if (CustomList.class.equals(content))
            {
                return customList.get();
            }

            return defaultValue.get();
        }
    }

    /**
     * Protected: subclasses supply the concrete context classes that fix the generic types.
     */
    protected RuntimeDIContextGinModule(Class<R> context, Class<RP> objectListContext)
    {
        contextType = Gin.type(context);
        objectListContextType = Gin.type(objectListContext);
    }

    @Override
    protected void configure()
    {
        // The provider key is built from a type literal with the runtime context type, since a
        // generic provider class cannot be named directly.
        bind(ObjectListActionHandler.class).toProvider(
                Key.get(Gin.<Provider<ObjectListActionHandler>> typeLiteralWithOwner(RuntimeDIContextGinModule.class,
                        ObjectListActionHandlerProvider.class, contextType))).in(Singleton.class);
    }
}
