package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap;

import com.google.inject.ImplementedBy;

import java.util.Map;

import ru.weldalix.metainfoadmin.client.TableDisplay;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemContentDisplay;

/**
 * Отображение содержимого элемента справочника вида "Таблица соответствий": строки таблицы и
 * панель кнопок
 */
@ImplementedBy(VMapItemContentDisplayImpl.class)
public interface VMapItemContentDisplay extends CatalogItemContentDisplay, TableDisplay<Map<String, Object>>
{
}
