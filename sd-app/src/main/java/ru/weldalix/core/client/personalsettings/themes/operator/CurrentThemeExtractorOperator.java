/*
 * Reads the theme the personal settings context currently holds for operator mode, from a context
 * field separate from the admin one.
 */
package ru.weldalix.core.client.personalsettings.themes.operator;

import ru.weldalix.core.client.personalsettings.PersonalSettingsContext;
import ru.weldalix.core.client.personalsettings.themes.CurrentThemeExtractor;
import ru.weldalix.core.shared.phantomtypes.sdmode.OperatorMode;

/**
 * Вытаскивает текущую тему из контекста панели персональных настроек для оператора
 *
 */
public class CurrentThemeExtractorOperator implements CurrentThemeExtractor<OperatorMode>
{

    @Override
    public String apply(PersonalSettingsContext input)
    {
        return input.getCurrentThemeOperator();
    }

}
