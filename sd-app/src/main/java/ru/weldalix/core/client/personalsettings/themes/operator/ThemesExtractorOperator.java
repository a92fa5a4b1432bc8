/*
 * Gives operator mode every theme in the context, unfiltered, ordered by the admin display
 * comparator.
 */
package ru.weldalix.core.client.personalsettings.themes.operator;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import ru.weldalix.core.client.personalsettings.PersonalSettingsContext;
import ru.weldalix.core.client.personalsettings.themes.ThemesExtractor;
import ru.weldalix.core.shared.personalsettings.Theme;
import ru.weldalix.core.shared.phantomtypes.sdmode.OperatorMode;

/**
 * Вытаскивает темы из контекста панели персональных настроек для оператора
 *
 */
public class ThemesExtractorOperator implements ThemesExtractor<OperatorMode>
{
    @Override
    public Collection<Theme> apply(PersonalSettingsContext input)
    {
        // Copying first means the sort never reorders the context's own collection.
        List<Theme> themes = Lists.newArrayList(input.getThemes());
        // Collections.sort is stable, so themes the comparator treats as equal keep their original
        // relative order.
        Collections.sort(themes, Theme.DISPLAYED_IN_ADMIN_MODE_COMPARATOR);
        return themes;
    }
}
