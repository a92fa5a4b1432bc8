/*
 * Cell table style for the advanced list. It overrides cellTableStyle to combine the shared
 * constants and the common table CSS with AdvlistCellTable.css.
 */
package ru.weldalix.objectlist.client.extended.advlist;

import com.google.inject.Singleton;

import ru.weldalix.core.client.styles.CellTableResources;

@Singleton
public interface AdvlistCellTableResources extends CellTableResources
{
    @Override
    @Source({
            "ru/weldalix/core/client/styles/Constants.css",
            "ru/weldalix/core/client/styles/CommonCellTable.css",
            "AdvlistCellTable.css"
    })
    CellTableStyle cellTableStyle();
}
