/*
 * A column that shows the color linked to a setting's boost. The cell comes from the "colorView"
 * view presentation factory, and the value is the Color that SearchMapper returns for the boost. A
 * debug div built from "boostColor" and the code comes before the cell.
 */
package ru.weldalix.metainfoadmin.client.fts.columns;

import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.Column;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.metainfo.shared.elements.SearchSetting;
import ru.weldalix.metainfoadmin.client.fts.SearchMapper;

/**
 * Колонка для цвета характеристики в таблице
 */
public class BoostColorColumn extends Column<SearchSetting, Object> implements IsColumn<SearchSetting, Object>
{
    @Inject
    SearchMapper searchMaper;
    @Inject
    ColumnRenderUtils renderUtils;
    
    @Inject
    public BoostColorColumn(PresentationFactories presentationFactories)
    {
        // The cell is created once, in the constructor, and is shared by every row of this column.
        super(presentationFactories.getViewPresentationFactory("colorView").createCell(null));
    }

    @Override
    public Column<SearchSetting, Object> asColumn()
    {
        return this;
    }

    @Override
    public Object getValue(SearchSetting attr)
    {
        // Delegates to the mapper, which throws NullPointerException for a boost outside its fixed
        // set.
        return searchMaper.getBoostColor(attr.getSearchBoost());
    }
    @Override
    public void render(com.google.gwt.cell.client.Cell.Context context, SearchSetting object, SafeHtmlBuilder sb) {
        renderUtils.appendDivWithId(sb, object, "boostColor");
        // The marker div goes first, then the color cell.
        super.render(context, object, sb);
    };
}
