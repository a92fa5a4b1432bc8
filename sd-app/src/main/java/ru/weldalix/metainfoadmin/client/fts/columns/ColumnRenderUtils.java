package ru.weldalix.metainfoadmin.client.fts.columns;

import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.shared.HasCode;

/**
 * Набор общих утилит для колонок
 */
public class ColumnRenderUtils
{
    @Inject
    CommonHtmlTemplates htmlTemplates;

    /**
     * Вставка div-кода со специальным id в sb
     * @param sb билдер в который необходимо вставить
     * @param attr также определяющмй код
     * @param columnCode префикс код в который вставить
     */
    public void appendDivWithId(SafeHtmlBuilder sb, HasCode attr, String columnCode)
    {
        // When the setting or its code is null, nothing is appended, so the cell has no marker.
        if (null != attr && null != attr.getCode())
        {
            // The id is "gwt-debug-<columnCode>.<code>". For example, column "alias" and code
            // "title" give "gwt-debug-alias.title".
            sb.append(htmlTemplates.divWithId("gwt-debug-" + columnCode + "." + attr.getCode()));
        }
    }
}
