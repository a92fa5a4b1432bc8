package ru.weldalix.advimport.client.admin.config.card.log;

import com.google.gwt.event.shared.EventBus;

/**
 * Фабрика команд удаления лога импорта
 */
public interface DeleteLogCommandFactory
{
    /**
     * @param localEventBus шина, в которую посылается "refresh" после удаления
     */
    DeleteLogCommand create(EventBus localEventBus);
}
