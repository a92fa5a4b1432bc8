package ru.weldalix.core.shared;

import java.util.Collection;

/**
 * Интерфейс для сделования коллекции из "предметов" или их сериализации.
 * @param <T> то, что было предметом.
 */
public interface HasItems<T>
{
    /**
     * Добавить предмет.
     * @param item
     */
    void addItem(T item);
    
    /**
     * Добавить предмет с переходом на новую строку до и/или после.
     * @param item
     * @param isNewLineBefore
     */
    void addItem(T item, boolean isNewLineBefore);
    
    /**
     * Добавить предмет с переходом на новую строку до и/или после, и с отступом слева (в конструкции с разыменованием).
     * @param item
     * @param isNewLineBefore
     * @param indentSpaceCount
     */
    void addItem(T item, boolean isNewLineBefore, int indentSpaceCount);
    
    /**
     * Добавить коллекцию предметов.
     * @param items
     */
    void addItems(Collection<? extends T> items);
    
    /**
     * Добавить массив предметов.
     * @param items
     */
    void addItems(T... items);
    
    /**
     * Добавить предмет со сдвижкой слева на переданное значение (в конструкции с разыменованием).
     * @param item
     * @param indentSpaceCount
     */
    void addItemWithIndent(T item, int indentSpaceCount);
    
    /** 
     * Очистить.
     */
    void clear();
    
    /**
     * Получить количество предметов на данный момент.
     * @return
     */
    int getItemCount();
}
