/*
 * Accepts a catalog item place only when its UUID string is non-empty. An empty UUID makes
 * isApplicable return false, whatever else the place holds.
 */
package ru.weldalix.admin.client.activities;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.activity.ActivityCheck;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemPlace;

/**
 * Проверка применимости активности для позиции справочника.
 */
public class CatalogItemActivityCheck implements ActivityCheck<CatalogItemPlace>
{

    @Override
    public boolean isApplicable(CatalogItemPlace place)
    {
        return !StringUtilities.isEmpty(place.getUUID());
    }

}
