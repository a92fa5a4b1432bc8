/*
 * Drives the dialog that saves an advanced list's settings, either as a new set or over the set
 * being edited. On bind it first asks the server for the global advanced-list properties. Only in
 * that callback does it fill the form values, create the property container and decide whether the
 * sharing checkbox is enabled. On apply it validates, builds settings from the form values and
 * dispatches a save action. The save callback closes the dialog, drops the list's session settings
 * and fires events so the list and its settings selector pick up the saved result. contextProps
 * and propertyValues are handed to the property container, and onApply reads the user's choices
 * back from propertyValues.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings;

import com.google.common.collect.Sets;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import java.util.Collection;
import java.util.HashSet;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.CurrentUser;
import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.content.SafeContextualCallback;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertiesEngineGinjector;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerPresenter;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactory;
import ru.weldalix.core.shared.advlist.AdvListProperties;
import ru.weldalix.core.shared.dispatch.GetAdvListPropertiesAction;
import ru.weldalix.core.shared.dispatch.GetAdvListPropertiesResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.extended.advlist.AdvlistSettingsHasChangedEvent;
import ru.weldalix.objectlist.client.extended.advlist.tempsettings.AdvlistSessionSettingsHelper;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.AdvlistActionFactory;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.AddAdvlistSettingsToSelectToolEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.AdvListSettingsMessages;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.SetAdvlistSettingsEvent;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;
import ru.weldalix.objectlist.shared.advlist.SaveAdvlistSettingsAction;
import ru.weldalix.objectlist.shared.advlist.SaveAdvlistSettingsResponse;

// <u><b>Примечание: используется для редактирования и сохранения настроек расширенного списка</b></u>
public class AdvlistSettingsPresenter<F extends ObjectForm> extends OkCancelPresenter<PropertyDialogDisplay>
{
    /**
     * Имплементация колбека в случае сохранения настроек.<br>
     */
    private class SaveAdvlistCallback extends SafeContextualCallback<SaveAdvlistSettingsResponse>
    {

        /**
         * Whether the save was requested in "new" mode; it is passed unchanged to
         * AddAdvlistSettingsToSelectToolEvent.
         */
        private final boolean newSettings;

        public SaveAdvlistCallback(boolean newSettings)
        {
            // The list context and this dialog's display are handed to the contextual callback
            // base together.
            super(context, getDisplay());
            this.newSettings = newSettings;
        }

        @Override
        protected void handleSuccess(SaveAdvlistSettingsResponse response)
        {
            // The dialog is closed and unbound before any event is fired, then the temporary
            // session settings stored under this content's UUID are removed.
            getDisplay().hide();
            unbind();

            sessionSettingsHelper.removeSettingsFromSession(content.getUuid());
            AdvlistSettingsClient settings = response.getSettings();
            context.getEventBus().fireEvent(new AddAdvlistSettingsToSelectToolEvent(settings, newSettings));
            // True only when the saved settings have no common owners and the current user is not
            // an admin: a non-admin saving unshared settings gives true, and an admin always gives
            // false.
            boolean noOwners = settings.getCommonOwners().isEmpty() & !securityHelper.getCurrentUser().isAdmin();
            context.getEventBus().fireEvent(new SetAdvlistSettingsEvent(settings));
            // noOwners is forwarded with both remaining flags set to false.
            context.getEventBus()
                    .fireEvent(new AdvlistSettingsHasChangedEvent(noOwners,false ,false));
        }
    }

    /**
     * Context values for the property controllers: the edited settings, whether the current user
     * may edit them, and the class FQN. getMode reads isCurrentUserSettings from here, so that
     * flag must be stored first.
     */
    private IProperties contextProps = new MapProperties();

    @Inject
    private PropertiesEngineGinjector.PropertyContainerPresenterFactory containerFactory;

    @Inject
    private PropertyControllerFactory<AdvlistSettings, F> propertyFactory;

    @Inject
    private Processor validation;

    @Inject
    private AdvListSettingsMessages messages;

    @Inject
    private DispatchAsync service;

    @Inject
    private SecurityHelper securityHelper;

    @Inject
    @Named("everybody")
    private DtObject allDtObject;

    /**
     * Form values keyed by property code, starting from the injected defaults. initPropertyValues
     * overwrites all five codes in either mode, and onApply and buildAdvlistSettings read them
     * back when saving.
     */
    @Inject
    @Named("defaultPropertyValuesAdvlistSettings")
    private IProperties propertyValues;

    @Inject
    private AdvlistActionFactory actionFactory;

    @Inject
    private AdvlistSessionSettingsHelper sessionSettingsHelper;

    @Inject
    private ObjectListBase content;

    @Inject
    private ObjectListContext context;

    /**
     * Supplies the settings being edited; every access goes through get(). initCommonCheckBox
     * writes the share flags onto the object it returns.
     */
    @Inject
    private Provider<AdvlistSettingsClient> settings;

    /**
     * Stays null until the GetAdvListPropertiesAction response arrives; initCommonCheckBox reads
     * its share-view rule from it.
     */
    private AdvListProperties globalSettings;

    /**
     * Created in bindProperties; initCommonCheckBox uses its context, so it must run after this
     * container is bound.
     */
    private PropertyContainerPresenter propertyContainer;

    @Inject
    public AdvlistSettingsPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Nothing is sent if any validator fails. The mode currently held in the form decides whether
     * the save creates new settings. The default checkbox value and a fixed true are passed to the
     * action factory together with the list context.
     */
    @Override
    public void onApply()
    {
        if (!validation.validate())
        {
            return;
        }
        Boolean newSettings = "new".equals(propertyValues.getProperty("modeAdvlistSettings"));

        final AdvlistSettings settings = buildAdvlistSettings();
        boolean def = Boolean.TRUE.equals(propertyValues.getProperty("defaultCheckboxAdvlistSettings"));
        SaveAdvlistSettingsAction action = actionFactory.saveAdvlistSettingsAction(settings, newSettings, def, true, context);
        service.execute(action, new SaveAdvlistCallback(newSettings));
    }

    /**
     * The form is built only inside the success callback because initCommonCheckBox needs
     * globalSettings. If the request fails, bindProperties never runs.
     */
    @Override
    protected void onBind()
    {
        super.onBind();

        service.execute(new GetAdvListPropertiesAction(), new BasicCallback<GetAdvListPropertiesResult>()
        {
            @Override
            protected void handleSuccess(GetAdvListPropertiesResult response)
            {
                globalSettings = response.getSettings();
                bindProperties();
            }
        });
    }

    /**
     * Values are filled before the container is created, because the container receives
     * propertyValues and contextProps. The checkbox state is set only after bind(), because it
     * works through the container's context.
     */
    private void bindProperties()
    {
        initPropertyValues();
        getDisplay().setCaptionText(messages.settingsSaving());

        propertyContainer = containerFactory.createSimple(AdvlistSettingsFormGinModule.PROPERTIES,
                getDisplay(), propertyFactory, contextProps, propertyValues, validation);

        propertyContainer.bind();

        initCommonCheckBox();
    }

    /**
     * Owners come from the share tree only when the common checkbox is checked; otherwise an empty
     * set is used, so the tree's contents are ignored. Example: checked, with the tree holding the
     * "everybody" object, gives a one-element UUID set; unchecked gives an empty set whatever the
     * tree holds.
     */
    private AdvlistSettings buildAdvlistSettings()
    {
        boolean commonSettings = Boolean.TRUE.equals(propertyValues.getProperty("commonCheckboxAdvlistSettings"));
        Collection<DtObject> commonOwners = commonSettings
            ? (Collection<DtObject>) propertyValues.getProperty("commonTreeAdvlistSettings") : Sets.newHashSet();
        HashSet<String> commonUuids = Sets.newHashSet(CommonUtils.extractUuids(commonOwners));
        AdvlistSettings result = new AdvlistSettings(settings.get());
        result.setTitle( (String) propertyValues.getProperty("titleAdvlistSettings"));
        result.setOwnerUuids(commonUuids);
        return result;
    }

    /**
     * Returns "current" only when the settings already have a non-zero id and the current user may
     * edit them. An id of 0 or someone else's settings give "new". Must run after
     * initPropertyValues has stored isCurrentUserSettings.
     */
    private String getMode()
    {
        boolean isCurrentUserSettings = (Boolean) contextProps.getProperty("isCurrentUserSettings");
        if(!(settings.get().getId() == 0 || !isCurrentUserSettings)) return "current";
        return "new";
    }

    /**
     * The sharing checkbox is enabled when the user may share (global share view "any", or admin),
     * or when editing existing own settings that already have common owners. Example: a non-admin
     * under a non-"any" share view editing own saved settings with one owner gets it enabled; the
     * same user creating new settings gets it disabled. When disabled, a refresh is started for
     * the container and the controller for its next operation is refreshed.
     */
    private void initCommonCheckBox()
    {
        PropertyContainerContext pContext = propertyContainer.getContext();

        boolean userCanShare = "any".equals(globalSettings.getShareView())
                || securityHelper.getCurrentUser().isAdmin();
        boolean modeCurrent = "current".equals(getMode()); //это значит, что настройки текущие, а не "new"
        boolean sharedView = isCurrentUserSetting() && !settings.get().getCommonOwners().isEmpty();

        settings.get().setUserCanShare(userCanShare);
        settings.get().setSharedView(sharedView);
        if (!(userCanShare || (modeCurrent && sharedView)))
        {
            pContext.setDisabled("commonCheckboxAdvlistSettings");
            pContext.getRefreshProcess().startForContainer();
            pContext.getPropertyControllers().get(pContext.getRefreshProcess().getNextOperation()).refresh();
        }
        else
        {
            pContext.setEnabled("commonCheckboxAdvlistSettings", true);
        }
    }

    /**
     * contextProps is filled first because getMode reads from it. In "new" mode the form starts
     * blank: empty title, both checkboxes off, and the share tree preset to the "everybody"
     * object. In "current" mode it mirrors the edited settings, with the common checkbox on
     * exactly when they have common owners.
     */
    private void initPropertyValues()
    {
        contextProps.setProperty("advlistSettings", settings.get());
        contextProps.setProperty("isCurrentUserSettings", isCurrentUserSetting());
        contextProps.setProperty("classFqn", content.getFqnOfClass());

        String mode = getMode();
        propertyValues.setProperty("modeAdvlistSettings", mode);
        if ("new".equals(mode))
        {
            propertyValues.setProperty("titleAdvlistSettings", "");
            propertyValues.setProperty("commonCheckboxAdvlistSettings", false);
            propertyValues.setProperty("defaultCheckboxAdvlistSettings", false);
            propertyValues.setProperty("commonTreeAdvlistSettings", Sets.newHashSet(allDtObject));
        }
        else
        {
            propertyValues.setProperty("titleAdvlistSettings", settings.get().getTitle());
            propertyValues.setProperty("commonCheckboxAdvlistSettings", !settings.get().getCommonOwners().isEmpty());
            propertyValues.setProperty("commonTreeAdvlistSettings", settings.get().getCommonOwners());
            propertyValues.setProperty("defaultCheckboxAdvlistSettings", settings.get().isDefaultSettings());
        }
    }

    /**
     * True for admins, for settings whose author UUID is empty, or when the author UUID equals the
     * current user's UUID.
     */
    private boolean isCurrentUserSetting()
    {
        CurrentUser currentUser = securityHelper.getCurrentUser();
        return currentUser.isAdmin() || StringUtilities.isEmpty(settings.get().getAuthor().getUUID())
                || currentUser.getUUID().equals(settings.get().getAuthor().getUUID());
    }

}
