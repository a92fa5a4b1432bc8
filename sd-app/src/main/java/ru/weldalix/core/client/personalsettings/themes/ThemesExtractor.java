package ru.weldalix.core.client.personalsettings.themes;

import com.google.common.base.Function;

import java.util.Collection;

import ru.weldalix.core.client.personalsettings.PersonalSettingsContext;
import ru.weldalix.core.shared.personalsettings.Theme;
import ru.weldalix.core.shared.phantomtypes.sdmode.ServiceDeskMode;

/**
 * Получатель темой оформления
 */
public interface ThemesExtractor<M extends ServiceDeskMode> extends Function<PersonalSettingsContext, Collection<Theme> >
{

}
