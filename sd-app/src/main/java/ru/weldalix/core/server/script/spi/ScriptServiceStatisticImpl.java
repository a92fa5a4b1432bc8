/*
 * Gathers timing and failure statistics per distinct script body. start creates a SyncImpl that
 * notes nanoTime at creation, and endCompile and beforeRun record the phase boundaries. success or
 * fail then folds the durations, in milliseconds, into one MimeStat shared by every run with the
 * same body, kept in a concurrent map. Each MimeStat holds running totals in atomic counters and
 * only the most recent 201 compile and run times. The map can be dumped as text or as a map, or
 * emptied; resetCache is delegated to the script service.
 */
package ru.weldalix.core.server.script.spi;

import com.google.common.base.Function;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.Script;

/**
 * Сбор статистики по скриптам
 */
public class ScriptServiceStatisticImpl implements ScriptServiceStatistic
{

    /**
     * Status texts exposed by getExecutionStatus, set in turn by the SyncImpl constructor,
     * endCompile, beforeRun, success and fail.
     */
    public enum ScriptStatus
    {
        SUCCESS("success"),
        FAIL("fail"),
        END_COMPILE("endCompile"),
        BEFORE_RUN("beforeRun"),
        INIT("init");

        private String text;

        ScriptStatus(String text)
        {
            this.text = text;
        }

        public String getText()
        {
            return text;
        }
    }

    /**
     * Статистика для определенного тела скрипта
     */
    private static class MimeStat
    {
        private static final String VALUE_DELIMETER = "\n----------------------------------------\n";

        /**
         * Number of finished runs, counting both successes and failures.
         */
        private AtomicLong count = new AtomicLong();
        private AtomicLong compileTime = new AtomicLong();
        private AtomicLong runTime = new AtomicLong();
        private AtomicLong totalTime = new AtomicLong(); // начиная от создания Sync
        private AtomicLong fail = new AtomicLong();
        /**
         * Overwritten by every finished run, so it holds the number from the latest run's script
         * info, or 0 when that info was null.
         */
        private AtomicLong scriptNumber = new AtomicLong();

        /**
         * Sliding windows of recent per-run milliseconds: pushValue evicts the oldest entry when
         * full. Medians, min and max therefore cover at most the last MEDIAN_COLLECTION_SIZE runs,
         * while the AtomicLong totals cover all runs.
         */
        ArrayBlockingQueue<Long> compileTimes = new ArrayBlockingQueue<>(MEDIAN_COLLECTION_SIZE);
        ArrayBlockingQueue<Long> runTimes = new ArrayBlockingQueue<>(MEDIAN_COLLECTION_SIZE);

        @Override
        public String toString()
        {
            // Min and max print "-" for an empty window, because Collections.min and
            // Collections.max throw NoSuchElementException on an empty collection.
            StringBuilder sb = new StringBuilder(VALUE_DELIMETER).append("script number: ")
                    .append(scriptNumber.get())
                    .append(";\n")
                    .append("total count: ")
                    .append(count.get())
                    .append(";\n")
                    .append("compile time median: ")
                    .append(CollectionUtils.getMedian(compileTimes))
                    .append(" ms;\n")
                    .append("run time median: ")
                    .append(CollectionUtils.getMedian(runTimes))
                    .append(" ms;\n")
                    .append("fail count: ")
                    .append(fail.get())
                    .append(";\n")
                    .append("compile time: ")
                    .append(compileTime.get())
                    .append(" ms;\n")
                    .append("run time: ")
                    .append(runTime.get())
                    .append(" ms;\n")
                    .append("total time: ")
                    .append(totalTime.get())
                    .append(" ms;\n")
                    .append("compile time min: ")
                    .append(compileTimes.isEmpty() ? "-" : Collections.min(compileTimes))
                    .append(" ms;\n")
                    .append("compile time max: ")
                    .append(compileTimes.isEmpty() ? "-" : Collections.max(compileTimes))
                    .append(" ms;\n");
            return sb.toString();
        }
    }

    /**
     * Реализация {@link ScriptServiceStatistic.Sync}
     */
    private final class SyncImpl implements Sync
    {
        /** Скрипт */
        private final Script script;

        /** Время начала обработки */
        private final long start;

        /** Время конца компиляции */
        private long endCompile;

        /** Время начала run */
        private long beforeRun;

        /**
         * Starts empty and changes only when fail is called.
         */
        private String exceptionMessage;
        private String executionStatus;

        public SyncImpl(Script script)
        {
            this.script = script;
            this.start = System.nanoTime();
            this.executionStatus = ScriptStatus.INIT.getText();
            this.exceptionMessage = "";
        }

        @Override
        public void beforeRun()
        {
            beforeRun = System.nanoTime();
            this.executionStatus = ScriptStatus.BEFORE_RUN.getText();
        }

        @Override
        public void endCompile()
        {
            endCompile = System.nanoTime();
            this.executionStatus = ScriptStatus.END_COMPILE.getText();
        }

        @Override
        public void fail(String errorMessage)
        {
            // Statistics are recorded before the status changes, so if end throws, the status
            // still shows the previous phase.
            end(false);
            this.executionStatus = ScriptStatus.FAIL.getText();
            this.exceptionMessage = errorMessage;
        }

        @Override
        public String getExceptionMessage()
        {
            return this.exceptionMessage;
        }

        @Override
        public String getExecutionStatus()
        {
            return this.executionStatus;
        }

        @Override
        public Script getScript()
        {
            return script;
        }

        @Override
        public void success()
        {
            end(true);
            this.executionStatus = ScriptStatus.SUCCESS.getText();
        }

        protected void end(boolean success)
        {
            long end = System.nanoTime();
            // The get, putIfAbsent, get sequence handles two threads finishing the first run of a
            // new body at once. putIfAbsent keeps a single MimeStat and both threads re-read that
            // one, so no counts land in a discarded instance.
            MimeStat mimeStat = stat.get(script.getBody());
            if (null == mimeStat)
            {
                stat.putIfAbsent(script.getBody(), new MimeStat());
                mimeStat = stat.get(script.getBody());
            }
            mimeStat.count.incrementAndGet();
            // endCompile stays 0 unless endCompile() was called. Runs that never reached the end
            // of compilation therefore add only to count, total time and fail.
            if (endCompile > 0L)
            {
                // Nanoseconds are divided by 1,000,000 with integer division, truncating to whole
                // milliseconds: 2,750,000 ns gives 2 ms.
                long compileTime = (endCompile - start) / (1000 * 1000);
                mimeStat.compileTime.addAndGet(compileTime);
                pushValue(compileTime, mimeStat.compileTimes);
                long runTime = (end - beforeRun) / (1000 * 1000);
                mimeStat.runTime.addAndGet(runTime);
                pushValue(runTime, mimeStat.runTimes);
            }
            // Measured from tracker creation, so it includes compile time, any gap before run, and
            // run time.
            long totalTime = (end - start) / (1000 * 1000);
            mimeStat.totalTime.addAndGet(totalTime);
            mimeStat.scriptNumber.set(script.getInfo() == null ? 0 : script.getInfo().getNumber());
            if (!success)
                mimeStat.fail.incrementAndGet();
        }
    }

    /**
     * Keyed by the full script body text, so the same code under different script records shares
     * one entry.
     */
    private ConcurrentMap<String, MimeStat> stat;
    private final ScriptServiceImpl scriptService;

    /**
     * Добавляет значение в очередь, при переполнении вытесняя самые старые значения.
     */
    public static void pushValue(long delta, ArrayBlockingQueue<Long> queue)
    {
        // offer returns false when the queue is full, and poll then drops the head, which is the
        // oldest value. For a full queue of 201 values, the first offer fails, one value is
        // evicted and the second offer succeeds. The loop repeats if another thread takes the
        // freed slot first.
        while (!queue.offer(delta))
        {
            queue.poll();
        }
    }

    /**
     * Конструктор.
     *
     * @param scriptService сервис
     */
    public ScriptServiceStatisticImpl(ScriptServiceImpl scriptService)
    {
        this.scriptService = scriptService;
        stat = Maps.newConcurrentMap();
    }

    @Override
    public void clear()
    {
        // Removes keys one at a time through the concurrent map's weakly consistent iterator, so
        // entries added while the loop runs may survive.
        Iterator<String> it = stat.keySet().iterator();
        while (it.hasNext())
            stat.remove(it.next());
    }

    @Override
    public Map<String, String> getStatistic()
    {
        // transformValues is a lazy view; copying it into a HashMap renders each MimeStat to a
        // string once. The returned text does not follow later updates.
        return Maps.newHashMap(Maps.transformValues(stat, new Function<MimeStat, String>()
        {
            @Override
            public String apply(MimeStat input)
            {
                return input != null ? input.toString() : "";
            }
        }));
    }

    /** {@inheritDoc} */
    @Override
    public String printStatistic()
    {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, MimeStat> e : stat.entrySet())
            sb.append(e.getKey()).append(" -> ").append(e.getValue().toString()).append('\n');
        return sb.toString();
    }

    @Override
    public String printStatisticNoBody()
    {
        // Bodies are omitted, so entries can be told apart only by their script number line.
        StringBuilder sb = new StringBuilder();
        sb.append('\n');
        for (MimeStat value : stat.values())
            sb.append(value.toString()).append('\n');
        return sb.toString();
    }

    @Override
    public void resetCache()
    {
        scriptService.resetCache();
    }

    @Override
    public Sync start(Script script)
    {
        // Each call creates a new tracker; nothing reaches the map until success or fail is called
        // on it.
        return new SyncImpl(script);
    }
}
