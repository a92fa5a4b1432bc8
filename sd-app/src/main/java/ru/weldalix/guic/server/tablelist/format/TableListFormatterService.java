package ru.weldalix.guic.server.tablelist.format;

import java.util.ArrayList;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.guic.shared.components.TableList;

/**
 * Интерфейс сервиса для форматирования таблицы
 * 
 */
public interface TableListFormatterService
{

    /**
     * Форматирует данные таблицы
     * 
     * @param data данные
     * @param tableList таблица
     * @return форматированные данные
     */
    ArrayList<DtObject> format(ArrayList<DtObject> data, TableList tableList);
}
