/*
 * A text column that shows the localized name of a setting's search analyzer, looked up through
 * SearchMapper. Before the default text rendering, it writes a debug div whose id is built from
 * "analyzer" and the setting's code.
 */
package ru.weldalix.metainfoadmin.client.fts.columns;

import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.TextColumn;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.metainfo.shared.elements.SearchSetting;
import ru.weldalix.metainfoadmin.client.fts.SearchMapper;

/**
 * Колонка анализатора
 */
public class AnalyzerColumn extends TextColumn<SearchSetting> implements IsColumn<SearchSetting, String>
{
    @Inject
    SearchMapper searchMaper;
    @Inject
    ColumnRenderUtils renderUtils;

    /**
     * Конструктор
     */
    @Inject
    public AnalyzerColumn(){}
    
    @Override
    public Column<SearchSetting, String> asColumn()
    {
        return this;
    }

    @Override
    public String getValue(SearchSetting attr)
    {
        // Translates the stored analyzer code to its message text. A code unknown to the mapper
        // gives null.
        return searchMaper.getAnalyzerText(attr.getSearchAnalyzer());
    }
    
    @Override
    public void render(com.google.gwt.cell.client.Cell.Context context, SearchSetting object, SafeHtmlBuilder sb) {
        // The marker div goes before the cell text and is skipped when the setting's code is null.
        renderUtils.appendDivWithId(sb, object, "analyzer");
        super.render(context, object, sb);
    };
}
