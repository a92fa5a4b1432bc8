/*
 * Treats a catalog place as applicable only when its code is non-empty, so a place without a code
 * is rejected by this check.
 */
package ru.weldalix.admin.client.activities;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.activity.ActivityCheck;
import ru.weldalix.metainfo.client.CatalogPlace;

/**
 * Проверка применимости активности для справочника.
 */
public class CatalogActivityCheck implements ActivityCheck<CatalogPlace>
{
    @Override
    public boolean isApplicable(CatalogPlace place)
    {
        return !StringUtilities.isEmpty(place.getCode());
    }
}
