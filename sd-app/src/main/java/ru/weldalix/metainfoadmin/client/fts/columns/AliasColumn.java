/*
 * A text column that shows a setting's search alias. Before the default text rendering, it writes
 * a debug div whose id combines "alias" with the setting's code.
 */
package ru.weldalix.metainfoadmin.client.fts.columns;

import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.TextColumn;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.metainfo.shared.elements.SearchSetting;

/**
 * Колонка таблицы настоек поиска
 */
public class AliasColumn extends TextColumn<SearchSetting> implements IsColumn<SearchSetting, String>
{
    @Inject
    ColumnRenderUtils renderUtils;
    
    /**
     * Конструктор
     */
    @Inject
    public AliasColumn(){}

    @Override
    public Column<SearchSetting, String> asColumn()
    {
        // The column is its own Column view, so the factory can add it directly.
        return this;
    }

    @Override
    public String getValue(SearchSetting attr)
    {
        return attr.getSearchAlias();
    }

    @Override
    public void render(com.google.gwt.cell.client.Cell.Context context, SearchSetting object, SafeHtmlBuilder sb) {
        // The marker div comes first, so it precedes the cell text. No div is written when the
        // setting or its code is null.
        renderUtils.appendDivWithId(sb, object, "alias");
        super.render(context, object, sb);
    };
}
