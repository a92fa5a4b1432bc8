package ru.weldalix.core.server.script.api;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import ru.weldalix.core.server.script.ScriptApi;

/**
 * Скриптовое API для непосредственной работы с БД
 */
public interface IDbApi extends ScriptApi
{
    /**
     * Запрос к БД
     */
    interface IQuery
    {
        /**
         * Выполняет запрос на изменение данных
         * @return количество измененных записей
         */
        int executeUpdate();

        /**
         * Выполняет запрос
         * @return список результатов
         */
        List<Object> list();

        /**
         * Устанавливает значения параметров запроса
         */
        IQuery set(Map<String, Object> params);

        /**
         * Устанавливает значение параметра-коллекции
         */
        IQuery set(String param, Collection<?> value);

        /**
         * Устанавливает значение параметра
         */
        IQuery set(String param, Object value);

        /**
         * Устанавливает максимальное количество результатов
         */
        IQuery setMaxResult(int maxResult);
    }

    /**
     * Удаляет комментарии, созданные раньше commentCreationDate, у запросов, созданных раньше scCreationDate
     * и находящихся в указанных статусах.
     * @param dateTimeFormatter - формат дат
     * @param scCreationDate - дата создания запросов
     * @param commentCreationDate - дата создания комментариев
     * @param scStates - статусы запросов
     */
    int deleteComments(String dateTimeFormatter, String scCreationDate, String commentCreationDate,
            Collection<String> scStates);

    /**
     * Возвращает имя текущей БД
     */
    String getDBName();

    /**
     * Создает запрос. Только текущий, без создания новой транзакции
     */
    IQuery query(String query);
}
