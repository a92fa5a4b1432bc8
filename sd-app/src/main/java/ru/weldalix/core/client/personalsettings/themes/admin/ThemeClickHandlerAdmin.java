/*
 * Click handler bound to one theme string; a click records that theme as the context's current
 * admin-mode theme.
 */
package ru.weldalix.core.client.personalsettings.themes.admin;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.personalsettings.PersonalSettingsContext;
import ru.weldalix.core.client.personalsettings.themes.ThemeClickHandlerImpl;
import ru.weldalix.core.shared.phantomtypes.sdmode.AdminMode;

/**
 * Обработчик клика по теме для панели персональных настроек для админа
 *
 */
public class ThemeClickHandlerAdmin extends ThemeClickHandlerImpl<AdminMode>
{
    /**
     * Both arguments are assisted, so the caller of the factory supplies them for each theme item
     * instead of the injector.
     */
    @Inject
    public ThemeClickHandlerAdmin(@Assisted PersonalSettingsContext context, @Assisted String theme)
    {
        super(context, theme);
    }

    @Override
    public void onClick(ClickEvent event)
    {
        this.context.setCurrentThemeAdmin(theme);
    }

}
