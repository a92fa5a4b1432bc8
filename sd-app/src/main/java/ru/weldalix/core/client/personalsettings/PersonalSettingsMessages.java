package ru.weldalix.core.client.personalsettings;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Russian is the default locale for these messages.
 */
@LocalizableResource.DefaultLocale("ru")
public interface PersonalSettingsMessages extends Messages
{
	/** Заголовок вкладки*/
	String interfaze();

    /** Сообщение, которое нужно показать, когда заголовок вкладки слишком длинный */
    String tabTitleIsTooLarge(int titleLength, int maxLength);

    /** Сообщение, которое нужно показать, когда состояние логотипа в логин-форме некорректно */
    String incorrectLoginLogoState();

    /** Сообщение, которое нужно показать, когда состояние логотипа используемой темы некорректно */
    String incorrectThemesLogoState(String themeName);

    /** Сообщение, которое нужно показать, когда состояние ассоциированной с вкладкой пиктограммы некорректно */
    String incorrectFaviconState();

    /** Личные настройки */
    String personalSettings();
}
