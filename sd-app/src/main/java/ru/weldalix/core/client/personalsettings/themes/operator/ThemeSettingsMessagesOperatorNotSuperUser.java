package ru.weldalix.core.client.personalsettings.themes.operator;

import com.google.gwt.i18n.client.LocalizableResource;

import ru.weldalix.core.client.personalsettings.themes.ThemeSettingsMessages;
import ru.weldalix.core.shared.phantomtypes.sdmode.OperatorMode;
import ru.weldalix.core.shared.phantomtypes.usertype.NotSuperUser;

/**
 * Локализация тем для панели персональных настроек для оператора от имени обычного пользователя
 *
 */
@LocalizableResource.DefaultLocale("ru")
public interface ThemeSettingsMessagesOperatorNotSuperUser<U extends NotSuperUser>
        extends ThemeSettingsMessages<OperatorMode, U>
{
    // Все сообщения определены в родительском классе

}
