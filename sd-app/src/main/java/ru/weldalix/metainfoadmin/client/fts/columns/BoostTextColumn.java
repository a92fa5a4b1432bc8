/*
 * A text column that shows the descriptive text for a setting's boost, looked up through
 * SearchMapper. The constructor gives every cell the searchConfigBoostText style. Rendering starts
 * with a debug div built from "boostText" and the setting's code.
 */
package ru.weldalix.metainfoadmin.client.fts.columns;

import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.TextColumn;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.metainfo.shared.elements.SearchSetting;
import ru.weldalix.metainfoadmin.client.fts.SearchMapper;

/**
 * Колонка характеристики в таблице
 */
public class BoostTextColumn extends TextColumn<SearchSetting> implements IsColumn<SearchSetting, String>
{
    @Inject
    SearchMapper searchMaper;
    @Inject
    ColumnRenderUtils renderUtils;

    /**
     * Конструктор
     * @param resources для стилей
     */
    @Inject
    public BoostTextColumn(WidgetResources resources)
    {
        // Applies the boost-text style class to every cell of this column.
        setCellStyleNames(resources.additional().searchConfigBoostText());
    }

    @Override
    public Column<SearchSetting, String> asColumn()
    {
        return this;
    }

    @Override
    public String getValue(SearchSetting attr)
    {
        // Only boost values known to the mapper resolve; any other value throws
        // NullPointerException inside the mapper.
        return searchMaper.getBoostText(attr.getSearchBoost());
    }

    @Override
    public void render(com.google.gwt.cell.client.Cell.Context context, SearchSetting object, SafeHtmlBuilder sb) {
        // The marker div is placed ahead of the text and omitted when the code is null.
        renderUtils.appendDivWithId(sb, object, "boostText");
        super.render(context, object, sb);
    };
}
