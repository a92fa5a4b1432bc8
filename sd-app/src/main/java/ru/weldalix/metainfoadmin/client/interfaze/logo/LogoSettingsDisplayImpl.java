/*
 * Builds the logo settings view from a UiBinder template with two containers: one for a single
 * login logo row and one for a row per theme. Each add method creates a LogoSettingsWidget, sets
 * its uuid, its mode and the stored update handler, and appends it; the validation queries later
 * walk those containers.
 */
package ru.weldalix.metainfoadmin.client.interfaze.logo;

import com.google.common.collect.Lists;
import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import java.util.Iterator;
import java.util.List;

import ru.weldalix.core.client.personalsettings.setting.SettingDisplayImpl;

public class LogoSettingsDisplayImpl extends SettingDisplayImpl implements LogoSettingsDisplay
{
    interface SettingDisplayImplUiBinder extends UiBinder<FlowPanel, LogoSettingsDisplayImpl>
    {
    }
    private static SettingDisplayImplUiBinder uiBinder = GWT.create(SettingDisplayImplUiBinder.class);
    @UiField
    public Label title;
    @UiField
    public Label themesLogoTitle;
    @UiField
    public Label loginLogoTitle;
    @UiField
    public FlowPanel loginLogoContainer;
    @UiField
    public FlowPanel themesLogoContainer;
    /**
     * Copied into each row when it is created, so addUpdateHandler must run before the add
     * methods; rows added earlier keep a null handler.
     */
    private LogoSettingsUpdateHandler handler;

    @Override
    public void addLoginLogo(String title, String fileUuid, String standartButtonTitle, boolean standart)
    {
        // A null theme name marks the row as the login logo, which makes the widget report through
        // onLoginLogoSettingsUpdate.
        LogoSettingsWidget w = new LogoSettingsWidget(null, title, standartButtonTitle);
        w.setLogoFileUuid(fileUuid);
        w.setLogoStandart(standart);
        w.setLogoSettingsUpdateHandler(handler);
        loginLogoContainer.add(w);
    }

    @Override
    public void addTheme(String themeName, String themeTitle, String fileUuid, String standartButtonTitle,
            boolean standart)
    {
        LogoSettingsWidget w = new LogoSettingsWidget(themeName, themeTitle, standartButtonTitle);
        w.setLogoFileUuid(fileUuid);
        w.setLogoStandart(standart);
        w.setLogoSettingsUpdateHandler(handler);
        themesLogoContainer.add(w);
    }

    @Override
    public void addUpdateHandler(LogoSettingsUpdateHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public Label getLoginLogoTitle()
    {
        return loginLogoTitle;
    }

    @Override
    public Label getThemesLogoTitle()
    {
        return themesLogoTitle;
    }

    @Override
    public List<String> getThemeTitlesWithIncorrectState()
    {
        List<String> titles = Lists.newArrayList();
        for (Iterator<Widget> iterator = themesLogoContainer.iterator(); iterator.hasNext();)
        {
            // The cast relies on addTheme being the only way rows enter this container.
            LogoSettingsWidget logo = (LogoSettingsWidget)iterator.next();
            if (logo.isIncorrectState())
            {
                // Collects the displayed, localized titles, which the presenter joins into its
                // error message.
                titles.add(logo.themeTitle.getValue());
            }
        }
        return titles;
    }

    @Override
    public Label getTitleLabel()
    {
        return title;
    }

    @Override
    public boolean isLoginLogoInIncorrectState()
    {
        // Checks only the first row, so addLoginLogo must have run before this is called.
        LogoSettingsWidget logo = (LogoSettingsWidget)loginLogoContainer.iterator().next();
        return logo.isIncorrectState();
    }

    @Override
    protected void initWidget()
    {
        initWidget(uiBinder.createAndBindUi(this));
    }
}
