/*
 * A centered image column that can show any boolean property of a setting. The assisted extractor
 * reads the flag, and the assisted code becomes the debug-div prefix. A flag of TRUE shows the OK
 * icon; false or null gives a null image, so the cell stays empty. The same class can therefore
 * back several columns that differ only in code and extractor.
 */
package ru.weldalix.metainfoadmin.client.fts.columns;

import com.google.common.base.Function;
import com.google.gwt.cell.client.ImageResourceCell;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.Column;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.metainfo.shared.elements.HasSearchable;
import ru.weldalix.metainfo.shared.elements.SearchSetting;

/**
 * Колонка готовности к поиску в таблице
 */
public class SearchableBooleanColumn extends Column<SearchSetting, ImageResource> implements IsColumn<SearchSetting, ImageResource>
{

    @Inject
    WidgetResources resources;
    @Inject
    ColumnRenderUtils renderUtils;
    
    /**
     * Column code, used only as the prefix of the debug div id.
     */
    String code;
    /**
     * Reads the flag to display. It may return null, which counts as not set.
     */
    Function<HasSearchable, Boolean> extractor;

    /**
     * Конструктор
     * @param resources для стилей
     * @param code код для id
     * @param extractor экстрактор boolean-значения 
     */
    @Inject
    public SearchableBooleanColumn(WidgetResources resources, @Assisted String code, @Assisted Function<HasSearchable, Boolean> extractor)
    {
        super(new ImageResourceCell());
        // Centers the icon in every cell of the column.
        setCellStyleNames(resources.all().alignCenter());
        this.code = code;
        this.extractor = extractor;
    }

    @Override
    public Column<SearchSetting, ImageResource> asColumn()
    {
        return this;
    }

    @Override
    public ImageResource getValue(SearchSetting attr)
    {
        // Boolean.TRUE.equals means that both null and false produce no icon.
        return Boolean.TRUE.equals(extractor.apply(attr)) ? resources.gIconOk() : null;
    }

    @Override
    public void render(com.google.gwt.cell.client.Cell.Context context, SearchSetting object, SafeHtmlBuilder sb) {
        // The marker div uses this column's own code, so each boolean column gets a distinct id.
        renderUtils.appendDivWithId(sb, object, code);
        super.render(context, object, sb);
    };
}
