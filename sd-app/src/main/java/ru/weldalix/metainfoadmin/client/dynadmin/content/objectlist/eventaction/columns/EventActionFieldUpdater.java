/*
 * Field updater shared by the event-action columns: on any cell update it ignores the index and
 * value and navigates to the card place of the EventAction stored under the row's "original"
 * property.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.columns;

import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.place.shared.PlaceController;

import javax.inject.Inject;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfoadmin.client.eventaction.EventActionPlace;

public class EventActionFieldUpdater<C> implements FieldUpdater<DtObject, C>
{
    /** контроллер переходов на карточку события-действия */
    @Inject
    private PlaceController placeController;
    
    @Override
    public void update(int index, DtObject object, C value)
    {
        placeController.goTo(new EventActionPlace((EventAction)object.getProperty("original")));
    }
}
