package ru.weldalix.advimport.client.admin.config.card.log;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.core.client.utils.DtoAsyncDataProvider;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.filters.Filters;

/**
 * Провайдер данных таблицы логов импорта: файлы логов, прикрепленные к конфигурации импорта
 */
public class AdvImportConfigCardLogDataProvider extends DtoAsyncDataProvider
{
    /**
     * Критерий всех файлов логов конфигурации импорта (источник файла - "advimport$" + UUID
     * конфигурации)
     */
    public static DtoCriteria allLogElements(ImportConfigContainer config)
    {
        return new DtoCriteria(Constants.File.FQN).addFilters(Filters.eq("source", "advimport$" + config.getUUID()));
    }

    @AssistedInject
    public AdvImportConfigCardLogDataProvider(@Assisted ImportConfigContainer config)
    {
        this.dtoCriteria = allLogElements(config);
    }
}
