/*
 * Base for advanced list feature controllers: it supplies injected shared pieces (pager, feature
 * panel, local event bus, display, context, settings, content), toggles visibility by calling
 * onShow or onHide, and removes the handler registrations kept in hrs on unbind. Subclasses add to
 * hrs and implement onShow and onHide. fireRefreshContentEvent sends a content refresh on the
 * local bus, but when the settings feature is active it does so only if the page size is
 * unchanged.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features;

import com.google.common.collect.ImmutableList;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.FlowPanel;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.widgets.DoublePager;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.ListPresentationDisplay;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.SetAdvlistSettingsEvent;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Базовый контроллер работы с фичами
 * 
 * @param <R>
 *            type контекст, в котором запускается контроллер AdvListPresenterControllerImpl
 */
public abstract class AdvListPresenterControllerImpl<R extends ObjectListContext> implements AdvListPresenterController
{
    /** Страничник */
    @Inject
    @Named("advlistPager")
    protected DoublePager pager;
    /** Панелька, в которой живет функция */
    @Inject
    @Named("advlistFeatureContainer")
    protected FlowPanel featureContainer;
    /** Шина местных событий */
    @Inject
    @Named("listLocalEventBus")
    protected EventBus localEventBus;
    /** Информация об активированных фичах */
    @Inject
    @Named("advlistFeatureCodes")
    private ImmutableList<String> featuresCodes;
    /** Display списка */
    @Inject
    protected ListPresentationDisplay display;
    /** Контекст, в котором запущена функция */
    @Inject
    protected R context;
    /** Настройки */
    @Inject
    protected Provider<AdvlistSettingsClient> settings;
    /** список */
    @Inject
    protected ObjectListBase content;
    /** видима ли функция */
    protected boolean visible = false;

    /**
     * Registrations added here by subclasses are removed in unbind; the list itself is not emptied
     * there.
     */
    protected final List<HandlerRegistration> hrs = new LinkedList<>();

    /** {@inheritDoc} */
    @Override
    public void bind()
    {
    	//nothing to do here
    }

    /** {@inheritDoc} */
    @Override
    public void switchVisibility()
    {
        // The hook runs before the flag flips, so onShow and onHide still see the old value of
        // visible.
        if(visible)
        {
            onHide();
        }
        else
        {
            onShow();
        }
        visible = !visible;
    }
    
    /** {@inheritDoc} */
    @Override
    public void unbind()
    {
        for(HandlerRegistration hr : hrs)
        {
            hr.removeHandler();
        }
    }

    /**
     * Бросает рефреш списка
     *
     * @param inputEvent исходное событие
     */
    protected void fireRefreshContentEvent(GwtEvent<? extends EventHandler> inputEvent)
    {
        if(featuresCodes.contains("settings"))
        {
            // Settings carried by a SetAdvlistSettingsEvent take precedence; any other event falls
            // back to the injected settings provider.
            AdvlistSettingsClient newSettings = (inputEvent instanceof SetAdvlistSettingsEvent) ? 
                    ((SetAdvlistSettingsEvent) inputEvent).getSettings() : settings.get();
            
            // Example: pager size 20 and new size 20 fires the refresh; new size 50 fires nothing
            // from here.
            if(pager.getPageSize() == newSettings.getPageSize())
            {
                localEventBus.fireEvent(new RefreshContentEvent(content));
            }
        }
        else
        {
            // Without the settings feature the refresh is always fired.
            localEventBus.fireEvent(new RefreshContentEvent(content));
        }
        
    }
    
    protected ObjectListActive getMode()
    {
        // The cast assumes the context is in active mode; any other mode object makes it throw
        // ClassCastException.
        return (ObjectListActive) context.getMode();
    }
    
    /** при скрытии фичи */
    protected abstract void onHide();

    /** при показе фичи */
    protected abstract void onShow();
}
