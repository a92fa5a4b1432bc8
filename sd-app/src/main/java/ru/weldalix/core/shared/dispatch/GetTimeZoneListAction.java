/*
 * Dispatch action carrying one flag, answered with GetGwtTimeZonesResult.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Запрос на получение таймзон
 */
public class GetTimeZoneListAction implements Action<GetGwtTimeZonesResult>
{

    private boolean needCatalogItemTimeZones;

    public GetTimeZoneListAction(boolean needCatalogItemTimeZones)
    {
        this.needCatalogItemTimeZones = needCatalogItemTimeZones;
    }

    /**
     * Package-private no-argument constructor, which leaves the flag at its default of false.
     */
    GetTimeZoneListAction()
    {
    }

    public boolean isNeedCatalogItemTimeZones()
    {
        return needCatalogItemTimeZones;
    }

}
