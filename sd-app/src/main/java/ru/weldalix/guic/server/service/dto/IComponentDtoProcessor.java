package ru.weldalix.guic.server.service.dto;

import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

/**
 * Обработчик {@link ComponentBase}, трансформирует {@link ComponentBase} в {@link ru.weldalix.guic.shared.dispatch.ComponentDto}.
 *
 */
public interface IComponentDtoProcessor
{
    /**
     * Implementations may change the component and env in place and return nothing.
     */
    public void process(ComponentBase component, IUIEnvironment env);
}
