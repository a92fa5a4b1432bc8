/*
 * Place for a metaclass screen, keyed by its ClassFqn, with tab and parameters handled by
 * AbstractTabbedPlace. The Tokenizer turns the part after the "fqn" prefix into a ClassFqn with
 * its one converter. getTokenParts supplies the same fqn for the reverse direction.
 * METACLASS_PLACE_FACTORY maps a null fqn to the root class place.
 */
package ru.weldalix.metainfo.client;

import com.google.common.base.Function;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import java.util.Arrays;
import java.util.List;

import ru.weldalix.core.client.AbstractTabbedPlace;
import ru.weldalix.core.client.activity.AbstractPlaceTokenizer;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Place метакласса
 */
public class MetaClassPlace extends AbstractTabbedPlace
{
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer extends AbstractPlaceTokenizer<MetaClassPlace> implements PlaceTokenizer<MetaClassPlace>
    {
        public Tokenizer()
        {
            // Only one converter is given, so the token holds one part, read back as split.get(0)
            // in getPlace.
            super(Arrays.asList(new AbstractPlaceTokenizer.Converter[] { CLASSFQN_CONVERTER }));
        }

        @Override
        protected MetaClassPlace getPlace(List<Object> split)
        {
            return new MetaClassPlace((ClassFqn)split.get(0));
        }
    }

    public static final Function<ClassFqn, MetaClassPlace> METACLASS_PLACE_FACTORY = new Function<ClassFqn, MetaClassPlace>()
    {
        @Override
        public MetaClassPlace apply(ClassFqn input)
        {
            // Null input falls back to Constants.Root.FQN, so the factory never returns a place
            // with a null fqn.
            if(input == null)
            {
                return new MetaClassPlace(Constants.Root.FQN);
            }
            return new MetaClassPlace(input);
        }
    };
    public static final String PLACE_PREFIX = "fqn";
    private final ClassFqn fqn;

    public MetaClassPlace(ClassFqn fqn)
    {
        this.fqn = fqn;
    }

    public MetaClassPlace(ClassFqn fqn, String tab)
    {
        this(fqn);
        setTab(tab);
    }

    @Override
    public MetaClassPlace cloneIt()
    {
        // Rebuilds the place from the fqn and carries over its parameters through cloneParameters,
        // so the clone has the same fqn and parameters.
        MetaClassPlace newPlace = new MetaClassPlace(getFqn());
        newPlace.setParameters(cloneParameters());
        return newPlace;
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }

    @Override
    public String getTreeCode()
    {
        // Calls toString on fqn, so this place needs a non-null fqn here; the constructors
        // themselves do not check for null.
        return fqn.toString();
    }

    @Override
    protected Iterable<Object> getTokenParts()
    {
        return Arrays.<Object> asList(getFqn());
    }
}
