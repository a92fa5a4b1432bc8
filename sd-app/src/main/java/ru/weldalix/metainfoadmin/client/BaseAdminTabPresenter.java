/*
 * Base presenter for admin tabs that attaches admin tab icons to its display. The icons presenter
 * is built from the display's icon panel and title when the setter is injected, and is bound in
 * onBind, so injection must happen before binding.
 */
package ru.weldalix.metainfoadmin.client;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.TabIconsPresenter;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.shared.IHasTitle;

/**
 * Базовый презентер вкладки администрирования.
 */
public class BaseAdminTabPresenter<D extends AdminTabDisplay> extends BasicPresenter<D>
{
    private TabIconsPresenter tabIconsPresenter;

    /**
     * Инициирует базовые свойства представления.
     */
    public BaseAdminTabPresenter(D display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Inject
    public void setTabIconsPresenter(CoreGinjector.TabIconsPresenterFactory tabIconsPresenterFactory,
            CoreGinjector.PageNameProviderFactory pageNameProviderFactory)
    {
        // The display is cast to IHasTitle for the page name, so a display that lacks it fails
        // here.
        tabIconsPresenter = tabIconsPresenterFactory.create(getDisplay().getTabIconsPanel(),
                TabIconsPresenter.From.ADMIN, pageNameProviderFactory.create((IHasTitle)getDisplay()));
    }

    @Override
    protected void onBind()
    {
        // Does not call super.onBind(). Subclasses such as AdminTabPresenter call this method
        // first.
        tabIconsPresenter.bind();
    }
}
