/*
 * Generic base for presenters of GUIC components. init stores the component, cast unchecked to C,
 * together with its environment, and the debug id, title and environment getters read from them.
 * Subclasses supply the display and onBind, and use the injected presenter factory to build child
 * presenters.
 */
package ru.weldalix.guic.client.components;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.guic.client.factory.ComponentPresenterFactory;
import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

/**
 * Логика отображения GUIC компонент
 * 
 * @param <C>
 *            тип компоненты
 * @param <D>
 *            тип представления компоненты
 */
public abstract class ComponentPresenter<C extends ComponentBase, D extends Display> extends BasicPresenter<D> implements IComponentPresenter
{
    @Inject
    protected ComponentPresenterFactory presenterFactory;

    protected IUIEnvironment env;
    protected C component;

    protected ComponentPresenter(D display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * @return компонента привязанная к данному логическому представлению
     */
    public C getComponent()
    {
        return component;
    }

    @Override
    public String getDebugId()
    {
        return component.getDebugId();
    }

    @Override
    public IUIEnvironment getEnvironment()
    {
        return env;
    }

    @Override
    public String getTitle()
    {
        return component.getTitle();
    }

    @Override
    public void init(ComponentBase component, IUIEnvironment env)
    {
        // The cast is unchecked, so a component of the wrong type fails only when a subclass uses
        // it as C. init must come before any getter, which otherwise sees null.
        this.component = (C)component;
        this.env = env;
    }
}
