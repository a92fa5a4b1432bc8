package ru.weldalix.core.server.dispatch.mbean;

/**
 * Интерфейс JMX для логирования запросов к серверу
 */
public interface RPCRequestStatisticMBean
{
    /**
     * Максимальное число хранимых запросов
     */
    public static final int MAX_LOGGED_REQUESTS_COUNT = 1000;

    /**
     * Выключает логирование Dispatch-аций
     */
    public void disableLogging();

    /**
     * Включает логирование Dispatch-аций
     */
    public void enableLogging();

    /**
     * @return включено логирование или нет
     */
    public boolean isLoggingEnabled();

    /**
     * Выводит сохраненные в буфер запросы
     */
    public String printStatistic();

    /**
     * Сбросить статистику
     */
    public void resetStatistics();
}
