/*
 * Tabbed navigation place for the script list page. Its tokenizer is built on the shared abstract
 * tokenizer with an empty list and produces a fresh place whatever the token holds. The tree code
 * is the fixed prefix, and cloning copies only the tab parameters, since the place has no other
 * state.
 */
package ru.weldalix.metainfoadmin.client.script;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.client.AbstractTabbedPlace;
import ru.weldalix.core.client.activity.AbstractPlaceTokenizer;

/**
 * Место страницы списка скриптов
 *
 */
public class ScriptCatalogPlace extends AbstractTabbedPlace
{
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer extends AbstractPlaceTokenizer<ScriptCatalogPlace> implements
            PlaceTokenizer<ScriptCatalogPlace>
    {
        public Tokenizer()
        {
            super(Collections.emptyList());
        }

        @Override
        protected ScriptCatalogPlace getPlace(List<Object> split)
        {
            // Any split token parts are ignored, and the result is a new place, not INSTANCE.
            return new ScriptCatalogPlace();
        }
    }
    /**
     * Префикс для токенайзера
     */
    public static final String PLACE_PREFIX = "scriptcatalog";
    /**
     * объект страницы
     */
    public static final ScriptCatalogPlace INSTANCE = new ScriptCatalogPlace();

    public ScriptCatalogPlace()
    {
    }

    @Override
    public ScriptCatalogPlace cloneIt()
    {
        final ScriptCatalogPlace clone = new ScriptCatalogPlace();
        // The clone receives whatever cloneParameters() returns; nothing else needs copying
        // because this class adds no fields.
        clone.setParameters(cloneParameters());
        return clone;
    }

    @Override
    public String getTreeCode()
    {
        return PLACE_PREFIX;
    }

    @Override
    public String toString()
    {
        return "ScriptCatalogPlace";
    }

}
