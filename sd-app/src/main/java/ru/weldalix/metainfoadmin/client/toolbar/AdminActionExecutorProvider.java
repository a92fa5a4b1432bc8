package ru.weldalix.metainfoadmin.client.toolbar;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;

/**
 * Профвайдер для создания обработчика действий
 *
 */
public interface AdminActionExecutorProvider<T extends ToolBarAction>
{
    /**
     * Создание экземпляра AdminActionExecutor
     *
     * @param context контекст панели инструментов управления странице
     * @return created/cached instance
     */
    AdminActionExecutor<T> get(ActionToolContext context);
}
