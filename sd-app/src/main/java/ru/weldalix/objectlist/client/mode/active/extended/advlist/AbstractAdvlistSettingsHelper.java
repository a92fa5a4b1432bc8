/*
 * Shared base for advlist settings helpers: it holds the injected context provider, dispatcher,
 * action factory and session settings store, plus a list of private settings filled by subclasses.
 * AdvlistChangeReadyCallback waits until its owner is ready, then publishes the chosen settings on
 * the list context's event bus and announces that they changed. resetAdvlistSettings asks the
 * server to reset the active settings and, once the server call succeeds, fires the column and
 * settings reset events and drops the session copy.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.List;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.extended.advlist.AdvlistSettingsHasChangedEvent;
import ru.weldalix.objectlist.client.extended.advlist.tempsettings.AdvlistSessionSettingsHelper;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.ResetAdvlistColumnsEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.ResetAdvlistSettingsEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.SetAdvlistSettingsEvent;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsShort;
import ru.weldalix.objectlist.shared.advlist.ResetAdvlistActiveSettingsAction;

/**
 * Абстрактное представление хэлпера расширенного режима для работы с настройками advList
 */
public abstract class AbstractAdvlistSettingsHelper implements AdvlistSettingsHelper
{
    @Inject
    protected Provider<ObjectListContext> contextProvider;
    @Inject
    protected DispatchAsync dispatchService;
    @Inject
    protected AdvlistActionFactory actionFactory;
    @Inject
    protected AdvlistSessionSettingsHelper settingsOverrider;
    /**
     * Not assigned in this class; onReady reads it, so a subclass has to set it before any
     * AdvlistChangeReadyCallback becomes ready, or contains throws a NullPointerException.
     */
    protected List<AdvlistSettingsShort> privateSettings;

    protected class AdvlistChangeReadyCallback extends HasReadyState.ReadyCallback
    {
        private final AdvlistSettingsClient settings;
        private final boolean modified;

        public AdvlistChangeReadyCallback(Object owner, AdvlistSettingsClient settings, boolean modified)
        {
            super(owner);
            this.settings = settings;
            this.modified = modified;
        }

        @Override
        public void onReady()
        {
            // The settings are applied before the change event so that its listeners already see
            // them.
            contextProvider.get().getEventBus().fireEvent(new SetAdvlistSettingsEvent(settings));
            // The first flag is true when these settings are not among the private ones, compared
            // by equality of AdvlistSettingsShort built from them; the third flag is always true
            // here.
            contextProvider.get()
                    .getEventBus()
                    .fireEvent(new AdvlistSettingsHasChangedEvent(!privateSettings.contains(new AdvlistSettingsShort(
                            settings)), modified, true));
        }
    }
    protected void resetAdvlistSettings()
    {
        ResetAdvlistActiveSettingsAction action = actionFactory.resetAdvlistActiveSettingsAction(contextProvider.get());
        dispatchService.execute(action, new ContextualCallback<EmptyResult>((Context)contextProvider.get())
        {
            @Override
            protected void handleSuccess(EmptyResult response)
            {
                getContext().getEventBus().fireEvent(new ResetAdvlistColumnsEvent());
                getContext().getEventBus().fireEvent(new ResetAdvlistSettingsEvent());
                // The session copy, keyed by the object list UUID, is removed only on success, so
                // a failed server reset leaves the session settings in place.
                settingsOverrider.removeSettingsFromSession(((ObjectListContext)getContext()).getObjectList()
                        .getUuid());
            }
        });
    }
}
