/*
 * Defines a stateless place that redirects to the home page, reached through the "homepage"
 * history prefix. The tokenizer maps any token to the single shared INSTANCE and writes an empty
 * token, so the full history token is just the prefix.
 */
package ru.weldalix.core.client.homepage;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

/**
 * Страница переадресации к домашней странице.
 */
public class HomePagePlace extends Place
{
    /**
     * Префикс.
     */
    public static final String HOME_PAGE_PREFIX = "homepage";

    /**
     * Экземпляр.
     */
    public static final HomePagePlace INSTANCE = new HomePagePlace();

    /**
     * Токенайзер.
     */
    @Prefix (HOME_PAGE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<HomePagePlace>
    {

        /**
         * Конструктор.
         */
        public Tokenizer()
        {
        }

        @Override
        public HomePagePlace getPlace(String token)
        {
            // The token text is ignored, so "homepage:" and "homepage:x" both resolve to the same
            // instance.
            return INSTANCE;
        }

        @Override
        public String getToken(HomePagePlace place)
        {
            // для домашней страницы токен всегда пустая строка
            return "";
        }

    }
}
