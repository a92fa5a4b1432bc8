/*
 * Keeps the drop-down of saved advanced-list settings in step with the list. privateSettings and
 * commonSettings hold the entries, defaultId marks the default one and currentSettings holds the
 * one applied. Bus events add, delete, fill or reset these, and after each such change fillDisplay
 * rebuilds the drop-down from scratch. Picking an entry loads the full settings from the server
 * and rebroadcasts them as SetAdvlistSettingsEvent, while picking the empty item resets the active
 * settings on the server. onBind wires every handler first and only then calls
 * advlistSettingsHelper.getData().
 */
package ru.weldalix.objectlist.client.mode.active;

import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.HasText;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.content.toolbar.display.AdvlistPrsSelectToolDisplay;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.select.SelectListResources;
import ru.weldalix.core.shared.HasId;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.shared.ui.ListSortElement;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.extended.advlist.AdvlistResources;
import ru.weldalix.objectlist.client.extended.advlist.AdvlistSettingsActualChecker;
import ru.weldalix.objectlist.client.extended.advlist.AdvlistSettingsHasChangedEvent;
import ru.weldalix.objectlist.client.extended.advlist.AdvlistSettingsHasChangedEventHandler;
import ru.weldalix.objectlist.client.extended.advlist.ChangeColumnsListEvent;
import ru.weldalix.objectlist.client.extended.advlist.SaveListStatusEvent;
import ru.weldalix.objectlist.client.extended.advlist.SaveListStatusEventHandler;
import ru.weldalix.objectlist.client.extended.advlist.tempsettings.AdvlistSessionSettingsHelper;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.AdvlistActionFactory;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.AdvlistSettingsHelper;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter.AdvListFilterUtils;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.AddAdvlistSettingsToSelectToolEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.AddAdvlistSettingsToSelectToolEventHandler;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.AdvListSettingsMessages;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.DeleteAdvlistSettingsEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.DeleteAdvlistSettingsEventHandler;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.FillAdvlistSettingsToSelectToolEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.FillAdvlistSettingsToSelectToolEventHandler;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.ResetAdvlistColumnsEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.ResetAdvlistSettingsEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.ResetAdvlistSettingsEventHandler;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.ResetDefaultAdvlistSettingsEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.ResetDefaultAdvlistSettingsEventHandler;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.SetAdvlistSettingsEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.SetAdvlistSettingsEventHandler;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.EditAdvlistSettingsListPresenter;
import ru.weldalix.objectlist.client.toolbar.AdvlistPrsSelectToolPresenterBase;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsShort;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistSettingsAction;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistSettingsResponse;
import ru.weldalix.objectlist.shared.advlist.ResetAdvlistActiveSettingsAction;

/**
 * Presenter инструмента расширенного табличного списка
 */
// CSOFF: ClassFanOutComplexity
// CSOFF: MultipleStringLiterals
public class AdvlistPrsSelectToolPresenterActive<R extends ObjectListContext>
        extends AdvlistPrsSelectToolPresenterBase<R>
        implements ValueChangeHandler<AdvlistSettingsShort>,
        AddAdvlistSettingsToSelectToolEventHandler,
        AdvlistSettingsHasChangedEventHandler,
        DeleteAdvlistSettingsEventHandler,
        ResetAdvlistSettingsEventHandler,
        SetAdvlistSettingsEventHandler,
        SaveListStatusEventHandler,
        ResetDefaultAdvlistSettingsEventHandler,
        FillAdvlistSettingsToSelectToolEventHandler
{
    @Inject
    private DispatchAsync service;
    @Inject
    private SelectListResources resources;
    @Inject
    private AdvListSettingsMessages messages;
    @Inject
    private Provider<EditAdvlistSettingsListPresenter> presenterProvider;
    @Inject
    private AdvlistSessionSettingsHelper sessionSettingsHelper;
    @Inject
    private AdvListFilterUtils filterUtils;
    @Inject
    private AdvlistActionFactory actionFactory;
    @Inject
    private ObjectListActive mode;
    @Inject
    private AdvlistResources advlistResources;
    @Inject
    private AdvlistSettingsActualChecker checker;
    @Inject
    @Named("withPrs")
    private AdvlistSettingsHelper advlistSettingsHelper;

    /**
     * Список доступных настроек для списка
     */
    private List<AdvlistSettingsShort> privateSettings;
    /**
     * Shared entries, those whose commonOwners is non-empty; they are listed first. Both this list
     * and privateSettings stay null until onFillAdvlistSettings sets them, and fillDisplay needs
     * both to be set.
     */
    private List<AdvlistSettingsShort> commonSettings;

    /**
     * Opens the settings-list editor. Each click takes a new presenter from the provider, inits
     * and binds it, and shows it only once the context reports ready, then asks for the tab order
     * to be updated.
     */
    class EditAdvlistSettingsListClickHandler implements ClickHandler
    {
        @Override
        public void onClick(ClickEvent event)
        {
            final EditAdvlistSettingsListPresenter p = presenterProvider.get();
            p.init(getContent(), getContext());
            p.bind();
            getContext().getReadyState().ready(new HasReadyState.ReadyCallback(this)
            {
                @Override
                public void onReady()
                {
                    p.getDisplay().display();
                    eventBus.fireEvent(new UpdateTabOrderEvent(true));
                }
            });
        }
    }

    /**
     * Id of the default setting, with 0 meaning none; fillDisplay compares every entry against it
     * to set or clear that entry's default flag and style.
     */
    private long defaultId = 0L;
    /**
     * Settings now applied to the list, or null when no saved setting is selected;
     * onSetAdvlistSettings overwrites it from every SetAdvlistSettingsEvent on the context bus.
     */
    private AdvlistSettingsClient currentSettings;

    @Inject
    public AdvlistPrsSelectToolPresenterActive(AdvlistPrsSelectToolDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Moves the saved setting's short entry into the matching group, updates the default id and
     * then decides which setting stays selected.
     */
    @Override
    public void onAddAdvlistSettings(AddAdvlistSettingsToSelectToolEvent event)
    {
        AdvlistSettingsClient settings = event.getSettings();
        // Empty common owners means a private setting, and it is removed from the other group. For
        // example, shared id 5 losing its last common owner moves from commonSettings to
        // privateSettings.
        if (settings.getCommonOwners().isEmpty())
        {
            addToSettings(privateSettings, settings);
            removeFromSettings(commonSettings, settings.getId());
        }
        else
        {
            removeFromSettings(privateSettings, settings.getId());
            addToSettings(commonSettings, settings);
        }

        if (settings.isDefaultSettings())
        {
            defaultId = settings.getId();
            // Only one default is kept: the applied settings lose their default flag when another
            // id becomes the default.
            if (currentSettings != null && currentSettings.getId() != defaultId)
                currentSettings.setDefaultSettings(false);
        }
        else
        {
            // defaultId is cleared only if this setting was the default and has lost the flag;
            // another setting's default stays as it is.
            if (defaultId == settings.getId())
                defaultId = 0L;
        }

        fillDisplay();

        // The saved setting becomes the selection when it is selectable and is either new or the
        // one already applied. Otherwise the earlier selection is set again on the drop-down that
        // fillDisplay has just rebuilt.
        if (settings.isSelectable() &&
                (event.isNewSettings() || currentSettings != null && currentSettings.getId() == settings.getId()))
        {
            getDisplay().setValue(new AdvlistSettingsShort(settings), false);
            getContext().getEventBus().fireEvent(new SetAdvlistSettingsEvent(settings));
            currentSettings = settings;

            // The mode's showRelated follows the newly applied settings.
            mode.setShowRelated(currentSettings.isShowRelated());
        }
        else
        {
            if (currentSettings == null)
            {
                getContext().getEventBus().fireEvent(new SetAdvlistSettingsEvent(new AdvlistSettingsClient()));
                getDisplay().setValue(null, false);
            }
            else
            {
                // If the applied setting was saved as non-selectable, the new copy still replaces
                // it, so it stays applied though it is absent from the drop-down.
                if (settings.getId() == currentSettings.getId())
                    currentSettings = settings;
                getContext().getEventBus().fireEvent(new SetAdvlistSettingsEvent(currentSettings));
                getDisplay().setValue(new AdvlistSettingsShort(currentSettings), false);
            }
        }
    }

    /**
     * Shows the entry for currentSettings again and copies the modified flag from the event.
     */
    @Override
    public void onAdvlistSettingsChanged(AdvlistSettingsHasChangedEvent event)
    {
        getDisplay().setValue(new AdvlistSettingsShort(currentSettings), false);
        getDisplay().setModified(event.isModified());
    }

    /**
     * Drops the deleted id from both groups and from the default. If the deleted setting was the
     * applied one, its filter and sort are kept as unsaved settings and the active settings are
     * reset on the server.
     */
    @Override
    public void onDeleteAdvlistSettings(DeleteAdvlistSettingsEvent event)
    {
        final long deletedId = event.getDeletedId();

        removeFromSettings(privateSettings, deletedId);
        removeFromSettings(commonSettings, deletedId);

        if (deletedId == defaultId)
        {
            defaultId = 0L;
        }
        fillDisplay();

        if (currentSettings != null && currentSettings.getId() == deletedId)
        {
            getDisplay().setValue(null, false);
            // A fresh object gets copies of the filter and of each sort element, so the list keeps
            // its current filtering and order while no saved setting is selected.
            AdvlistSettingsClient editedSettings = new AdvlistSettingsClient();
            editedSettings.setListFilter(filterUtils.cloneListFilter(currentSettings.getListFilter()));
            for (ListSortElement sortElement : currentSettings.getListSort().getElements())
            {
                editedSettings.getListSort().getElements().add(new ListSortElement(sortElement));
            }
            currentSettings = null;
            getContext().getEventBus().fireEvent(new SetAdvlistSettingsEvent(editedSettings));
            // The server reset is requested after the local event is fired. On success it marks
            // the display modified, resets the columns and drops the session copy of the settings.
            ResetAdvlistActiveSettingsAction action = new ResetAdvlistActiveSettingsAction(
                                                        getContext().getObjectList().getUuid(),
                                                        getContext().getFormObject().getMetaClass());
            service.execute(action, new ContextualCallback<EmptyResult>(getContext()){
                @Override
                protected void handleSuccess(EmptyResult response)
                {
                    getDisplay().setModified(true);
                    getContext().getEventBus().fireEvent(new ResetAdvlistColumnsEvent());
                    sessionSettingsHelper.removeSettingsFromSession(((ObjectListContext)getContext()).getObjectList().getUuid());
                }
            });
        }
        else if (currentSettings != null)
        {
            // Another setting was deleted, so the applied one is selected again in the drop-down
            // that fillDisplay has just rebuilt.
            getDisplay().setValue(new AdvlistSettingsShort(currentSettings), false);
            getContext().getEventBus().fireEvent(new SetAdvlistSettingsEvent(currentSettings));
        }
        else
        {
            // With nothing applied, the empty item is selected and empty settings are broadcast.
            getDisplay().setValue(null, false);
            getContext().getEventBus().fireEvent(new SetAdvlistSettingsEvent(new AdvlistSettingsClient()));
        }
    }

    /**
     * Replaces both groups and the default id with the event's values; this is the only place that
     * sets the two lists as a whole.
     */
    @Override
    public void onFillAdvlistSettings(FillAdvlistSettingsToSelectToolEvent event)
    {
        defaultId = event.getDefaultId();
        commonSettings = event.getCommonSettings();
        privateSettings = event.getPrivateSettings();
        fillDisplay();
    }

    /**
     * Handles the event that resetAdvlistSettings fires on success, clearing the modified mark.
     */
    @Override
    public void onResetAdvlistSettings()
    {
        getDisplay().setModified(false);
    }

    @Override
    public void onResetDefaultAdvlistSettings()
    {
        defaultId = 0L;
        fillDisplay();
    }

    /**
     * Only a presentation change marks the selected settings as modified.
     */
    @Override
    public void onSaveListStatus(SaveListStatusEvent event)
    {
        if (event.isPresentationChanged())
        {
            getDisplay().setModified(true);
        }
    }

    /**
     * Every SetAdvlistSettingsEvent fired in this class carries a non-null object, which this
     * handler needs in order to read isShowRelated.
     */
    @Override
    public void onSetAdvlistSettings(SetAdvlistSettingsEvent event)
    {
        currentSettings = event.getSettings();
        mode.setShowRelated(currentSettings.isShowRelated());
    }

    /**
     * Reacts to a pick in the drop-down: a null value clears the selection, and any other value is
     * loaded from the server by id.
     */
    @Override
    public void onValueChange(ValueChangeEvent<AdvlistSettingsShort> event)
    {
        if (event.getValue() == null)
        {
            currentSettings = null;
            getContext().getEventBus().fireEvent(new SetAdvlistSettingsEvent(new AdvlistSettingsClient()));
            // Clearing the selection drops currentSettings, broadcasts empty settings and resets
            // the active settings on the server.
            resetAdvlistSettings();
        }
        else
        {
            final ObjectListContext context = getContext();
            GetAdvlistSettingsAction action = actionFactory.getAdvlistSettingsAction(event.getValue().getId(), context);
            service.execute(action, new ContextualCallback<GetAdvlistSettingsResponse>(getContext()){
                @Override
                protected void handleSuccess(GetAdvlistSettingsResponse response)
                {
                    AdvlistSettingsClient settings = response.getSettings();
                    if (null != settings)
                    {
                        // When actualizeSettings returns true, the loaded settings are saved back
                        // with no result handling. The events below do not wait for that save.
                        if (checker.actualizeSettings(context, settings, context.getObjectList().getUuid()))
                            service.execute(
                                actionFactory.saveAdvlistSettingsAction(settings, context, true, false),
                                new BasicCallback<>());
                        getContext().getEventBus().fireEvent(new SetAdvlistSettingsEvent(settings));
                        // The first flag is true when the picked entry is not among
                        // privateSettings, for example when a shared setting is chosen.
                        getContext().getEventBus().fireEvent(new AdvlistSettingsHasChangedEvent(
                            !privateSettings.contains(event.getValue()),
                            false,
                            true));
                        getContext().getEventBus().fireEvent(new ChangeColumnsListEvent(false));
                        // The session copy of the settings is dropped once saved settings have
                        // been applied.
                        sessionSettingsHelper.removeSettingsFromSession(context.getObjectList().getUuid());
                    }
                }
            });
        }
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        registerHandler(getContext().getEventBus().addHandler(AddAdvlistSettingsToSelectToolEvent.getType(), this));
        registerHandler(getContext().getEventBus().addHandler(DeleteAdvlistSettingsEvent.getType(), this));
        registerHandler(getContext().getEventBus().addHandler(ResetDefaultAdvlistSettingsEvent.getType(), this));
        registerHandler(getDisplay().addValueChangeHandler(this));
        registerHandler(getContext().getEventBus().addHandler(SetAdvlistSettingsEvent.getType(), this));
        registerHandler(getContext().getEventBus().addHandler(AdvlistSettingsHasChangedEvent.getType(), this));
        registerHandler(getContext().getEventBus().addHandler(SaveListStatusEvent.getType(), this));
        registerHandler(getContext().getEventBus().addHandler(FillAdvlistSettingsToSelectToolEvent.getType(), this));

        // AdvlistSettingsHasChangedEvent is also heard on the presenter's own event bus, so
        // onAdvlistSettingsChanged runs for such events from either bus.
        registerHandler(eventBus.addHandler(AdvlistSettingsHasChangedEvent.getType(), this));
        registerHandler(getContext().getEventBus().addHandler(ResetAdvlistSettingsEvent.getType(), this));

        ((HasText) getDisplay().getActionTool())
                .setText(messages.settingsCustomization());
        // The action tool must implement HasClickHandlers as well as HasText; each click opens the
        // settings-list editor.
        registerHandler(((HasClickHandlers) getDisplay().getActionTool())
                .addClickHandler(new EditAdvlistSettingsListClickHandler()));
        // Runs last, after every handler above has been registered.
        advlistSettingsHelper.getData();
    }

    /**
     * Replaces any entry with the same id by a new short copy, then sorts the list by title. A
     * null list, as before onFillAdvlistSettings has run, is left alone.
     */
    private void addToSettings(List<AdvlistSettingsShort> list, AdvlistSettingsClient settings)
    {
        if (null == list)
            return;

        removeFromSettings(list, settings.getId());
        list.add(new AdvlistSettingsShort(settings));
        Collections.sort(list, ITitled.COMPARATOR);
    }

    /**
     * Rebuilds the drop-down: common entries first, then the empty item, then private entries that
     * do not equal a common one. Default flags on the entries are rewritten here to match
     * defaultId. Non-selectable entries are not added to the drop-down, though they still count
     * towards showing the action tool.
     */
    private void fillDisplay()
    {
        final Set<AdvlistSettingsShort> privateSettingsForList = Sets.newHashSet(privateSettings);
        privateSettingsForList.removeAll(commonSettings);
        getDisplay().clear();
        for (final AdvlistSettingsShort settings : commonSettings)
        {
            String style = resources.cellListStyle().commonSettings();
            if (defaultId == settings.getId())
            {
                // With defaultId 7, the entry with id 7 gets the default flag and the extra
                // default style, and any other entry still flagged as default loses the flag.
                settings.setDefault(true);
                style += " " + advlistResources.advlist().defaultInList();
            }
            else if (settings.isDefault())
            {
                settings.setDefault(false);
            }
            if (settings.isSelectable())
                getDisplay().addItem(settings, style);
        }

        // The empty item sits between the common and private groups.
        getDisplay().addEmptyItem();

        for (final AdvlistSettingsShort settings : privateSettingsForList)
        {
            String style = resources.cellListStyle().privateSettings();
            if (defaultId == settings.getId())
            {
                settings.setDefault(true);
                style += " " + advlistResources.advlist().defaultInList();
            }
            else if (settings.isDefault())
            {
                settings.setDefault(false);
            }
            if (settings.isSelectable())
                getDisplay().addItem(settings, style);
        }
        // The action tool is shown whenever any entry exists, selectable or not.
        getDisplay().setActionToolVisible(
            !commonSettings.isEmpty() || !privateSettingsForList.isEmpty());
    }

    /**
     * Matches are copied out of the live filtered view before removal, so the list is not changed
     * while that view is read. Every entry with the id goes, duplicates included, and a null list
     * is ignored.
     */
    private void removeFromSettings(List<AdvlistSettingsShort> list, Long id)
    {
        if (null == list)
            return;

        Collection<AdvlistSettingsShort> sameId = Sets.newHashSet(
                Collections2.filter(list, new HasId.FindByKeyPredicate(id)));
        list.removeAll(sameId);
    }

    /**
     * Asks the server to reset the active settings. On success the columns are reset,
     * ResetAdvlistSettingsEvent clears the modified mark through onResetAdvlistSettings, and the
     * session copy is removed.
     */
    private void resetAdvlistSettings()
    {
        ResetAdvlistActiveSettingsAction action = actionFactory.resetAdvlistActiveSettingsAction(getContext());
        service.execute(action, new ContextualCallback<EmptyResult>(getContext())
        {
            @Override
            protected void handleSuccess(EmptyResult response)
            {
                getContext().getEventBus().fireEvent(new ResetAdvlistColumnsEvent());
                getContext().getEventBus().fireEvent(new ResetAdvlistSettingsEvent());
                sessionSettingsHelper.removeSettingsFromSession(((ObjectListContext)getContext()).getObjectList().getUuid());
            }
        });
    }
}
