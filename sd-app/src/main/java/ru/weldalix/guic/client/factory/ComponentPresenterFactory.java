package ru.weldalix.guic.client.factory;

import com.google.inject.ImplementedBy;

import ru.weldalix.guic.client.components.IComponentPresenter;
import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

/**
 * Guice uses ComponentPresenterFactoryImpl unless another binding is configured. Callers choose P
 * freely, so a mismatched type fails only at assignment.
 */
@ImplementedBy(ComponentPresenterFactoryImpl.class)
public interface ComponentPresenterFactory
{

    /**
     * Создать презентер компонента и заполнить его данными
     * 
     * @param component
     *            компонент
     * @param env
     *            окружение компонента
     * @return сгенерированный презентер
     */
    <P extends IComponentPresenter> P create(ComponentBase component, IUIEnvironment env);

}
