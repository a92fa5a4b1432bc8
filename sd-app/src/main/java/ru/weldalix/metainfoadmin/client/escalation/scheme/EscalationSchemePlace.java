/*
 * Identifies a scheme page in browser history by scheme code. A place built from a loaded scheme
 * carries the object so the presenter can skip fetching it, while one parsed from a token carries
 * only the code. Equality and hashing use the code alone, so both forms count as the same place.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Место просмотра схемы эскалации
 */
public class EscalationSchemePlace extends Place
{
    /** Название префикса в истории просмотра схемы эскалации */
    public static final String PLACE_PREFIX = "escalationScheme";

    private final String code;
    private final EscalationScheme scheme;

    /**
     * Класс преобразования истории просмотра форм в токены и обратно.
     */
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<EscalationSchemePlace>
    {

        @Override
        public EscalationSchemePlace getPlace(String token)
        {
            return new EscalationSchemePlace(token);
        }

        @Override
        public String getToken(EscalationSchemePlace place)
        {
            // A null place gives an empty token; otherwise the token is just the code, so with the
            // prefix the history entry escalationScheme:ABC maps back to code ABC.
            return place == null ? "" : place.getCode();
        }
    }

    @AssistedInject
    public EscalationSchemePlace(@Assisted EscalationScheme scheme)
    {
        // Throws on a null scheme, since its code is read first.
        this.code = scheme.getCode();
        this.scheme = scheme;
    }

    public EscalationSchemePlace(String code)
    {
        this.code = code;
        this.scheme = null;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        EscalationSchemePlace other = (EscalationSchemePlace)obj;
        return ObjectUtils.equals(code, other.code);
    }

    public String getCode()
    {
        return code;
    }

    public EscalationScheme getScheme()
    {
        return scheme;
    }

    @Override
    public int hashCode()
    {
        // Kept consistent with equals, which also ignores the scheme object.
        return code == null ? 0 : code.hashCode();
    }

    @Override
    public String toString()
    {
        return "EscalationSchemePlace [" + code + "]";
    }

}
