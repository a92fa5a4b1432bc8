/*
 * Navigation place for a single group, identified in history tokens by its code. A place built
 * from a Group also keeps the object, while one parsed from a token holds only the code. Equality
 * and hash use only the code, so both forms compare equal when the codes match.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.sec.Group;

/**
 * Место группы
 */
public class GroupPlace extends Place
{
    public static final String PLACE_PREFIX = "group";

    @Prefix(PLACE_PREFIX)
    public static class Tokenizer implements PlaceTokenizer<GroupPlace>
    {
        @Override
        public GroupPlace getPlace(String token)
        {
            return new GroupPlace(token);
        }

        @Override
        public String getToken(GroupPlace place)
        {
            // A null place gives an empty token. Otherwise the token is the code as stored.
            return place == null ? "" : place.getCode();
        }
    }

    /**
     * Shared instance whose group and code are both null.
     */
    public static final GroupPlace INSTANCE = new GroupPlace();

    private Group group;

    private String code;

    @AssistedInject
    public GroupPlace(@Assisted Group group)
    {
        this.group = group;
        // A null group leaves the code null as well.
        if (group != null)
        {
            this.code = group.getCode();
        }
    }

    public GroupPlace(String code)
    {
        this.code = code;
    }

    private GroupPlace()
    {
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass()))
        {
            return false;
        }
        // Only the codes are compared; the held Group object plays no part.
        return ObjectUtils.equals(this.code, ((GroupPlace)obj).code);
    }

    public String getCode()
    {
        return code;
    }

    public Group getGroup()
    {
        return group;
    }

    @Override
    public int hashCode()
    {
        // Kept consistent with equals: a null code hashes to 0, otherwise the code's own hash is
        // used.
        return code == null ? 0 : code.hashCode();
    }

    @Override
    public String toString()
    {
        return "GroupPlace [" + code + "]";
    }
}
