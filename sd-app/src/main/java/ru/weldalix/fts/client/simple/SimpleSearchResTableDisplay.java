package ru.weldalix.fts.client.simple;

import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.view.client.HasData;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.DataTable;
import ru.weldalix.core.shared.IHasTitle;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * View of one result table for a single metaclass, with a caption (title) and an "all results"
 * link under it.
 */
public interface SimpleSearchResTableDisplay extends IsWidget, Display, IHasTitle
{
    /**
     * Добавляет в таблицу новую колонку
     * @param col - колонка
     * @param headerString - заголовок колонки
     */
    void addColumn(Column<DtObject, ?> col, String headerString);

    /**
     * @return Ссылка "Все результаты"
     */
    Anchor getAllResultsLink();

    /**
     * @return Делегат для {@link DataTable#setRowData(int, java.util.List)}, {@link DataTable#setRowCount(int)}
     */
    HasData<DtObject> getHasData();
    
    /**
     * Отображаемая таблица.
     */
    DataTable<DtObject> getTable();

    /**
     * Устанавливает текст ссылки "Все результаты"
     * @param text - текст ссылки
     */
    void setAllResultsLinkText(String text);
}
