package ru.weldalix.guic.server.tablelist.state;

import ru.weldalix.guic.shared.components.tablelist.TableListState;

/**
 * Объект для работы с состояниями таблицы
 */
public interface TableListStateService
{
    /**
     * Преобразовывает строку в объект TableListState
     * @param content
     * @return TableListState, полученный из строки
     */
    TableListState deserialize(String content);
    
    /**
     * Преобразовывает TableListState в строку
     * @param state
     * @return Строку с данными из объекта
     */
    String serialize(TableListState state);
}
