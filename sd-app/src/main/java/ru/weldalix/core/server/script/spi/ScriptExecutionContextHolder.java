package ru.weldalix.core.server.script.spi;

/**
 * Контекст запущенного тела скрипта
 */
public class ScriptExecutionContextHolder
{
    /**
     * Each thread sees only the results it set itself; nothing here clears the slot, so a reused
     * thread keeps the last value until it is set again.
     */
    private static final ThreadLocal<ScriptExecutionResults> scriptExecutionResults =
            new ThreadLocal<ScriptExecutionResults>();

    /**
     * Возвращает результаты выполнения скрипта для текущего потока
     */
    public static final ScriptExecutionResults getScriptExecutionResults()
    {
        // Returns null on a thread where nothing has been set yet.
        return scriptExecutionResults.get();
    }

    /**
     * Устанавливает результаты выполнения скрипта для текущего потока
     */
    public static final void setScriptExecutionResults(ScriptExecutionResults value)
    {
        scriptExecutionResults.set(value);
    }
}
