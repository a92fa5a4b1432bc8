/*
 * Carries the LicensingPolicy that answers a GetLicensingPolicyAction; AbstractSimpleResult from
 * gwt-dispatch holds the value.
 */
package ru.weldalix.core.shared.licensing;

import net.customware.gwt.dispatch.shared.AbstractSimpleResult;

import ru.weldalix.core.shared.licensing.policy.LicensingPolicy;

/**
 * Результат получения лицензионной политики
 */
public class GetLicensingPolicyResult extends AbstractSimpleResult<LicensingPolicy>
{
    /**
     * @param value результат
     */
    public GetLicensingPolicyResult(final LicensingPolicy value)
    {
        super(value);
    }

    /** ctor */
    @SuppressWarnings ("unused")
    protected GetLicensingPolicyResult()
    {
        // Leaves the policy unset; only the value constructor supplies one for a real reply.
        super();
    }
}
