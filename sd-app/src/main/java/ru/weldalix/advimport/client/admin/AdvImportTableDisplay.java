package ru.weldalix.advimport.client.admin;

import ru.weldalix.metainfoadmin.client.TableDisplay;

/**
 * Дисплей таблицы объектов расширенного импорта (конфигураций, подключений)
 *
 * @param <T> тип объектов таблицы
 */
public interface AdvImportTableDisplay<T> extends TableDisplay<T>
{
}
