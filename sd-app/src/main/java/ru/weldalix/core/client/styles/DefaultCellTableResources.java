/*
 * Narrows the table style to DefaultCellTableStyle, built from shared constants, common table CSS
 * and its own stylesheet.
 */
package ru.weldalix.core.client.styles;

import com.google.inject.Singleton;

@Singleton
public interface DefaultCellTableResources extends CellTableResources
{
    /**
     * Sheets are concatenated in the listed order, so later files can override earlier rules.
     */
    @Source(
        {"ru/weldalix/core/client/styles/Constants.css",
            "ru/weldalix/core/client/styles/CommonCellTable.css", "DefaultCellTableStyle.css"})
    DefaultCellTableStyle cellTableStyle();

    interface DefaultCellTableStyle extends CellTableStyle
    {
        @ClassName("imageCell")
        String imageCell();
    }
}
