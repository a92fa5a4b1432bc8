/*
 * Holds the favicon and tab title settings taken from the interface settings context and keeps
 * them in step with the display. onBind loads both settings objects, registers itself as the
 * display's update handler and fills the display. From then on, each handler call writes straight
 * into those objects. validate checks them before saving: custom favicon mode needs a file, and a
 * custom title may be at most 255 characters. onBind must run before validate or any update, since
 * both settings fields start as null.
 */
package ru.weldalix.metainfoadmin.client.interfaze.tabheader;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.personalsettings.PersonalSettingsContext;
import ru.weldalix.core.client.personalsettings.setting.SettingPresenter;
import ru.weldalix.core.client.validation.HasValidate;
import ru.weldalix.core.shared.interfacesettings.FaviconSettings;
import ru.weldalix.core.shared.interfacesettings.TabTitleSettings;
import ru.weldalix.metainfoadmin.client.interfaze.InterfaceSettingsContext;

/**
 * Processes TabHeader settings.
 */
public class TabHeaderSettingsPresenter extends SettingPresenter<TabHeaderSettingsDisplay>
        implements
            TabHeaderSettingsUpdateHandler,
            HasValidate
{
  
    @Inject
    TabHeaderResources resources;
    
    @Inject
    TabHeaderSettingsMessages tabHeaderMessages;

    private FaviconSettings faviconSettings;
    private TabTitleSettings tabTitleSettings;
    private static final int TAB_TITLE_MAX_LENGTH = 255;

    /**
     * Creates new presenter for TabHeaderSettings
     * @param display - display
     * @param context - context
     * @param eventBus - event bus
     */
    @Inject
    protected TabHeaderSettingsPresenter(TabHeaderSettingsDisplay display, EventBus eventBus,
            @Assisted PersonalSettingsContext context)
    {
        super(display, eventBus, context);
    }
    
    @Override
    public boolean validate()
    {
        // Custom mode with an empty uuid means no file was uploaded, or the uploaded file was
        // removed.
        if (!faviconSettings.isFaviconStandard() && faviconSettings.getFaviconUuid().isEmpty())
        {
            dialogs.error(messages.incorrectFaviconState(), Dialogs.Buttons.OK);
            onFaviconSettingsUpdate(false, null);
            return false;
        }
        String tabTitle = tabTitleSettings.getTabTitle();
        // Titles longer than 255 characters are rejected only in custom mode; for example, a 300
        // character title reports 300 and 255.
        if (!tabTitleSettings.isTabTitleStandard() && tabTitle != null && tabTitle.length() > TAB_TITLE_MAX_LENGTH) 
        {
            dialogs.error(messages.tabTitleIsTooLarge(tabTitle.length(), TAB_TITLE_MAX_LENGTH), Dialogs.Buttons.OK);
            onTabTitleSettingsUpdate(false, null);
            return false;
        }
        return true;
    }
    
    @Override
    protected void onBind()
    {
        super.onBind();
        resources.style().ensureInjected();
        // The cast requires the factory to be given an InterfaceSettingsContext; any other context
        // type throws ClassCastException here.
        faviconSettings = ((InterfaceSettingsContext)context).getFaviconSettings();
        tabTitleSettings = ((InterfaceSettingsContext)context).getTabTitleSettings();
        // The handler is set before init, so the display already has it when its widgets are
        // filled.
        getDisplay().setUpdateHandler(this);
        getDisplay().init(faviconSettings, tabTitleSettings);
    }
    
    @Override
    public void onFaviconSettingsUpdate(boolean isStandardFavicon, String faviconUuid)
    {
        // The mode is always written. A null uuid keeps the current file, while an empty string
        // clears it, which validate then rejects in custom mode.
        faviconSettings.setFaviconStandard(isStandardFavicon);
        if (faviconUuid != null)
        {
            faviconSettings.setFaviconUuid(faviconUuid);
        }
    }

    @Override
    public void onTabTitleSettingsUpdate(boolean isStandardTabTitle, String tabTitle)
    {
        // The mode is always written. A null title keeps the current text, so a radio click never
        // erases a typed title.
        tabTitleSettings.setTabTitleStandard(isStandardTabTitle);
        if (tabTitle != null)
        {
            tabTitleSettings.setTabTitle(tabTitle);
        }
    }
    
    @Override
    protected String getContainerTitle()
    {
        // Supplies the heading shown above this setting's container.
        return tabHeaderMessages.title();
    }
}
