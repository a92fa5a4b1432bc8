/*
 * A column that takes its value and rendering from TitleColumn. It adds a debug div whose id is
 * built from "title" and the setting's code, placed ahead of the cell content.
 */
package ru.weldalix.metainfoadmin.client.fts.columns;

import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.Column;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.core.client.widgets.columns.TitleColumn;
import ru.weldalix.metainfo.shared.elements.SearchSetting;

/**
 * Колонка атрибутов в таблице
 */
public class AttributeTitleColumn extends TitleColumn<SearchSetting> implements IsColumn<SearchSetting, String>
{
    @Inject
    ColumnRenderUtils renderUtils;

    @Inject
    public AttributeTitleColumn(){}

    @Override
    public Column<SearchSetting, String> asColumn()
    {
        // Returns itself, so the factory can add it as a plain Column.
        return this;
    }
    @Override
    public void render(com.google.gwt.cell.client.Cell.Context context, SearchSetting object, SafeHtmlBuilder sb) {
        // Written before the inherited rendering and skipped for a null code.
        renderUtils.appendDivWithId(sb, object, "title");
        super.render(context, object, sb);
    };
}
