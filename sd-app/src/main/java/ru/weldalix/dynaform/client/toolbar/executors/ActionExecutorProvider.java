package ru.weldalix.dynaform.client.toolbar.executors;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.dynaform.client.toolbar.ToolBarAction;

/**
 * Провайдер создания экзекьюторов
 */
public interface ActionExecutorProvider<T extends ToolBarAction>
{

    /**
     * Создает обработчик действий
     * @param context контекст
     * @return обработчик действий
     */
    ActionExecutor<T> get(ActionToolContext context);
}
