package ru.weldalix.core.shared.favorites;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

/**
 * Страница, добавленная пользователем в избранное
 */
public class FavoritesPage implements Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    private Long id;
    private String title;
    /**
     * Адрес (токен места) страницы
     */
    private String href;

    public FavoritesPage()
    {
    }

    public FavoritesPage(Long id, String title, String href)
    {
        this.id = id;
        this.title = title;
        this.href = href;
    }

    public String getHref()
    {
        return href;
    }

    public Long getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }
}
