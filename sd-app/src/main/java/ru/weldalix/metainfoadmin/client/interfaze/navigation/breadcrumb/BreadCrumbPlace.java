/*
 * Represents the history place of one bread crumb card, identified by its code alone. The
 * tokenizer turns a URL token under the "crumb" prefix into a place that carries only the code.
 * In-app navigation can instead build a place that also carries the already loaded Crumb and
 * NavigationSettings, which lets BreadCrumbPresenter skip a server request. Equality and hashing
 * use only the code, so both kinds of place for the same crumb compare equal.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.breadcrumb;

import com.google.common.base.Preconditions;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import ru.weldalix.core.shared.navigationsettings.Crumb;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.core.shared.utils.ObjectUtils;

public class BreadCrumbPlace extends Place
{
    public final static String PLACE_PREFIX = "crumb";
    private String code;
    /**
     * Stays null, together with settings, when the place is built from a token;
     * BreadCrumbPresenter then loads both by code.
     */
    private Crumb item;
    private NavigationSettings settings;

    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<BreadCrumbPlace>
    {
        /*
         * (non-Javadoc)
         * @see com.google.gwt.place.shared.PlaceTokenizer#getPlace(java.lang.String)
         */
        @Override
        public BreadCrumbPlace getPlace(String token)
        {
            // A null token fails here with a NullPointerException; an empty token still gives a
            // place with an empty code.
            Preconditions.checkNotNull(token, "Bad BreadCrumbPlace");
            return new BreadCrumbPlace(token);
        }

        /*
         * (non-Javadoc)
         * @see com.google.gwt.place.shared.PlaceTokenizer#getToken(com.google.gwt.place.shared.Place)
         */
        @Override
        public String getToken(BreadCrumbPlace place)
        {
            // A null place maps to the empty token.
            return place == null ? "" : place.getCode();
        }
    }

    public BreadCrumbPlace(Crumb item, NavigationSettings settings)
    {
        this.item = item;
        this.settings = settings;
        // item must not be null; the code is taken from it so that this place equals one built
        // from the same code.
        this.code = item.getCode();
    }

    public BreadCrumbPlace(String code)
    {
        this.code = code;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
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
        BreadCrumbPlace other = (BreadCrumbPlace)obj;

        // Compares only the code and ignores item and settings, so a token-built place and an
        // object-built place for one crumb are equal.
        return ObjectUtils.equals(code, other.code);
    }

    /**
     * @return code
     */
    public String getCode()
    {
        return code;
    }

    /**
     * @return item
     */
    public Crumb getCrumb()
    {
        return item;
    }

    /**
     * @return settings
     */
    public NavigationSettings getSettings()
    {
        return settings;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Hashes the code alone to stay consistent with equals.
        return ObjectUtils.hashCode(code);
    }

}
