/*
 * The table's edit column. Before the command images, it writes a div whose id is "gwt-debug-"
 * followed by the setting's code, with no column prefix.
 */
package ru.weldalix.metainfoadmin.client.fts.columns;

import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import ru.weldalix.core.client.widgets.columns.CommandMultiImageColumn;
import ru.weldalix.metainfo.shared.elements.SearchSetting;

/**
 * Колонка редактирования настроек поиска атрибута
 */
public class SearchEditColumn extends CommandMultiImageColumn<SearchSetting>
{
    @Override
    public void render(com.google.gwt.cell.client.Cell.Context context, SearchSetting object, SafeHtmlBuilder sb) {
        sb.append(
                SafeHtmlUtils.fromSafeConstant("<div id=\"gwt-debug-"+object.getCode()+"\"></div>"));
        super.render(context, object, sb);
    };
}
