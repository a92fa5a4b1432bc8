/*
 * Place of a script module card, identified only by the module code. The tokenizer maps the token
 * after the prefix straight to the code and back, and equality and hashing both use that code.
 */
package ru.weldalix.metainfoadmin.client.script;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Место карточки модуля скриптов. Токен - код модуля, например "scriptModule:myModule".
 */
public class ScriptModulePlace extends Place
{
    public static final String PLACE_PREFIX = "scriptModule";

    /**
     * Токенайзер для плейса модуля скриптов
     */
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<ScriptModulePlace>
    {
        @Override
        public ScriptModulePlace getPlace(String token)
        {
            // Any token, the empty one included, becomes the code as is: "scriptModule:abc" gives
            // a place with code "abc".
            return new ScriptModulePlace(token);
        }

        @Override
        public String getToken(ScriptModulePlace place)
        {
            // A null place maps to the empty token.
            return place == null ? "" : place.getCode();
        }
    }

    private String code = null;

    public ScriptModulePlace()
    {
    }

    /**
     * @param code код модуля
     */
    public ScriptModulePlace(String code)
    {
        this.code = code;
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
        // Codes are compared through ObjectUtils.equals, so two places without a code are equal;
        // hashCode gives such places 0, which keeps the two methods consistent.
        return ObjectUtils.equals(code, ((ScriptModulePlace)obj).code);
    }

    /**
     * @return код модуля
     */
    public String getCode()
    {
        return code;
    }

    @Override
    public int hashCode()
    {
        return code == null ? 0 : code.hashCode();
    }

    @Override
    public String toString()
    {
        return "ScriptModulePlace [" + code + "]";
    }
}
