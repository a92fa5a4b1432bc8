package ru.weldalix.core.server.metastorage.impl.favorites;

import java.util.Collection;

import ru.weldalix.core.server.metastorage.impl.AbstractStorageValueDao;

/**
 * Хранилище метаданных
 */
public interface FavoritesStorageValueDao extends AbstractStorageValueDao<FavoritesStorageValue>
{
    /**
     * Возвращаем страницу
     * 
     * @param id
     *        - ID страницы
     */
    FavoritesStorageValue get(long id);

    /**
     * Возвращает перечень значений сохранённых юзером
     * 
     * @param authorUuid uuid юзера
     * @see AbstractStorageValueDao#get(String)
     */
    @Override
    Collection<FavoritesStorageValue> get(String authorUuid);

    /**
     * Возврат всех авторов избранного
     */
    Collection<String> getAuthorUUIDs();

    /**
     * Удаляем сохранённую страницу
     * 
     * @param id
     *        - ID удаляемой страницы
     */
    void remove(long id);

    /**
     * Сохраняем избранную страницу для указанного автора
     * @param value - URL страницы
     * @param title - title страницы
     * @param authorUuid - UUID автора
     * @param id - ID обновляемой записи
     * @param operator - является ли операторским
     * @return ID сохранённой записи
     */
    long save(String value, String title, String authorUuid, long id, boolean operator);
}
