/*
 * Title column rendered as a link whose target place is built per row from the EventAction stored
 * under the "original" property, opening that event action's card.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.columns;

import com.google.gwt.place.shared.Place;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.columns.LinkToPlaceColumn;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfoadmin.client.eventaction.EventActionPlace;

public class LinkTitleColumn extends LinkToPlaceColumn<DtObject>
{
    /**
     * конструктор
     */
    @Inject
    public LinkTitleColumn()
    {
        super(null);
    }

    @Override
    protected Place getPlace(DtObject object)
    {
        return new EventActionPlace((EventAction)object.getProperty("original"));
    }
}
