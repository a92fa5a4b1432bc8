/*
 * Holds one page a user bookmarked: its id, display title and place-token href, set together by
 * the three-argument constructor and only read afterwards. The no-argument constructor leaves all
 * three null, as GWT and Java serialization need.
 */
package ru.weldalix.core.shared.favorites;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import ru.weldalix.core.shared.ITitled;

/**
 * Страница, добавленная пользователем в избранное
 */
public class FavoritesPage implements ITitled, Serializable, IsSerializable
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

    @Override
    public String getTitle()
    {
        return title;
    }
}
