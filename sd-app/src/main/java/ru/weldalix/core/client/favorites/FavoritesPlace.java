/*
 * Represents the favorites node of the navigation tree as a place identified only by an optional
 * link. The tokenizer maps every token to the shared INSTANCE, whose link is null, and turns a
 * place back into its link. Equality and hashing use the link alone, and a place of another tree
 * class counts as equal when its link representation matches.
 */
package ru.weldalix.core.client.favorites;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.client.activity.AbstractTreePlace;

/**
 * Место "Избранное", клиентская часть - часть дерева
 *
 */
public class FavoritesPlace extends AbstractTreePlace
{
    public static final String PLACE_PREFIX = "";
    
    /**
     * With an empty prefix, any token parses to INSTANCE and the token text is discarded.
     */
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<FavoritesPlace>
    {
        @Override
        public FavoritesPlace getPlace(String token)
        {
            return INSTANCE;
        }

        @Override
        @CheckForNull
        public String getToken(FavoritesPlace place)
        {
            // Can be null when the place has no link, as for INSTANCE.
            return place.getHref();
        }
    }
    
    public static final FavoritesPlace INSTANCE = new FavoritesPlace();
    
    @CheckForNull
    private String href;
    
    private FavoritesPlace()
    {
        super();
    }
    
    public FavoritesPlace(@Nullable String href)
    {
        super();
        this.href = href;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
        {
            return true;
        }
        if(obj == null)
        {
            return false;
        }
        else
        if(obj instanceof AbstractTreePlace && getClass() != obj.getClass() && ((AbstractTreePlace)obj).getHrefRepresantation() != null)
        {
            return ((AbstractTreePlace)obj).getHrefRepresantation().equals(getHrefRepresantation());
        }
        // Other classes with a null link representation reach this point and are not equal.
        if(getClass() != obj.getClass())
        {
            return false;
        }
        FavoritesPlace other = (FavoritesPlace)obj;
        // Compares the links null-safely, so two places with null links are equal.
        if(href == null)
        {
            if(other.href != null)
            {
                return false;
            }
        }
        else
        if(!href.equals(other.href))
        {
            return false;
        }
        return true;
    }
    
    @CheckForNull
    public String getHref()
    {
        return href;
    }
    
    @Override
    public String getHrefRepresantation()
    {
        return getHref();
    }
    
    @Override
    public String getTreeCode()
    {
        // Favorites have no tree code.
        return null;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 17;
        // Example: a null link gives 31 * 17 + 0 = 527.
        result = prime * result + ((href == null) ? 0 : href.hashCode());
        return result;
    }
    
    /**
     * Changing the link changes equals and hashCode, so a place should not be changed while it
     * sits in a hash-based collection.
     */
    public void setHref(String href)
    {
        this.href = href;
    }
    
    @Override
    public String toString()
    {
        return "FavoritesPlace";
    }
}
