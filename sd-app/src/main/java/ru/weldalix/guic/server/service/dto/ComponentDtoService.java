package ru.weldalix.guic.server.service.dto;

import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

/**
 * Сервис трансформации {@link ComponentBase} в {@link ru.weldalix.guic.shared.dispatch.ComponentDto}.
 *
 */
public interface ComponentDtoService
{
    /**
     * Обрабатывает компонент и все его дочерние компоненты.
     */
    public void process(ComponentBase component, IUIEnvironment env);
}
