package ru.weldalix.core.server.systeminfo.counter;

import java.util.List;

import ru.weldalix.core.server.systeminfo.Property;

/**
 * Интерфейс счетчика количества сущностей (реализации для сотрудников, обращений, подразделений)
 * 
 */
public interface EntityCounter
{
    /**
     * Функция возвращает список свойств со значением счетчика для полей этого класса, которые необходимо отобразить в
     * xml таблице
     * 
     * @return {@code List<Property>} - список свойств, которые будут восприняты при маршалинге
     */
    List<Property> getCount();

    /**
     * FQN для класса, количество сущностей которого считаем
     * 
     * @return - {@code String}
     */
    String getFqn();

    /**
     * Название для сущности, количество которых считается. Полезно для контроля над значением, которое выводится в xml
     * 
     * @return
     */
    String getTitle();
}
