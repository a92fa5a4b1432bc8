package ru.weldalix.core.server.rest.statistic;

/**
 * JMX interface for REST call statistics.
 */
public interface RestStatisticsMBean
{
    /**
     * Количество последних вызовов для подсчета медианы.
     */
    int MEDIAN_LAST_NUMBER = 201;

    /**
     * Получить количество суммарное количество REST-вызовов, инициировавших действие.
     * @return количество вызовов
     */
    long getTotalCount();
    
    /**
     * Получить количество REST-вызовов, ошибочно обработанных.
     * @return количество ошибочных вызовов
     */
    long getTotalFail();
    
    /**
     * Получить суммарное время обаботки всех REST-вызовов.
     * @return время обработки
     */
    long getTotalTime();

    /**
     * Текст для печати  REST-статистики в виде табличного списка.
     * @return строка
     */
    String printRestInvocations();

    /**
     * Сбросить статистику к нулевым значениям.
     */
    void resetStatistics();
}
