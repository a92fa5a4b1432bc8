/*
 * Assisted-injection factory contract that makes the click handler for one theme button, per
 * service desk mode.
 */
package ru.weldalix.core.client.personalsettings.themes;

import com.google.gwt.event.dom.client.ClickHandler;

import ru.weldalix.core.client.personalsettings.PersonalSettingsContext;
import ru.weldalix.core.shared.phantomtypes.sdmode.ServiceDeskMode;

/**
 * Фабрика для обработчиков выбора темы
 *
 */
public interface ThemeClickHandlerFactory<M extends ServiceDeskMode>
{
	/**
	 * Both arguments become the handler's assisted fields.
	 */
	ClickHandler create(PersonalSettingsContext context, String theme);
}
