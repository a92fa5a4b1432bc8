package ru.weldalix.core.server.dispatch.mbean;

/**
 * Интерфейс для JMX
 * 
 */
public interface DispatchStatisticMBean
{
    /**
     * Размер буфера к-рый хранит значения для медиана
     */
    int MEDIAN_LAST_NUMBER = 201;

    /**
     * Выключает логирование Dispatch-аций
     */
    public void disableLogging();

    /**
     * Включает логирование Dispatch-аций
     */
    public void enableLogging();

    /**
     * @return количество dispatch-вызовов
     */
    public long getTotalCount();

    /**
     * Возвращает количество запросов вызвавших ошибку
     */
    public long getTotalFail();

    /**
     * @return вернет общее время обработки RPC запросов
     */
    public long getTotalTime();

    /**
     * Получить общее количество SQL запросов выполненных в рамках Dispatch вызовов
     */
    public long getSqlCount();

    /**
     * @return включено логирование или нет
     */
    public boolean isLoggingEnabled();

    /**
     * Возвращает статистику по всем Action-ам в виде таблицы с разделителем ';'
     */
    public String printActions();

    /**
     * Сбросить статистику
     */
    public void resetStatistics();
}
