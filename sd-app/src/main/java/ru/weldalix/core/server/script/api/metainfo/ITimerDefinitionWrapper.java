package ru.weldalix.core.server.script.api.metainfo;

/**
 * Определение счетчика времени, доступное в скриптах
 */
public interface ITimerDefinitionWrapper
{
    /**
     * Возвращает код счетчика
     */
    String getCode();

    /**
     * Возвращает описание счетчика
     */
    String getDescription();

    /**
     * Возвращает код атрибута нормативного времени
     */
    String getResolutionTimeAttribute();

    /**
     * Возвращает код атрибута класса обслуживания
     */
    String getServiceTimeAttribute();

    /**
     * Возвращает метрику времени
     */
    String getTimeMetric();

    /**
     * Возвращает код атрибута таймзоны
     */
    String getTimeZoneAttribute();

    /**
     * Возвращает название счетчика
     */
    String getTitle();

    /**
     * Удален ли счетчик
     */
    boolean isRemoved();

    /**
     * Является ли счетчик системным
     */
    boolean isSystem();
}
