package ru.weldalix.core.client.personalsettings.themes.admin;

import com.google.gwt.i18n.client.LocalizableResource;

import ru.weldalix.core.client.personalsettings.themes.ThemeSettingsMessages;
import ru.weldalix.core.shared.phantomtypes.sdmode.AdminMode;
import ru.weldalix.core.shared.phantomtypes.usertype.UserType;

/**
 * Локализация тем для панели персональных настроек для админа
 *
 */
@LocalizableResource.DefaultLocale("ru")
public interface ThemeSettingsMessagesAdmin<U extends UserType> extends ThemeSettingsMessages<AdminMode, U>
{
    // Все сообщения определены в родительском классе

}
