/*
 * Localized labels for the logo settings screen, with Russian as the default locale.
 */
package ru.weldalix.metainfoadmin.client.interfaze.logo;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

@LocalizableResource.DefaultLocale("ru")
public interface LogoSettingsMessages extends Messages
{
    /**
     * Used as the title of the login logo row, which applies to every theme.
     */
    String allThemes();

    String fromFile();

    String loginLogotype();

    String logotypes();

    String standart();

    String systemLogotype();

    String systemLogotypes();
}
