/*
 * Hosts SearchConfigPresenter as a child inside a DisplayHolder, handing it this presenter's
 * context on bind and unbinding it on unbind.
 */
package ru.weldalix.metainfoadmin.client.fts;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.metainfoadmin.client.AbstractHasContextPresenter;

/**
 * Presenter настроек полнотекстового поиска административной части
 */
public class FtsPresenter extends AbstractHasContextPresenter<DisplayHolder>
{
    @Inject
    private SearchConfigPresenter configPresenter;

    @Inject
    public FtsPresenter(DisplayHolder display, EventBus eventBus)
    {
        super(display, eventBus);
    }
    @Override
    protected void onBind()
    {
        super.onBind();
        // configPresenter is field-injected, so it is set after the constructor runs and is first
        // used here, once super.onBind() has completed.
        configPresenter.init(getContext());
        registerChildPresenter(configPresenter);
        getDisplay().add(configPresenter.getDisplay());
        refreshDisplay();
    }
    
    @Override
    protected void onUnbind()
    {
        configPresenter.unbind();
    }
}
