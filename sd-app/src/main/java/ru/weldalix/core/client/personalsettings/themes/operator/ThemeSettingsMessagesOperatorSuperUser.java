package ru.weldalix.core.client.personalsettings.themes.operator;

import com.google.gwt.i18n.client.LocalizableResource;

import ru.weldalix.core.client.personalsettings.themes.ThemeSettingsMessages;
import ru.weldalix.core.shared.phantomtypes.sdmode.OperatorMode;
import ru.weldalix.core.shared.phantomtypes.usertype.SuperUser;

/**
 * Локализация тем для панели персональных настроек для оператора от имени суперпользователя
 *
 */
@LocalizableResource.DefaultLocale("ru")
public interface ThemeSettingsMessagesOperatorSuperUser extends ThemeSettingsMessages<OperatorMode, SuperUser>
{
    // Все сообщения определены в родительском классе
}
