/*
 * Builds the page container, which holds the tab bar presenter and a tab icons presenter and adds
 * the tab bar's display to its own. The constructor registers this presenter in the shared
 * ComponentPresenters holder, and onUnbind clears it. init passes the same publisher and
 * environment on to the tab bar. The tab icons presenter is created by an injected setter from the
 * tab bar's display.
 */
package ru.weldalix.guic.client.components;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.core.client.IPageNameProvider;
import ru.weldalix.core.client.ModuleHolder;
import ru.weldalix.core.client.TabIconsPresenter;
import ru.weldalix.core.client.widgets.gui.TabIconsPanel;
import ru.weldalix.guic.client.ComponentPresenters;
import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.components.Publisher;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

/**
 * Контейнер страницы, включая заголовок и панель вкладок.
 */
public class PublisherPresenter extends ComponentPresenter<Publisher, DisplayHolder>
{
    private TabBarPresenter tabBarPresenter;
    private ComponentPresenters publisherHolder;
    private TabIconsPresenter tabIconsPresenter;
     
    @Inject
    public PublisherPresenter(DisplayHolder display, 
                              EventBus eventBus, 
                              ComponentPresenters publisherHolder,
                              TabBarPresenter tabBarPresenter)
    {
        super(display, eventBus);
        this.publisherHolder = publisherHolder;
        // Registered during construction, before init or bind, so the holder can reach this
        // presenter as soon as it exists.
        this.publisherHolder.setPublisherPresenter(this);
        this.tabBarPresenter = tabBarPresenter;
    }

    @Override
    public void init(ComponentBase component, IUIEnvironment env)
    {
        super.init(component, env);
        tabBarPresenter.init(component, env);
    }
    
    /**
     * As an injected method it runs after constructor injection, so tabBarPresenter is already
     * set. The icons use the admin or the operator source depending on the current module.
     */
    @Inject
    public void setTabIconsPresenter(CoreGinjector.TabIconsPresenterFactory tabIconsPresenterFactory,
                                      CoreGinjector.PageNameProviderFactory pageNameProviderFactory,
                                      ModuleHolder moduleHolder)                                      
    {
        TabIconsPanel tabIconsPanel = tabBarPresenter.getDisplay().getTabIconsPanel();
        TabIconsPresenter.From from = moduleHolder.getModule().isAdmin() ? TabIconsPresenter.From.ADMIN
                : TabIconsPresenter.From.OPERATOR;
        IPageNameProvider pageNameProvider = pageNameProviderFactory.create(tabBarPresenter.getDisplay());
        this.tabIconsPresenter = tabIconsPresenterFactory.create(tabIconsPanel, from, pageNameProvider);
    }
    
    @Override
    protected void onBind()
    {
        // Both children are registered on bind. Only the tab bar's display is added here; the
        // icons presenter works on the panel taken from that display.
        registerChildPresenter(tabIconsPresenter);
        registerChildPresenter(tabBarPresenter);
        display.add(tabBarPresenter.getDisplay());
    }
    
    @Override
    protected void onUnbind()
    {
        super.onUnbind();
        publisherHolder.setPublisherPresenter(null);
    }
}
