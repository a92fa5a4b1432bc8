package ru.weldalix.advimport.client.admin.config.card.log;

import com.google.gwt.event.dom.client.HasClickHandlers;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.DataTable;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Дисплей таблицы логов импорта на карточке конфигурации импорта
 */
public interface AdvImportConfigCardLogDisplay extends Display
{
    /**
     * @return кнопка удаления всех логов
     */
    HasClickHandlers getDeleteButton();

    /**
     * @return таблица логов
     */
    DataTable<DtObject> getTable();
}
