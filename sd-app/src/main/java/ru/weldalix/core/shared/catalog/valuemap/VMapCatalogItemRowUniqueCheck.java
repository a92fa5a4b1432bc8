package ru.weldalix.core.shared.catalog.valuemap;

import com.google.common.base.Predicate;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Проверка на уникальность строки.<br>
 * 
 */
public class VMapCatalogItemRowUniqueCheck
{
    private final Collection<String> sourceAttrs;
    private final List<Map<String, Object>> rows;

    /**
     * Конструктор
     * 
     * @param sourceAttrs - набор кодов атрибутов на основе которых проверяем
     * @param rows - строки таблицы
     */
    public VMapCatalogItemRowUniqueCheck(Collection<String> sourceAttrs, List<Map<String, Object>> rows)
    {
        this.sourceAttrs = sourceAttrs;
        this.rows = rows;
    }

    /**
     * Проверяет, что заданная строка уникальна в рамках заданного набора строк и на основе кодов атрибутов
     * 
     * @param newRow - новая строка
     * @return true если новая строка уникальна
     */
    public boolean isRowUnique(Map<String, Object> newRow)
    {
        // The new row is unique only if every existing row differs from it on at least one source
        // attribute; an empty row list is always unique.
        Predicate<Map<String, Object>> filter = new VMapCatalogItemCardElementUniquePredicate(newRow, sourceAttrs);
        // A rows list that already holds newRow still passes, because the predicate accepts an
        // equal row.
        return FunctionalIterables.make(rows).all(filter);
    }
}
