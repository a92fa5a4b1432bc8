package ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime;

import com.google.gwt.user.cellview.client.Column;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.utils.DtoAsyncDataProvider;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemContentDisplay;

/**
 * View for a service time item, holding a table of periods and a table of exclusions.
 */
@ImplementedBy(ServiceTimeItemContentDisplayImpl.class)
public interface ServiceTimeItemContentDisplay extends CatalogItemContentDisplay
{
    /**
     * Pass this as headerString for a column without header text.
     */
    public String NO_HEADER_TITLE = "";

    /**
     * Добавить колонку в таблицу исключений графика работы.
     * 
     * @param col
     *            Колонка.
     * @param headerString
     *            Значение в заголовке.
     */
    void addExclusionColumn(Column<DtObject, ?> col, String headerString);

    /**
     * Добавить колонку в таблицу периодов графика работы.
     * 
     * @param col
     *            Колонка.
     * @param headerString
     *            Значение в заголовке.
     */
    void addPeriodColumn(Column<DtObject, ?> col, String headerString);

    ButtonToolBarDisplay getExclusionToolBar();

    /**
     * Binds the provider to the exclusion table; the criteria decide which rows are loaded.
     */
    void initExclusionDataProvider(DtoCriteria dtoCriteria, DtoAsyncDataProvider dataProvider);

    void initPeriodDataProvider(DtoCriteria dtoCriteria, DtoAsyncDataProvider dataProvider);

    /**
     * Reloads both tables while keeping their current visible ranges.
     */
    void refresh();

    void setExclusionCaption(String caption);

    void setPeriodCaption(String caption);
}
