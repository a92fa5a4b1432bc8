package ru.weldalix.reports.server.script;

/**
 * Тип применения функции
 */
public enum ClosureFunctionType
{
    /**
     * К группе
     */
    GROUP,
    /**
     * К отчету
     */
    TOTAL
}
