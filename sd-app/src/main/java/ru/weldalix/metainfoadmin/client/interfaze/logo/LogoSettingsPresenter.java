/*
 * Drives the logo settings screen: on bind it fills the view with one row per theme plus a login
 * logo row, taking current values from the interface settings context. It registers itself as the
 * rows' update handler and writes each change straight into the theme map and login settings it
 * took from that context. Before saving, validate rejects any row left in file mode with no file.
 */
package ru.weldalix.metainfoadmin.client.interfaze.logo;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.List;
import java.util.Map;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.personalsettings.PersonalSettingsContext;
import ru.weldalix.core.client.personalsettings.setting.SettingPresenter;
import ru.weldalix.core.client.personalsettings.themes.operator.ThemesExtractorOperator;
import ru.weldalix.core.client.validation.HasValidate;
import ru.weldalix.core.shared.interfacesettings.LoginLogoSettings;
import ru.weldalix.core.shared.interfacesettings.ThemeLogoSettings;
import ru.weldalix.core.shared.personalsettings.Theme;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfoadmin.client.interfaze.InterfaceSettingsContext;

public class LogoSettingsPresenter extends SettingPresenter<LogoSettingsDisplay>
        implements
            LogoSettingsUpdateHandler,
            HasValidate
{
    @Inject
    MetainfoUtils metainfoUtils;

    @Inject
    ThemesExtractorOperator themesExtractor;

    @Inject
    LogoResources resources;

    @Inject
    LogoSettingsMessages logoMessages;

    /**
     * Keyed by theme code; unset until onBind, so update callbacks must not arrive earlier.
     */
    private Map<String, ThemeLogoSettings> logoSettings;

    private LoginLogoSettings loginLogoSettings;

    @Inject
    protected LogoSettingsPresenter(LogoSettingsDisplay display, EventBus eventBus,
            @Assisted PersonalSettingsContext context)
    {
        super(display, eventBus, context);
    }

    @Override
    public void onLoginLogoSettingsUpdate(String fileUuid, boolean isStandartLogo)
    {
        // Mutates the object read from the context in onBind rather than replacing it.
        loginLogoSettings.setLogoStandart(isStandartLogo);
        loginLogoSettings.setLogoUuid(fileUuid);
    }

    @Override
    public void onLogoSettingsUpdate(String themeName, String fileUuid, boolean isStandartLogo)
    {
        // Replaces the whole entry, so a theme missing from the map gains one on its first change.
        logoSettings.put(themeName, new ThemeLogoSettings(themeName, fileUuid, isStandartLogo));
    }

    @Override
    public boolean validate()
    {
        // Theme rows are checked before the login row, and only the first failing check shows an
        // error.
        List<String> titles = getDisplay().getThemeTitlesWithIncorrectState();
        if (!titles.isEmpty())
        {
            dialogs.error(messages.incorrectThemesLogoState(StringUtilities.join(titles)), Dialogs.Buttons.OK);
            return false;
        }

        if (getDisplay().isLoginLogoInIncorrectState())
        {
            dialogs.error(messages.incorrectLoginLogoState(), Dialogs.Buttons.OK);
            return false;
        }
        return true;
    }

    @Override
    protected String getContainerTitle()
    {
        return logoMessages.logotypes();
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        getDisplay().getThemesLogoTitle().setText(logoMessages.systemLogotypes());
        getDisplay().getLoginLogoTitle().setText(logoMessages.loginLogotype());

        resources.style().ensureInjected();

        // The cast requires the assisted context to be an InterfaceSettingsContext.
        logoSettings = ((InterfaceSettingsContext)context).getThemesLogoSettings();
        // Registering the handler before the rows are added matters, because each row copies the
        // handler only when it is created.
        getDisplay().addUpdateHandler(this);

        for (Theme theme : themesExtractor.apply(getContext()))
        {
            String themeTitle = metainfoUtils.getLocalizedValue(theme.getTitle());
            // A theme with no stored entry defaults to the standard logo and an empty uuid, so its
            // row shows no uploaded file.
            boolean standart = true;
            String fileUuid = "";
            ThemeLogoSettings logo = logoSettings.get(theme.getCode());
            if (logo != null)
            {
                standart = logo.isLogoStandart();
                fileUuid = logo.getLogoUuid();
            }
            getDisplay().addTheme(theme.getCode(), themeTitle, fileUuid, logoMessages.standart(), standart);
        }

        loginLogoSettings = ((InterfaceSettingsContext)context).getLoginLogoSettings();
        getDisplay().addLoginLogo(logoMessages.allThemes(), loginLogoSettings.getLogoUuid(),
                logoMessages.systemLogotype(), loginLogoSettings.isLogoStandart());
    }
}
