package ru.weldalix.dynaform.client;

import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import java.util.Arrays;
import java.util.List;

import ru.weldalix.core.client.activity.AbstractPlaceTokenizer;
import ru.weldalix.core.client.activity.IDtObjectPlace;
import ru.weldalix.core.client.activity.OperatorAbstractPlace;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Place для редактирования объекта
 *
 */
public class EditPlace extends OperatorAbstractPlace implements IDtObjectPlace
{
    /**
     * Token has one part, the object UUID, e.g. edit:<uuid> with the prefix "edit".
     */
    @Prefix("edit")
    public static class Tokenizer extends AbstractPlaceTokenizer<EditPlace> implements PlaceTokenizer<EditPlace>
    {
        public Tokenizer()
        {
            super(
                    // 0 - uuid
                    Arrays.asList(STRING_CONVERTER));
        }

        protected EditPlace getPlace(List<Object> split)
        {
            return new EditPlace(split);
        }
    }

    public static final String PLACE_PREFIX = "edit";
    private String uuid;
    private DtObject object;

    /**
     * Создание place на основании DtObject
     *
     * 
     * @param object
     *            DtObject для которого происходит редактирование
     */
    public EditPlace(DtObject object)
    {
        // Keeps the object so the activity can skip loading it.
        super(new Tokenizer(), PLACE_PREFIX);
        this.object = object;
        this.uuid = object.getUUID();
    }

    /**
     * Создание place на основании частей токена
     *
     * @param split
     *            части токена, первая из которых - идентификатор объекта
     */
    public EditPlace(List<Object> split)
    {
        this((String)split.get(0));
    }

    /**
     * Создание place на основании uuid - а
     *
     * @param uuid
     *            идентификатор редактируемого объекта
     */
    public EditPlace(String uuid)
    {
        super(new Tokenizer(), PLACE_PREFIX);
        this.uuid = uuid;
    }

    @Override
    public EditPlace cloneIt()
    {
        // The clone keeps only the UUID, not the DtObject, so an activity for it loads the object
        // again.
        EditPlace place = new EditPlace(getUUID());
        place.setParameters(cloneParameters());
        return place;
    }

    public DtObject getObject()
    {
        return object;
    }

    public String getUUID()
    {
        return uuid;
    }

    @Override
    protected Iterable<Object> getTokenParts()
    {
        return Arrays.asList((Object)getUUID());
    }

}
