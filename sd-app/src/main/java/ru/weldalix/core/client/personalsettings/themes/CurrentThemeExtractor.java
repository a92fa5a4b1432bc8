package ru.weldalix.core.client.personalsettings.themes;

import com.google.common.base.Function;

import ru.weldalix.core.client.personalsettings.PersonalSettingsContext;
import ru.weldalix.core.shared.phantomtypes.sdmode.ServiceDeskMode;

/**
 * Получатель текущей темы оформления
 *
 */
public interface CurrentThemeExtractor<M extends ServiceDeskMode> extends Function<PersonalSettingsContext, String>
{

}
