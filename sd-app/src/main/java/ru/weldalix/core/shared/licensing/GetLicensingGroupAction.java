package ru.weldalix.core.shared.licensing;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Действие получения лицензионной группы
 */
public class GetLicensingGroupAction implements Action<GetLicensingGroupResult>
{
}
