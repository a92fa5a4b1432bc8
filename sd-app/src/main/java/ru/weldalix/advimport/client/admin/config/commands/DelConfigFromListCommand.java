package ru.weldalix.advimport.client.admin.config.commands;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

/**
 * Команда для удаления конфигурации импорта из списка.
 * 
 */
public class DelConfigFromListCommand extends DelCommand
{

    /**
     * @param presenterEventBus
     *            - шина событий привязанная к команде
     */
    @Inject
    public DelConfigFromListCommand(@Assisted EventBus presenterEventBus)
    {
        // After deletion the list is sent "refresh", so it drops the removed configuration.
        super(presenterEventBus, "refresh");
    }
}
