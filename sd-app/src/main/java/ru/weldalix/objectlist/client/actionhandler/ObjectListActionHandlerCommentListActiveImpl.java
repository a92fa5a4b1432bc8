package ru.weldalix.objectlist.client.actionhandler;

import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.toolbar.actions.ActionHandler;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Обработчик действий над комментариями (файлами) активного списка комментариев (файлов): доступность
 * действия определяется проверкой прав списка ({@link ObjectListActionPermissionChecker}), по которой
 * отображаются кнопки действий комментария (файла).
 *
 * @param <R> контекст, в котором отображается список
 */
public class ObjectListActionHandlerCommentListActiveImpl<R extends Context> extends ObjectListActionHandlerActiveImpl<R>
{
    /**
     * The checker comes through a Provider and is fetched with get() on every check rather than
     * held as an instance.
     */
    @Inject
    private Provider<ObjectListActionPermissionChecker> permissionChecker;

    @Override
    protected boolean isEnabled(ActionHandler handler, DtObject object, String action)
    {
        // An action is enabled only when the list's permission checker grants it for this object.
        // The handler argument plays no part.
        return permissionChecker.get().hasAction(object, action);
    }
}
