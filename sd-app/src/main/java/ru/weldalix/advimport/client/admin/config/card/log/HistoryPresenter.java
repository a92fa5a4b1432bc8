package ru.weldalix.advimport.client.admin.config.card.log;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;
import javax.inject.Named;

import javax.inject.Inject;

import ru.weldalix.advimport.shared.ImportConfigContainer;

/**
 * Презентер вкладки истории запусков (логов) на карточке конфигурации импорта. Команды
 * удаления логов передаются через собственную локальную шину событий.
 */
public class HistoryPresenter extends HistoryTablePresenter
{
    /**
     * The "new" binding gives this presenter its own bus, separate from the global one. The
     * configuration comes from the assisted factory.
     */
    @Inject
    public HistoryPresenter(AdvImportConfigCardLogDisplayFactory displayFactory,
            AdvImportConfigCardLogDataProviderFactory dataProviderFactory, EventBus eventBus,
            @Named("new") EventBus localEventBus, @Assisted ImportConfigContainer config)
    {
        // The parent constructor takes the configuration before the local bus, which is a
        // different order from this constructor.
        super(displayFactory, dataProviderFactory, eventBus, config, localEventBus);
    }
}
