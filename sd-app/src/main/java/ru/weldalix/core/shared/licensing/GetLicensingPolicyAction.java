package ru.weldalix.core.shared.licensing;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Действие получения лицензионной политики
 */
public class GetLicensingPolicyAction implements Action<GetLicensingPolicyResult>
{
}
