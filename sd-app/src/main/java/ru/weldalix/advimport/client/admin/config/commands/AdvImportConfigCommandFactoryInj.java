package ru.weldalix.advimport.client.admin.config.commands;

import com.google.gwt.event.shared.EventBus;

/**
 * Базовый интерфейс для всех инъектируемых фабрик, возвращающих команды
 * 
 * @param <T>
 *            - генерируемая команда
 */
public interface AdvImportConfigCommandFactoryInj<T extends AdvImportConfigCommand>
{
    /**
     * Создание команды
     * 
     * @param presenterEventBus
     *            - шина событий вызывающего команду
     * @return созданная команда
     */
    public T create(EventBus presenterEventBus);
}
