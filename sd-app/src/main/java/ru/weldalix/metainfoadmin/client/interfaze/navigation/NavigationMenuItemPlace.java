package ru.weldalix.metainfoadmin.client.interfaze.navigation;

import com.google.common.base.Preconditions;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Место для определения пунктов главного меню. Включает в себя код, однозначно
 * определяющий пункт меню и, для удобства, полные данные о MenuItem и NavigationSettings. Эти дополнительные
 * данные не принимают участие в определении place и проверках на равенство. В случае использования
 * конструктора только с кодом, объект будет проинициализирован только кодом.
 */
public class NavigationMenuItemPlace extends Place
{
    public static final String PLACE_PREFIX = "menu-item";
    private String code = null;
    private MenuItem menuItem = null;
    private NavigationSettings settings = null;

    /**
     * Takes the code from menuItem, so a null menuItem throws here; the item and settings are kept
     * only for convenience and do not take part in equality.
     */
    public NavigationMenuItemPlace(MenuItem menuItem, NavigationSettings settings)
    {
        this.menuItem = menuItem;
        this.code = menuItem.getCode();
        this.settings = settings;
    }

    public NavigationMenuItemPlace(String code)
    {
        this.code = code;
    }

    /**
     * No-argument constructor leaves code null; two such places are equal to each other and hash
     * alike.
     */
    protected NavigationMenuItemPlace()
    {
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        // Exact class match, so a subclass instance is never equal to a base place with the same
        // code.
        if (obj == null || getClass() != obj.getClass())
            return false;
        NavigationMenuItemPlace other = (NavigationMenuItemPlace) obj;
        // Equality rests on code alone; places built from a full MenuItem and from just its code
        // compare equal.
        return ObjectUtils.equals(code, other.code);
    }

    public String getCode()
    {
        return code;
    }

    /**
     * Возвращает MenuItem из place. Если place был создан только по коду, возвращает null.
     */
    public MenuItem getMenuItem()
    {
        return menuItem;
    }

    /**
     * Возвращает NavigationSettings из place. Если place был создан только по коду, возвращает null.
     */
    public NavigationSettings getSettings()
    {
        return settings;
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(code);
    }

    @Override
    public String toString()
    {
        return "NavigationMenuItemPlace: " + getCode();
    }

    @Prefix(NavigationMenuItemPlace.PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<NavigationMenuItemPlace>
    {
        @Override
        public NavigationMenuItemPlace getPlace(String token)
        {
            // A null token is rejected; an empty token still yields a place with an empty code.
            Preconditions.checkNotNull(token, "Bad NavigationMenuItemPlace");
            return new NavigationMenuItemPlace(token);
        }

        @Override
        public String getToken(NavigationMenuItemPlace place)
        {
            // A null place maps to the empty token; a place with a null code maps to null.
            return place == null ? "" : place.getCode();
        }
    }
}
