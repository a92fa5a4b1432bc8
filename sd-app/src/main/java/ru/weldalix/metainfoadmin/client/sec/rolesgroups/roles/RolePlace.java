/*
 * Navigation place for the page of one role, identified by its code. The tokenizer turns the URL
 * token after the "role" prefix into a place holding only a code. A place built from a Role also
 * keeps the object, so the page can skip loading it. Equality and hashCode use only the code, so a
 * place built from a role equals one built from a token with the same code.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.sec.Role;

/**
 * Определение страницы конкретной роли
 * 
 */
public class RolePlace extends Place
{
    public static final String PLACE_PREFIX = "role";

    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<RolePlace>
    {
        @Override
        public RolePlace getPlace(String token)
        {
            return new RolePlace(token);
        }

        @Override
        public String getToken(RolePlace place)
        {
            // A null place gives an empty token; otherwise the token is the code alone.
            return place == null ? "" : place.getCode();
        }
    }

    /**
     * Shared instance with neither a code nor a role.
     */
    public static final RolePlace INSTANCE = new RolePlace();

    private Role role;
    private String code;

    @AssistedInject
    public RolePlace(@Assisted Role role)
    {
        this.role = role;
        // With a null role, both fields stay null, and the place equals INSTANCE.
        if (role != null)
        {
            this.code = role.getCode();
        }
    }

    public RolePlace(String code)
    {
        this.code = code;
    }

    private RolePlace()
    {
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        return ObjectUtils.equals(code, ((RolePlace)obj).code);
    }

    public String getCode()
    {
        return code;
    }

    public Role getRole()
    {
        return role;
    }

    @Override
    public int hashCode()
    {
        return code == null ? 0 : code.hashCode();
    }

    @Override
    public String toString()
    {
        return "RolePlace [" + code + "]";
    }
}
