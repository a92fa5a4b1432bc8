package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Действие для получения данных настройки детального отображения
 */
public class GetAdvListPropertiesAction implements Action<GetAdvListPropertiesResult>
{
}
