package ru.weldalix.core.server.license;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Кэш иерархии классов для полиси лицензирования.
 */
public interface LicensingPolicyHierarchyCache
{
    /**
     * Marks a class with no parent, since the map cannot store null values.
     */
    ClassFqn NULL_OBJECT = ClassFqn.parse("");
    
    /**
     * Очищает кэш.
     */
    void cleanCache();

    /**
     * Проверяет, есть ли класс в кэше.
     * @return true если находим. False если не находим
     */
    boolean contains(ClassFqn fqn);

    /**
     * Получает закэшированного родителя класса.
     * @return ClassFqn
     */
    ClassFqn get(ClassFqn fqn);

    /**
     * Добавляет родителя класса в кэш.
     */
    void put(ClassFqn fqn, ClassFqn value);

}
