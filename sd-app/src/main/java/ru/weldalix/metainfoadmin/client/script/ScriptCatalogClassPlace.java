/*
 * Navigation place for a class that holds scripts, identified by a single FQN string. That string
 * is the history token, the sole token part and the tree code. The tokenizer maps a token directly
 * to a new place and a place back to its FQN. Equality and hashing rely only on that string, so
 * separately created places for the same FQN are interchangeable.
 */
package ru.weldalix.metainfoadmin.client.script;

import com.google.common.collect.Lists;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import java.util.ArrayList;

import ru.weldalix.core.client.activity.AbstractTreePlace;
import ru.weldalix.core.client.activity.HasTokenParts;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Место для FQN класса объекта, содержащего список используемых скриптов
 *
 */
public class ScriptCatalogClassPlace extends AbstractTreePlace implements HasTokenParts
{
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<ScriptCatalogClassPlace>
    {

        @Override
        public ScriptCatalogClassPlace getPlace(String token)
        {
            return new ScriptCatalogClassPlace(token);
        }

        @Override
        public String getToken(ScriptCatalogClassPlace place)
        {
            // A null place gives an empty token rather than failing.
            return place == null ? "" : place.getFqn();
        }
    }
    /**
     * Префикс для токенайзера
     */
    public static final String PLACE_PREFIX = "scriptclass";
    /**
     * FQN объекта, содержащего список скриптов
     */
    private String fqn = null;

    /**
     * Leaves the FQN null; getToken then returns null for such a place.
     */
    public ScriptCatalogClassPlace()
    {
    }

    /**
     * Конструктор
     * @param fqn - FQN объекта, содержащего список скриптов
     */
    public ScriptCatalogClassPlace(final String fqn)
    {
        this.fqn = fqn;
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
        return ObjectUtils.equals(fqn, ((ScriptCatalogClassPlace)obj).fqn);
    }

    public String getFqn()
    {
        return fqn;
    }

    @Override
    public ArrayList<Object> getTokenParts()
    {
        return Lists.newArrayList((Object)fqn);
    }

    @Override
    public String getTreeCode()
    {
        return fqn;
    }

    @Override
    public int hashCode()
    {
        // A null FQN hashes to 0.
        return fqn == null ? 0 : fqn.hashCode();
    }

    @Override
    public String toString()
    {
        return "ScriptCatalogClassPlace [" + fqn + "]";
    }
}
