package ru.weldalix.guic.client.components;

import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

/**
 * Presenter for a GUIC component; init must be called before bind or any getter.
 */
public interface IComponentPresenter extends Presenter
{
    /**
     * @return debugId компоненты
     */
    String getDebugId();

    /**
     * @return среда для компоненты
     */
    IUIEnvironment getEnvironment();

    /**
     * @return видимое имя заголовка
     */
    String getTitle();

    /**
     * Инициализация компоненты значением и средой.
     * 
     * @param component
     *            компонента
     * @param env
     *            окружение
     */
    void init(ComponentBase component, IUIEnvironment env);
}
