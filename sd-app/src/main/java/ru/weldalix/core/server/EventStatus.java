package ru.weldalix.core.server;

/**
 * Статус при фиксации 
 */
public enum EventStatus
{
    /**
     * Успешно
     */
    OK,
    
    /**
     * Ошибка
     */
    FAIL;
}
