package ru.weldalix.common.shared.utils;

import java.util.Set;

/**
 * Набор именованных свойств: чтение и запись значений по имени.
 */
public interface ISProperties
{
    /**
     * @return значение свойства или null, если его нет
     */
    <T> T getProperty(String name);

    /**
     * @return значение свойства или значение по умолчанию, если свойства нет
     */
    <T> T getProperty(String name, T defaultValue);

    /**
     * @return true, если свойство с таким именем есть (даже со значением null)
     */
    boolean hasProperty(String name);

    /**
     * @return имена всех свойств
     */
    Set<String> propertyNames();

    /**
     * Устанавливает значение свойства
     */
    <T> void setProperty(String name, T value) throws UnsupportedOperationException;
}
