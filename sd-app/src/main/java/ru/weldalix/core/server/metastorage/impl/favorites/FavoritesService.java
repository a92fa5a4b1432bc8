package ru.weldalix.core.server.metastorage.impl.favorites;

import java.util.Collection;

import ru.weldalix.core.shared.favorites.FavoritesPage;

/**
 * Реализация сервиса сохранения избранного для одного пользователя
 */
public interface FavoritesService
{
    /**
     * Получаем сохранённую страницу
     * 
     * @param id
     *        - ID получаемой страницы
     */
    FavoritesPage get(long id);

    /**
     * Получить список избранных страниц
     * 
     * @param authorUuid
     *        - uuid сотрудника
     */
    Collection<FavoritesPage> get(String authorUuid);

    /**
     * Получить список избранных страниц, где автор текущий юзер
     */
    Collection<FavoritesPage> getForCurrentUserIsAutor();

    /**
     * Удаляем сохранённую страницу
     * 
     * @param id
     *        - ID удаляемой страницы
     */
    void remove(long id);

    /**
     * Добавляем страницу в избранное
     * 
     * @param value
     *        - url страницы в виде строки
     * @param title - имя(title) добавляемой страницы
     * @param isOperator - является ли операторским
     * @return ID добавленной страницы
     */
    long addFavorite(String value, String title, boolean isOperator);
}
