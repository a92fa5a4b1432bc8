/*
 * Receives logo changes from rows: the login logo, or a theme's logo by name.
 */
package ru.weldalix.metainfoadmin.client.interfaze.logo;

public interface LogoSettingsUpdateHandler
{
    void onLoginLogoSettingsUpdate(String fileUuid, boolean isStandartLogo);

    void onLogoSettingsUpdate(String themeName, String fileUuid, boolean isStandartLogo);
}
