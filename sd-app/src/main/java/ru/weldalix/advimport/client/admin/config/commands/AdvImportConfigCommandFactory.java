package ru.weldalix.advimport.client.admin.config.commands;

import com.google.gwt.event.shared.EventBus;

import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.common.client.utils.ClosureCommand;

/**
 * Фабрика команд, выполняемых автоимпортом над конфигурациями
 * 
 */
public interface AdvImportConfigCommandFactory
{
    /**
     * Создание команды импорта объектов в зависимости от кода
     * 
     * @param code
     *            - код команды, из {@link AdvImportConfigCommandCode}
     * @param presenterEventBus
     *            - шина событий инициатора команды
     * @return созданная команда
     */
    ClosureCommand<ImportConfigContainer> create(String code, EventBus presenterEventBus);

    /**
     * Коды команд импорта объектов
     */
    interface AdvImportConfigCommandCode
    {
        /**
         * Выполнение импорта
         */
        String RUN = "run";
        /**
         * Редактирование
         */
        String EDIT = "edit";
        /**
         * Удаление конфигурации из карточки
         */
        String DELETE_FROM_CARD = "deleteFromCard";
        /**
         * Удаление конфигурации из списка
         */
        String DELETE_FROM_LIST = "deleteFromList";
    }
}
