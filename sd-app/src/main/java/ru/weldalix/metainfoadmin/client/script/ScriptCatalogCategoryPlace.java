/*
 * Navigation place for one script category, identified by a single string code. That code is the
 * history token, the only token part and the tree code. The tokenizer turns a token straight into
 * a new place and a place back into its code, so the two round-trip while the code is unchanged.
 * Equality and hashing depend only on the code, so two places built separately for the same
 * category compare equal.
 */
package ru.weldalix.metainfoadmin.client.script;

import com.google.common.collect.Lists;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import java.util.ArrayList;

import ru.weldalix.core.client.activity.AbstractTreePlace;
import ru.weldalix.core.client.activity.HasTokenParts;
import ru.weldalix.core.shared.script.places.ScriptCategory;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Место категория скриптов
 *
 */
public class ScriptCatalogCategoryPlace extends AbstractTreePlace implements HasTokenParts
{
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<ScriptCatalogCategoryPlace>
    {

        @Override
        public ScriptCatalogCategoryPlace getPlace(String token)
        {
            return new ScriptCatalogCategoryPlace(token);
        }

        @Override
        public String getToken(ScriptCatalogCategoryPlace place)
        {
            // A null place yields an empty token instead of failing.
            return place == null ? "" : place.getCode();
        }
    }
    /**
     * Префикс места для токенайзера
     */
    public static final String PLACE_PREFIX = "scriptcategory";
    /**
     * код категории
     */
    private String code = null;

    /**
     * Leaves the code null, so getToken, getTreeCode and the token parts all give null for such a
     * place.
     */
    public ScriptCatalogCategoryPlace()
    {
    }

    /**
     * Конструктор
     * @param category
     */
    public ScriptCatalogCategoryPlace(final ScriptCategory category)
    {
        // The code is the category's runtime simple class name, a '$' and the constant name; for
        // example, the constant SCRIPT of EscalationCategories gives
        // "EscalationCategories$SCRIPT". The category must not be null.
        code = category.getClass().getSimpleName() + '$' + category.name();
    }

    /**
     * Конструктор
     * @param code
     */
    public ScriptCatalogCategoryPlace(final String code)
    {
        this.code = code;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        return ObjectUtils.equals(code, ((ScriptCatalogCategoryPlace)obj).code);
    }

    public String getCode()
    {
        return code;
    }

    @Override
    public ArrayList<Object> getTokenParts()
    {
        return Lists.newArrayList((Object)code);
    }

    @Override
    public String getTreeCode()
    {
        return code;
    }

    @Override
    public int hashCode()
    {
        // A null code hashes to 0.
        return code == null ? 0 : code.hashCode();
    }

    @Override
    public String toString()
    {
        return "ScriptCatalogCategoryPlace [" + code + "]";
    }
}
