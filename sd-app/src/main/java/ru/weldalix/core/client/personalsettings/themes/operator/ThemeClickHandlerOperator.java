/*
 * Click handler bound to one theme string; a click stores that theme in the context as the current
 * operator-mode theme.
 */
package ru.weldalix.core.client.personalsettings.themes.operator;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.personalsettings.PersonalSettingsContext;
import ru.weldalix.core.client.personalsettings.themes.ThemeClickHandlerImpl;
import ru.weldalix.core.shared.phantomtypes.sdmode.OperatorMode;

/**
 * Обработчик клика по теме для панели персональных настроек для оператора
 *
 */
public class ThemeClickHandlerOperator extends ThemeClickHandlerImpl<OperatorMode>
{
    /**
     * Context and theme are assisted arguments, supplied for each theme item through a factory
     * rather than by the injector.
     */
    @Inject
    public ThemeClickHandlerOperator(@Assisted PersonalSettingsContext context, @Assisted String theme)
    {
        super(context, theme);
    }

    @Override
    public void onClick(ClickEvent event)
    {
        this.context.setCurrentThemeOperator(theme);
    }
}
