package ru.weldalix.core.client.personalsettings.themes;

import com.google.gwt.event.dom.client.ClickHandler;

import ru.weldalix.core.shared.phantomtypes.sdmode.ServiceDeskMode;

/**
 * Обработчик выбора темы
 *
 */
public interface ThemeClickHandler<M extends ServiceDeskMode> extends ClickHandler
{

}
