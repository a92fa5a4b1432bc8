/*
 * Represents the card of an object addressed by UUID, optionally carrying the loaded DtObject and
 * its class fqn. The nested Tokenizer, bound to the "uuid" prefix, rebuilds a place from token
 * parts read by a string converter then a ClassFqn converter, and getTokenParts writes the UUID
 * and fqn back in that same order. Places built from a UUID alone have no fqn or object until set.
 */
package ru.weldalix.core.client;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import java.util.Arrays;
import java.util.List;

import ru.weldalix.core.client.activity.AbstractPlaceTokenizer;
import ru.weldalix.core.client.activity.IUserPlace;
import ru.weldalix.core.client.activity.OperatorAbstractPlace;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Место карточки объекта, определяемого по UUID.
 */
public class UserPlace extends OperatorAbstractPlace implements IUserPlace
{

    @Prefix("uuid")
    public static class Tokenizer extends AbstractPlaceTokenizer<UserPlace> implements PlaceTokenizer<UserPlace>
    {

        public Tokenizer()
        {
            // Converter order must match getTokenParts: index 0 is the UUID string, index 1 the
            // ClassFqn.
            super(Arrays.asList(STRING_CONVERTER, CLASSFQN_CONVERTER));
        }

        @Override
        protected UserPlace getPlace(List<Object> split)
        {
            return new UserPlace(split);
        }

    }

    public static final String PLACE_PREFIX = "uuid";

    /**
     * Only the UUID is taken, so fqn and object stay null.
     */
    public static UserPlace get(IUUIDIdentifiable obj)
    {
        return new UserPlace(obj.getUUID());
    }

    private String uuid;

    private DtObject object;

    private ClassFqn fqn;

    public UserPlace(DtObject object)
    {
        super(new Tokenizer(), PLACE_PREFIX);
        this.object = object;
        this.uuid = object.getUUID();
        this.fqn = object.getMetainfo();
    }

    /**
     * Parts come from the Tokenizer in converter order; the object stays null.
     */
    public UserPlace(List<Object> parts)
    {
        this((String)parts.get(0));
        this.fqn = (ClassFqn)parts.get(1);
    }

    public UserPlace(String uuid)
    {
        super(new Tokenizer(), PLACE_PREFIX);
        this.uuid = uuid;
    }

    /**
     * Создает копию места.
     */
    @Override
    public UserPlace cloneIt()
    {
        // object and fqn references are carried over to the new place, and parameters go through
        // cloneParameters.
        UserPlace newPlace = new UserPlace(getUUID());
        newPlace.object = object;
        newPlace.fqn = fqn;
        newPlace.setParameters(cloneParameters());
        return newPlace;
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }

    @Override
    public DtObject getObject()
    {
        return object;
    }

    @Override
    public String getUUID()
    {
        return uuid;
    }

    public UserPlace setObject(DtObject object)
    {
        this.object = object;
        return this;
    }

    @Override
    protected Iterable<Object> getTokenParts()
    {
        // fqn is null here when the place was built from a UUID alone.
        return Arrays.asList((Object)getUUID(), fqn);
    }

}
