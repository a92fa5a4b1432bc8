package ru.weldalix.monitoring.client.admin.alert.commands;

/**
 * Файл, в котором размещены константы кодов команд взаимодейсвтия с отображателем поля правила обработки событий.
 *
 */
public interface AlertProcessorCommandCode
{
    /**
     * Редактировать правило обработки событий
     */
    String EDIT_ALERT_PROCESSOR_RULE = "EditAlertProcessorRule";

    /**
     * Включить правило обработки событий
     */
    String ENABLE_ALERT_PROCESSOR_RULE = "EnableAlertProcessorRule";

    /**
     * Выключить правило обработки событий
     */
    String DISABLE_ALERT_PROCESSOR_RULE = "DisableAlertProcessorRule";
}
