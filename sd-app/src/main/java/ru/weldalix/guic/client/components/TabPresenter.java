/*
 * Container for one tab: on bind, it builds a presenter for each child component through the
 * factory, registers it and adds its display in child order.
 */
package ru.weldalix.guic.client.components;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.components.Tab;

/**
 * Контейнер, соответствующий одной вкладке {@link Tab}
 * 
 * 
 */
public class TabPresenter extends ComponentPresenter<Tab, DisplayHolder>
{
    @Inject
    public TabPresenter(DisplayHolder display, EventBus eventBus)
    {
        super(display, eventBus);
    }
    
    /**
     * @param block добавляем блок
     */
    public void add(PropertyListPresenter block)
    {
        display.add(block.getDisplay());
    }

    /**
     * Создаём и добавляем логику отображения для дочерних компонент вкладки
     */
    @Override
    protected void onBind()
    {
        for( ComponentBase child : component.getChilds() )
        {
            // The factory must return a ComponentPresenter for each child, or the cast fails.
            ComponentPresenter<?,?> childPresenter = (ComponentPresenter<?, ?>)presenterFactory.create(child, env);
            registerChildPresenter(childPresenter);
            display.add(childPresenter.getDisplay());
        }
    }
}
