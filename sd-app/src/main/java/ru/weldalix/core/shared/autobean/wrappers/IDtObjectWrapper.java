package ru.weldalix.core.shared.autobean.wrappers;

/**
 * Интерфейс простого AutoBean'а для {@link DtObject}
 */
public interface IDtObjectWrapper
{
    /**
     * @return метакласс объекта
     */
    public String getFqn();

    /**
     * @return наименование DtObject
     */
    public String getTitle();

    /**
     * Уникальный идентификатор объекта (UUID - unique identifier).
     *
     * @return уникальный идентификатор
     */
    public String getUuid();
}
