/*
 * Checks that ObjectListActionHandlerProvider picks its handler by content class. A FileList gets
 * the handler that checks actions by list permissions, while ObjectList gets the default one. The
 * suppliers return fixed instances, so assertSame proves which supplier the provider used.
 */
package ru.weldalix.objectlist.client.gin.runtime;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.ObjectList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.actionhandler.ObjectListActionHandlerActiveImpl;
import ru.weldalix.objectlist.client.actionhandler.ObjectListActionHandlerCommentListActiveImpl;
import ru.weldalix.objectlist.client.gin.runtime.RuntimeDIContextGinModule.ObjectListActionHandlerProvider;

/**
 * Действия над файлами списка файлов проверяются по правам, по которым показаны их кнопки
 * ("удалить" у файла), а не по маркеру действия в контенте
 */
public class ObjectListActionHandlerProviderTest
{
    private final ObjectListActionHandlerActiveImpl<Context> byMarker = new ObjectListActionHandlerActiveImpl<>();
    private final ObjectListActionHandlerCommentListActiveImpl<Context> byListPermissions = new ObjectListActionHandlerCommentListActiveImpl<>();

    /**
     * Sets the provider's fields directly; content is the only input that varies between the
     * cases.
     */
    private ObjectListActionHandlerProvider<Context> provider(Class<? extends ObjectListBase> content)
    {
        ObjectListActionHandlerProvider<Context> provider = new ObjectListActionHandlerProvider<>();
        provider.content = content;
        provider.defaultValue = () -> byMarker;
        provider.commentList = () -> byListPermissions;
        return provider;
    }

    @Test
    public void fileListActionsAreCheckedByListPermissions()
    {
        assertSame(byListPermissions, provider(FileList.class).get());
        // ObjectList, a content class other than FileList, falls back to defaultValue.
        assertSame(byMarker, provider(ObjectList.class).get());
    }
}
