package ru.weldalix.advimport.client.admin.config.card.log;

import ru.weldalix.advimport.shared.ImportConfigContainer;

/**
 * Фабрика провайдеров данных таблицы логов импорта
 */
public interface AdvImportConfigCardLogDataProviderFactory
{
    /**
     * One provider per configuration; the config is passed through the assisted factory.
     */
    AdvImportConfigCardLogDataProvider create(ImportConfigContainer config);
}
