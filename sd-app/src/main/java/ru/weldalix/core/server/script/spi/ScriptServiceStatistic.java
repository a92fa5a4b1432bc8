/*
 * Defines per-script timing statistics. start returns a Sync tracker for one execution, and its
 * callbacks mark compile, run and outcome. The collected data can be read as a map or as text, or
 * cleared.
 */
package ru.weldalix.core.server.script.spi;

import java.util.Map;

import ru.weldalix.core.shared.Script;

/**
 * Сбор статистики по скриптам
 */
public interface ScriptServiceStatistic
{
    static interface Sync
    {
        /**
         * Начало выполнения
         */
        void beforeRun();

        /**
         * Конец компиляции
         */
        void endCompile();

        void fail(String message);

        String getExceptionMessage();

        String getExecutionStatus();

        Script getScript();

        void success();
    }

    public void clear();

    public Map<String, String> getStatistic();

    public String printStatistic();

    public String printStatisticNoBody();

    public void resetCache();

    public Sync start(Script script);

    /**
     * Capacity of each bounded queue of recent timings that the implementation keeps for medians,
     * min and max.
     */
    static final int MEDIAN_COLLECTION_SIZE = 201;
}
