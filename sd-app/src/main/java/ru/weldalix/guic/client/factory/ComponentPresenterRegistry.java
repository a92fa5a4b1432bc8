package ru.weldalix.guic.client.factory;

import com.google.inject.ImplementedBy;

import ru.weldalix.guic.client.components.IComponentPresenter;
import ru.weldalix.guic.shared.components.ComponentBase;

/**
 * Guice falls back to ComponentPresenterRegistryImpl unless another binding is configured. That
 * implementation matches the exact runtime class, so subclasses of registered types have no
 * presenter.
 */
@ImplementedBy(ComponentPresenterRegistryImpl.class)
public interface ComponentPresenterRegistry
{

    /**
     * Получить новый презентер для компонента.
     * <P>
     * Ответственность по уничтожению презентера ложится на вызывающего метод.
     * 
     * @param component
     *            компонент, для которого нужно получить презентер
     * @return новый презентер
     */
    <P extends IComponentPresenter> P get(ComponentBase component);

    /**
     * Заданный класс компонента имеет зарегистрированный презентер.
     */
    <C extends ComponentBase> boolean hasPresenter(C component);

}
