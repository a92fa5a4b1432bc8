package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.settings.Settings;

/**
 * Запрос на получение настроек
 */
public class GetSettingsAction implements Action<SimpleResult<Settings>>
{

}
