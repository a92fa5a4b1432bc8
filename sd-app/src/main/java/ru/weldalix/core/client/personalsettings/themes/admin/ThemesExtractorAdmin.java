/*
 * Gives admin mode only those themes of the context that pass the admin display predicate.
 */
package ru.weldalix.core.client.personalsettings.themes.admin;

import com.google.common.collect.Collections2;

import java.util.Collection;

import ru.weldalix.core.client.personalsettings.PersonalSettingsContext;
import ru.weldalix.core.client.personalsettings.themes.ThemesExtractor;
import ru.weldalix.core.shared.personalsettings.Theme;
import ru.weldalix.core.shared.phantomtypes.sdmode.AdminMode;

/**
 * Вытаскивает темы из контекста панели персональных настроек для админа
 *
 */
public class ThemesExtractorAdmin implements ThemesExtractor<AdminMode>
{
    @Override
    public Collection<Theme> apply(PersonalSettingsContext input)
    {
        // Guava's filter returns a live view, not a copy, so later changes to the context's theme
        // collection show through it.
        return Collections2.filter(input.getThemes(), Theme.DISPLAYED_IN_ADMIN_MODE_PREDICATE);
    }
}
