package ru.weldalix.core.client.content.toolbar;

import com.google.common.base.Predicate;

import ru.weldalix.core.client.content.toolbar.actions.ActionHandler;

/**
 * Регистратор обработчиков действий инструмента на панели {@link ToolBar}. Реализует поиск нужного обработчика (приоритетный)
 * по указанному идентификатору действия и для заданного контекста.
 */
public interface ActionHandlerRegistry
{
    /**
     * Returns the handler for the action that fits the context best, or null when none fits.
     */
    ActionHandler getHandler(String action, ActionToolContext context);

    /**
     * Registers with priority 0 and a criterion that accepts every context.
     */
    void register(String action, ActionHandlerProvider<? extends ActionHandler> handlerProvider);

    /**
     * Entries with a higher priority are tried first.
     */
    void register(String action, ActionHandlerProvider<? extends ActionHandler> handlerProvider, int priority, Predicate<ActionToolContext> criteria);
}
