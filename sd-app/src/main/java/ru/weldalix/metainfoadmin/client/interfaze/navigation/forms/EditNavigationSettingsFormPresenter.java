/*
 * Presents a form with three checkboxes that switch the top menu, the left menu and the
 * breadcrumbs on or off. init must run before binding, because onBind reads the current flags from
 * the settings. On apply, the checkbox values are written into the same settings object, which is
 * then handed to the callback; the presenter itself sends nothing to the server.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.forms;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.metainfoadmin.client.PropertyFormDisplay;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.NavigationSettingsMessages;

public class EditNavigationSettingsFormPresenter extends OkCancelPresenter<PropertyFormDisplay> implements CallbackPresenter<NavigationSettings, NavigationSettings>
{
    @Inject
    private NavigationSettingsMessages messages;
    /**команда для сохранения настроек */
    AsyncCallback<NavigationSettings> saveCallback;
    /**сами настройки навигации, которые собираемся редактировать */
    NavigationSettings settings;
    
    @Inject @Named("checkBox") HasProperties.Property<Boolean> showTopMenu;
    
    @Inject @Named("checkBox") HasProperties.Property<Boolean> showLeftMenu;
    
    @Inject @Named("checkBox") HasProperties.Property<Boolean> showBreadCrumb;
    

    /**
     * Конструктор.
     * @param display - {@link PropertyFormDisplay}.
     * @param eventBus - {@link EventBus}.
     */
    @Inject
    public EditNavigationSettingsFormPresenter(PropertyFormDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void init(NavigationSettings settings, AsyncCallback<NavigationSettings> callback)
    {
        this.settings = settings;
        this.saveCallback = callback;
    }
    
    @Override
    public void onApply()
    {
        // No validation is done here: the checkbox values overwrite the flags of the object given
        // to init, in place.
        settings.setShowTopMenu(showTopMenu.getValue());
        settings.setShowLeftMenu(showLeftMenu.getValue());
        settings.setShowBreadCrumb(showBreadCrumb.getValue());
        // Saving is left to the callback, which receives the modified settings object.
        saveCallback.onSuccess(settings);
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        setCaption(messages.vivsibilityEditing());
        
        showTopMenu.setCaption(messages.showTopMenu());
        showTopMenu.ensureDebugId("showTopMenu");
        // Needs settings from init; a missing init call would fail here with a null settings
        // object.
        showTopMenu.setValue(settings.isShowTopMenu());
        getDisplay().add(showTopMenu);
        
        showLeftMenu.setCaption(messages.showLeftMenu());
        showLeftMenu.ensureDebugId("showLeftMenu");
        showLeftMenu.setValue(settings.isShowLeftMenu());
        getDisplay().add(showLeftMenu);
        
        showBreadCrumb.setCaption(messages.showBreadCrumb());
        showBreadCrumb.ensureDebugId("showBreadCrumb");
        showBreadCrumb.setValue(settings.isShowBreadCrumb());
        getDisplay().add(showBreadCrumb);
        
        // Shown only after all three checkboxes have been added.
        getDisplay().display();
        
    }

}
