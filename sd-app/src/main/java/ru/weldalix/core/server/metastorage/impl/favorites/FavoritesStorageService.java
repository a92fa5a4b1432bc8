package ru.weldalix.core.server.metastorage.impl.favorites;

import java.util.Collection;

import ru.weldalix.core.server.metastorage.AbstractStorageService;
import ru.weldalix.core.shared.favorites.FavoritesPage;

/**
 * Обеспечивает доступ к хранилищу состояний для объект с избранными страницами
 * @see FavoritesStorageServiceImpl для более подробной информации
 */
public interface FavoritesStorageService
        extends
            AbstractStorageService<FavoritesStorageValue, FavoritesStorageValueDao>
{
    /**
     * Получить список избранных страниц для указанного автора
     * @param authorUuid - UUID автора списка
     * @see AbstractStorageService#get(String)
     */
    @Override
    Collection<FavoritesPage> get(String authorUuid);

    /**
     * Получить список всех авторов избранных страниц
     * 
     */
    Collection<String> getAuthorUuids();

    /**
     * Удаляем сохранённую страницу
     * 
     * @param id
     *        - ID удаляемой страницы
     */
    void remove(long id);

    /**
     * Сохранить избранную страницу.
     * 
     * @param value
     *        - url страницы
     * @param title
     *        - название сохраняемой страницы
     * @param id
     *        - ID записи в хранилище
     * @param operator
     *        - является ли операторским
     * @return id записи в хранилище
     * @throws MetaStorageException
     *         - в случае ошибки
     * @see MetaStorageException
     */
    public long save(String value, String title, long id, boolean operator);
}
