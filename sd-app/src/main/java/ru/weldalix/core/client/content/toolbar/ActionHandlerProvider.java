package ru.weldalix.core.client.content.toolbar;

import ru.weldalix.core.client.content.toolbar.actions.ActionHandler;

/**
 * Фабрика для создания обработчика {@code T}
 */
public interface ActionHandlerProvider<T extends ActionHandler>
{
    /**
     * Creates a handler bound to the given tool context.
     */
    T get(ActionToolContext context);
}
