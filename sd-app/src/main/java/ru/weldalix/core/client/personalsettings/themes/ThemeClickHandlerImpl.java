/*
 * Holds the settings context and the chosen theme code for a theme button's click handler;
 * subclasses supply onClick.
 */
package ru.weldalix.core.client.personalsettings.themes;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.personalsettings.PersonalSettingsContext;
import ru.weldalix.core.shared.phantomtypes.sdmode.ServiceDeskMode;

/**
 * Базовый класс-обработчик выбора темы
 *
 */
public abstract class ThemeClickHandlerImpl<M extends ServiceDeskMode> implements ThemeClickHandler<M>
{
    protected final PersonalSettingsContext context;
    protected final String theme;

    /**
     * Both values come from ThemeClickHandlerFactory.create; the two assisted parameters differ in
     * type, so no names are needed.
     */
    @Inject
    public ThemeClickHandlerImpl(@Assisted PersonalSettingsContext context, @Assisted String theme)
    {
        this.context = context;
        this.theme = theme;
    }
}
