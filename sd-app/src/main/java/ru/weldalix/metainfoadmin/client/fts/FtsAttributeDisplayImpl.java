/*
 * Gives TableDisplayImpl a dedicated cell table resource bundle for SearchSetting rows.
 */
package ru.weldalix.metainfoadmin.client.fts;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.user.cellview.client.CellTable;

import ru.weldalix.metainfo.shared.elements.SearchSetting;
import ru.weldalix.metainfoadmin.client.TableDisplayImpl;

/**
 * Класс-полуабстракция создания таблицы с атрибутами fts.
 */
public class FtsAttributeDisplayImpl extends TableDisplayImpl<SearchSetting>
{
    /**
     * Created once through GWT.create and shared by every instance of the display.
     */
    static final AttributeCellTableResources cellTableResource = GWT.create(AttributeCellTableResources.class);

    public FtsAttributeDisplayImpl()
    {
        super(cellTableResource);
    }

    /**
     * Интерфейс для подключения стилей.
     */
    public static interface AttributeCellTableResources extends CellTable.Resources
    {
        /**
         * GWT concatenates the four style sheets in the listed order into one
         * CatalogCellTableStyle, so the local AttributeCellTableStyle.css comes last.
         */
        @ClientBundle.Source({ "ru/weldalix/core/client/styles/Constants.css", "ru/weldalix/core/client/styles/CommonCellTable.css",
                "ru/weldalix/metainfoadmin/client/AdminCommonCellTable.css", "AttributeCellTableStyle.css" })
        CatalogCellTableStyle cellTableStyle();
    }
}
