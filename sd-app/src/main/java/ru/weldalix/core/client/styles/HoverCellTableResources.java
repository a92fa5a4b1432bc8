/*
 * Adds hover and stat class names, placing HoverCellTableStyle.css before
 * DefaultCellTableStyle.css in the combined sheet.
 */
package ru.weldalix.core.client.styles;

import com.google.inject.Singleton;

@Singleton
public interface HoverCellTableResources extends DefaultCellTableResources
{
    @Source(
        {"ru/weldalix/core/client/styles/Constants.css", "ru/weldalix/core/client/styles/CommonCellTable.css",
            "HoverCellTableStyle.css", "DefaultCellTableStyle.css"})
    HoverCellTableStyle cellTableStyle();

    interface HoverCellTableStyle extends DefaultCellTableStyle
    {
        /**
         * ClassName ties each accessor to the CSS class of that exact name.
         */
        @ClassName("hover")
        String hover();

        @ClassName("stat")
        String stat();
    }
}
