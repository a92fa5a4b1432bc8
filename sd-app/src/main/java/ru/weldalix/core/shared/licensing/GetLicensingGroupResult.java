/*
 * Carries the list of license groups that answers a GetLicensingGroupAction, keeping it through
 * SimpleResult.
 */
package ru.weldalix.core.shared.licensing;

import java.util.ArrayList;

import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Результат запроса лицензионной группы
 */
public class GetLicensingGroupResult extends SimpleResult<ArrayList<LicenseGroupDto>>
{
    /**
     * @param value результат
     */
    public GetLicensingGroupResult(final ArrayList<LicenseGroupDto> value)
    {
        super(value);
    }

    /**
     * The no-arg form leaves the value unset; a real reply is built with the list constructor.
     */
    protected GetLicensingGroupResult()
    {
        super();
    }
}
