package ru.weldalix.core.server.rest.logging;

/**
 * JMX management interface used to switch REST call logging on and off.
 */
public interface RestLoggerMBean
{
    /**
     * Отключить запись в лог.
     */
    void disableLogging();
    
    /**
     * Включить запись в лог.
     */
    void enableLogging();
    
    /**
     * Проверить включено ли логгирование.
     * @return включено ли логгирование
     */
    boolean isLoggingEnabled();
}
