/*
 * Place for an advanced-import configuration card whose history token is just the configuration
 * UUID. The Tokenizer declares one string part and rebuilds the place from it. getTokenParts emits
 * that same UUID, so a token round-trips to an equal UUID but not to the loaded config object.
 */
package ru.weldalix.advimport.client.admin;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.Arrays;
import java.util.List;

import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.core.client.AbstractTabbedPlace;
import ru.weldalix.core.client.activity.AbstractPlaceTokenizer;

/**
 * Place карточки конфигурации расширенного импорта
 */
public class AdvImportConfigPlace extends AbstractTabbedPlace
{
    public static final String PLACE_PREFIX = "advimport-config";

    /**
     * Tokenizer for place
     */
    @Prefix(PLACE_PREFIX)
    public static class Tokenizer extends AbstractPlaceTokenizer<AdvImportConfigPlace> implements
            PlaceTokenizer<AdvImportConfigPlace>
    {
        public Tokenizer()
        {
            // There is a single string converter, so split holds exactly one element and getPlace
            // reads index 0.
            super(Arrays.asList(new AbstractPlaceTokenizer.Converter[] { STRING_CONVERTER }));
        }

        @Override
        protected AdvImportConfigPlace getPlace(List<Object> split)
        {
            return new AdvImportConfigPlace((String)split.get(0));
        }
    }

    /**
     * Не входит в токен: место, восстановленное из URL, содержит только UUID
     */
    private transient ImportConfigContainer config;

    private final String uuid;

    @AssistedInject
    public AdvImportConfigPlace(@Assisted ImportConfigContainer config)
    {
        // config must be non-null. The uuid is copied from it, so both constructors leave uuid
        // set.
        this.uuid = config.getUUID();
        this.config = config;
    }

    public AdvImportConfigPlace(String uuid)
    {
        this.uuid = uuid;
    }

    @Override
    public AdvImportConfigPlace cloneIt()
    {
        // A clone keeps whichever form the original had, so a clone of a place restored from the
        // URL also has a null config. The place parameters are then copied over.
        AdvImportConfigPlace newPlace = null == config ? new AdvImportConfigPlace(uuid) : new AdvImportConfigPlace(config);
        newPlace.setParameters(cloneParameters());
        return newPlace;
    }

    /**
     * @return конфигурация импорта или null, если место восстановлено из URL
     */
    public ImportConfigContainer getConfig()
    {
        return config;
    }

    @Override
    public String getTreeCode()
    {
        // Returns the prefix of the list place rather than its own, so the card and the list
        // report the same tree code.
        return AdvImportPlace.PLACE_PREFIX;
    }

    /**
     * @return UUID конфигурации импорта
     */
    public String getUUID()
    {
        return uuid;
    }

    @Override
    protected Iterable<Object> getTokenParts()
    {
        return Arrays.<Object> asList(uuid);
    }
}
