package ru.weldalix.advimport.client.admin.config.card.log;

/**
 * Фабрика дисплеев таблицы логов импорта
 */
public interface AdvImportConfigCardLogDisplayFactory
{
    /**
     * The display registers its table with this provider, so every call adds one more display to
     * it.
     */
    AdvImportConfigCardLogDisplay create(AdvImportConfigCardLogDataProvider dataProvider);
}
