/*
 * Reads the theme that the personal settings context currently holds for admin mode, so shared
 * theme code can fetch it without knowing the mode.
 */
package ru.weldalix.core.client.personalsettings.themes.admin;

import ru.weldalix.core.client.personalsettings.PersonalSettingsContext;
import ru.weldalix.core.client.personalsettings.themes.CurrentThemeExtractor;
import ru.weldalix.core.shared.phantomtypes.sdmode.AdminMode;

/**
 * Вытаскивает текущую тему из контекста панели персональных настроек для админа
 *
 */
public class CurrentThemeExtractorAdmin implements CurrentThemeExtractor<AdminMode>
{
    @Override
    public String apply(PersonalSettingsContext input)
    {
        return input.getCurrentThemeAdmin();
    }
}
