/*
 * History place for the advanced-import page whose only state is the tab number. The tokenizer
 * writes the tab as a decimal token and parses it back. equals and hashCode use the tab alone.
 */
package ru.weldalix.advimport.client.admin;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.client.activity.AbstractTreePlace;

/**
 * Place страницы расширенного импорта (списки конфигураций и подключений). Хранит номер открытой
 * вкладки.
 */
public class AdvImportPlace extends AbstractTreePlace
{
    public static final String PLACE_PREFIX = "advimport";

    /**
     * Tokenizer for place
     */
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<AdvImportPlace>
    {
        @Override
        public AdvImportPlace getPlace(String token)
        {
            try
            {
                return new AdvImportPlace(Integer.parseInt(token));
            }
            catch (NumberFormatException e)
            {
                // Any token that is not a number, including an empty one, falls back to tab 0. For
                // example, token "1" gives tab 1 and token "x" gives tab 0. Numbers are not
                // range-checked, so "7" becomes tab 7.
                return new AdvImportPlace();
            }
        }

        @Override
        public String getToken(AdvImportPlace place)
        {
            // A null place yields the empty token, which parses back to tab 0.
            return null == place ? "" : Integer.toString(place.getTab());
        }
    }

    private final int tab;

    public AdvImportPlace()
    {
        this(0);
    }

    /**
     * @param tab номер вкладки (0 - конфигурации, 1 - подключения)
     */
    public AdvImportPlace(int tab)
    {
        this.tab = tab;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        return tab == ((AdvImportPlace)obj).tab;
    }

    /**
     * @return номер открытой вкладки
     */
    public int getTab()
    {
        return tab;
    }

    @Override
    public String getTreeCode()
    {
        return PLACE_PREFIX;
    }

    @Override
    public int hashCode()
    {
        // The tab itself serves as the hash, consistent with equals.
        return tab;
    }

    @Override
    public String toString()
    {
        return "AdvImportPlace [" + tab + "]";
    }
}
