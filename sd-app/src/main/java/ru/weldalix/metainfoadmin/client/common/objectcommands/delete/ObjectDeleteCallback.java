package ru.weldalix.metainfoadmin.client.common.objectcommands.delete;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.shared.IHasTitle;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Колбэк на удаление объекта.
 * Реализация выбирается по типу действия после удаления.
 */
public interface ObjectDeleteCallback<V extends IHasTitle, T extends ObjectDeleteCallbackType> extends
        AsyncCallback<SimpleResult<String>>
{
}
