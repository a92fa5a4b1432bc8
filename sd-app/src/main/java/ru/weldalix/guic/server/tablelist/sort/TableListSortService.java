package ru.weldalix.guic.server.tablelist.sort;

import java.util.ArrayList;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.guic.shared.components.tablelist.TableListSort;

/**
 * Сервис для сортировки данных таблицы
 */
public interface TableListSortService
{
    /**
     * Метод для сортировки данных таблицы
     * @param data данные
     * @param sorts сортировки таблицы
     */
    void sort(ArrayList<DtObject> data, ArrayList<TableListSort> sorts);
}
