package ru.weldalix.advimport.client.admin.config.commands;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

/**
 * Команда для удаления конфигурации импорта из карточки.
 * 
 */
public class DelConfigFromCardCommand extends DelCommand
{

    /**
     * @param presenterEventBus
     *            - шина событий привязанная к команде
     */
    @Inject
    public DelConfigFromCardCommand(@Assisted EventBus presenterEventBus)
    {
        // After deletion the card is sent "close", because the configuration it shows no longer
        // exists.
        super(presenterEventBus, "close");
    }
}
