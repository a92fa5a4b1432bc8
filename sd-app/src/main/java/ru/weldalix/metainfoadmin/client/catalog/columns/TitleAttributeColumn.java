/*
 * Table column for catalog items that hands each whole DtObject row to a safe-HTML cell drawn by
 * the catalog item renderer, and offers itself to catalog tables through IsCatalogColumn under the
 * debug id "title".
 */
package ru.weldalix.metainfoadmin.client.catalog.columns;

import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.IdentityColumn;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.columns.SafeHtmlCell;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Колонка заголовков
 */
public class TitleAttributeColumn extends IdentityColumn<DtObject> implements IsCatalogColumn<DtObject>
{
    @Inject
    public TitleAttributeColumn(CatalogItemCellRenderer ciCellRenderer)
    {
        super(new SafeHtmlCell<>(ciCellRenderer));
    }

    @Override
    public Column<DtObject, DtObject> asColumn()
    {
        return this;
    }

    @Override
    public String getDebugId()
    {
        return "title";//$NON-NLS$
    }    
}
