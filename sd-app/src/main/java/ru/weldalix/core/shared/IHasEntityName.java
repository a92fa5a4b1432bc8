package ru.weldalix.core.shared;

/**
 * Флекс объекта, отвечающий за поддержку представления имени 
 * 
 * <br>
 * 
 */
public interface IHasEntityName
{
    /**
     * May return null when no name is set.
     */
    String getEntityName();
}
