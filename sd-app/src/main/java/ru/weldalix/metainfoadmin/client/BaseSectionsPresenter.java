/*
 * Presenter for a sections display that adds admin tab icons to it. The icons presenter is created
 * in the setter from the display's icon panel and the display itself, then bound in onBind, so
 * setter injection must come before binding.
 */
package ru.weldalix.metainfoadmin.client;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.TabIconsPresenter;
import ru.weldalix.core.client.mvp.BasicPresenter;

/**
 * Базовый презентер разделов.
 */
public class BaseSectionsPresenter extends BasicPresenter<SectionsDisplay>
{
    private TabIconsPresenter tabIconsPresenter;

    /**
     * Инициирует базовые свойства представления.
     */
    @Inject
    public BaseSectionsPresenter(SectionsDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void refreshDisplay()
    {
        // Refreshing only forwards to the display.
        getDisplay().refresh();
    }

    @Inject
    public void setTabIconsPresenter(CoreGinjector.TabIconsPresenterFactory tabIconsPresenterFactory,
            CoreGinjector.PageNameProviderFactory pageNameProviderFactory)
    {
        // No cast is needed here: the display is passed directly to the page name factory.
        tabIconsPresenter = tabIconsPresenterFactory.create(getDisplay().getTabIconsPanel(),
                TabIconsPresenter.From.ADMIN, pageNameProviderFactory.create(getDisplay()));
    }

    @Override
    protected void onBind()
    {
        // Throws if bound before setTabIconsPresenter was injected, since the field would still be
        // null.
        tabIconsPresenter.bind();
    }
}
