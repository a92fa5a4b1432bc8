package ru.weldalix.metainfoadmin.client.wf.statesetting.columns;

import ru.weldalix.core.client.common.command.BaseCommand;

/**
 * Фабрика по определению класса колонки, на основе переданных данных.
 *
 */
public interface StateSettingsColumnFactory
{
    /**
     * Возвращает экземпляр колонки.
     *
     * @param code код колонки
     */
    StateSettingColumn get(String code);
    
    /**
     * Возвращает колонку с кнопкой команды
     *
     * @param code код колонки
     * @param command команда, выполняемая по кнопке в колонке
     */
    StateSettingColumn getButtonColumn(String code, BaseCommand<?, ?> command);
}
