/*
 * Table column for the value-map catalog list that shows each row's linked class as a clickable
 * link. getValue reads the row's "code" and its "attributeClass" object and builds a metaclass
 * link titled with that class's title. It then wraps the link in an element whose id is the code
 * plus ".objects".
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.valuemap;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.user.cellview.client.Column;
import com.google.inject.Inject;

import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.widgets.columns.ClickableSafeHtmlTextCell;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.columns.IsCatalogColumn;

/**
 * Колонка в каталоге таблиц значений.
 */
public class VMapCatalogObjectsColumn extends Column<DtObject, SafeHtml> implements IsCatalogColumn<SafeHtml>
{
    @Inject Formatters formatters;
    @Inject CommonHtmlTemplates templates;

    @Inject
    public VMapCatalogObjectsColumn(ClickableSafeHtmlTextCell cell)
    {
        super(cell);
    }

    @Override
    public Column<DtObject, SafeHtml> asColumn()
    {
        return this;
    }

    @Override
    public String getDebugId()
    {
        // Matches the "linkedClasses" key under which VMapContentColumnsProvider registers this
        // column.
        return "linkedClasses";
    }

    @Override
    public SafeHtml getValue(DtObject object)
    {
        String code = (String)object.getProperty("code");
        // Each row must carry an attributeClass DtObject, because getMetaClass and getTitle are
        // called on it directly.
        DtObject classObject = (DtObject)object.getProperty("attributeClass");
        SafeHtml linkToMetaClass = formatters.linkToMetaClass(classObject.getMetaClass(), classObject.getTitle());
        // For example, code "priority" gives the element id "priority.objects".
        return templates.textWithId(code + ".objects", linkToMetaClass);
    }

}
