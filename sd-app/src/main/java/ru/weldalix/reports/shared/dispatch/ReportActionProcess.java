package ru.weldalix.reports.shared.dispatch;

/**
 * Тип действия для {@link ReportActionBase}.
 * 
 */
public enum ReportActionProcess
{
    /**
     * The order of constants matters if ordinals are ever stored or compared.
     */
    REBUILD, SHOW, LOAD
}
