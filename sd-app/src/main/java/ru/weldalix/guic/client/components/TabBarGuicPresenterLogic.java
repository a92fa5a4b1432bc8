/*
 * Tab bar logic whose tabs are GUIC components. Each tab's presenter comes from the component
 * presenter factory with the environment of the tab bar presenter. Titles and visibility come from
 * the component and Tab models.
 */
package ru.weldalix.guic.client.components;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.EmptyDisplay;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.tabbar.TabBarPresenterLogic;
import ru.weldalix.core.shared.ui.ITab;
import ru.weldalix.guic.client.factory.ComponentPresenterFactory;
import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.components.Tab;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

/**
 * Логика отображения панели вкладок. Расширяет {@link TabBarPresenterLogic} добавлением GUIC для отображаемых вкладок.
 */
public class TabBarGuicPresenterLogic extends TabBarPresenterLogic
{
    @Inject
    protected ComponentPresenterFactory presenterFactory;

    @Inject
    public TabBarGuicPresenterLogic(EmptyDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Создаёт логику отображения вкладки через фабрику GUIC компонент
     */
    @Override
    protected Presenter buildTabPresenter(ITab tab, boolean isFirstTab)
    {
        //Представление панели вкладок,имеющее среду паблишера 
        IUIEnvironment env = ((IComponentPresenter)tabPresenter).getEnvironment();

        // Tabs must be ComponentBase instances, and tabPresenter must implement
        // IComponentPresenter. isFirstTab does not affect the result.
        return presenterFactory.create((ComponentBase)tab, env);
    }

    @Override
    protected String getPlaceTitle()
    {
        return ((ComponentBase)component).getTitle();
    }

    @Override
    protected boolean isVisible(ITab tab)
    {
        // Any tab passed here must be a Tab, and the flag is read from the model on each call.
        return ((Tab)tab).isVisible();
    }
}
