package ru.weldalix.core.server.comment;

import java.util.Collection;
import java.util.List;

import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.bo.employee.Employee;

public interface CommentDao extends IDao<Comment>
{
    /**
     * When withPrivatePermission is false, private comments are left out of the count.
     */
    long countBySource(String source, boolean withPrivatePermission);

    /**
     * Ищет все комменты сотрудника.
     *
     * @param author
     */
    Collection<Comment> getByAuthor(Employee author);

    /**
     * Получает комменты по связи.
     * Сортировка в хронологическом порядке.
     *
     * @param source uuid связи
     */
    List<Comment> getBySource(String source);

    /**
     * Получает последние комменты по источнику.
     * Сортировка в обратном хронологическом порядке.
     *
     * @param sourceUUID
     * @param count максимальное кол-во комментов
     * @param privatePermission - имеет ли право смотреть приватные комменты.
     * @return список комментов
     */
    List<Comment> getBySource(String sourceUUID, int count, boolean privatePermission);

    /**
     * Получает предыдущие count комментов по источнику в обратном хронологическом порядке важном для лога.
     *
     * @param sourceUUID
     * @param maxUUID последний уже загруженный
     * @param count максимальное кол-во комментов
     * @param privatePermission имеет ли право смотреть приватные комменты
     * @return список комментов
     */
    List<Comment> getBySourceBeforeUUID(String sourceUUID, String maxUUID, int count, boolean privatePermission);

    /**
     * Получает новые count комментов после загруженных по источнику в обратном хронологическом порядке важном для лога.
     *
     * @param sourceUUID
     * @param minUUID последний уже загруженный
     * @param count оставшиеся для загрузки или добавленные
     * @param privatePermission имеет ли право смотреть приватные комменты
     * @return список комментов
     */
    List<Comment> getBySourceSinceUUID(String sourceUUID, String minUUID, int count, boolean privatePermission);


    /**
     * Метод для определения узлов, у котрых количество комментариев >= limit
     * @param objUuids обрабатываемые uuids
     * @param limit максимальное количество комментариев
     * @return uuid-и узлов, у которых комментариев >= limit
     */
    Collection<String> getObjUuidsWithExceededCommentsAmount(Collection<String> objUuids, long limit);

    /**
     * UUIDs of the source's comments, oldest first by creation date.
     */
    Collection<String> getUUIDsBySource(String source);
}
