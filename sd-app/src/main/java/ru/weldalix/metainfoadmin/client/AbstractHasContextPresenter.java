/*
 * Keeps the context a presenter works on and, when its display is a main content display, creates
 * and binds a tab icons presenter for the admin side. The context comes either from the
 * three-argument constructor or from a later init call. The icons presenter is built in the
 * injected setter. onBind binds it only if the setter created one.
 */
package ru.weldalix.metainfoadmin.client;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.MainContentDisplay;
import ru.weldalix.core.client.TabIconsPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.Display;

/**
 * Базовая реализация {@link HasContextPresenter}.
 */
public abstract class AbstractHasContextPresenter<D extends Display> extends BasicPresenter<D> implements
        HasContextPresenter
{
    private TabIconsPresenter tabIconsPresenter;
    protected Context context;

    /**
     * Инициирует представление и его содержимое.
     */
    public AbstractHasContextPresenter(Context context, D display, EventBus eventBus)
    {
        // Delegates to the two-argument constructor first, so the display and event bus are set
        // before the context is stored.
        this(display, eventBus);
        init(context);
    }

    /**
     * Инициирует представление.
     */
    public AbstractHasContextPresenter(D display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public Context getContext()
    {
        return context;
    }

    @Override
    public void init(Context context)
    {
        this.context = context;
    }

    @Inject
    public void setTabIconsPresenter(CoreGinjector.TabIconsPresenterFactory tabIconsPresenterFactory,
            CoreGinjector.PageNameProviderFactory pageNameProviderFactory)
    {
        // Displays that are not main content displays get no icons presenter, so the field stays
        // null and onBind skips it.
        if (getDisplay() instanceof MainContentDisplay)
        {
            MainContentDisplay display = (MainContentDisplay)getDisplay();
            tabIconsPresenter = tabIconsPresenterFactory.create(display.getTabIconsPanel(),
                    TabIconsPresenter.From.ADMIN, pageNameProviderFactory.create(display));
        }
    }

    @Override
    protected void onBind()
    {
        // Null when the display was not a main content display or the setter has not run.
        if (tabIconsPresenter != null)
        {
            tabIconsPresenter.bind();
        }
    }
}
