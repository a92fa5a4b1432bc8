/*
 * Keeps the user's card history in step with object changes. The constructor subscribes the
 * singleton to add, edit and delete events on the bus. Added or edited objects get their history
 * entry's title refreshed from the card caption. Deleted objects, or explicit clearUuid calls,
 * remove the entry. In each case fire() is called only when a matching entry exists. Entries are
 * matched by the UUID of their UserPlace, and two UserPlaces count as the same place when their
 * UUIDs are equal.
 */
package ru.weldalix.dynaform.client;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.AppHistoryControllerImpl;
import ru.weldalix.core.client.AppHistoryItem;
import ru.weldalix.core.client.UserPlace;
import ru.weldalix.core.client.events.AddObjectEvent;
import ru.weldalix.core.client.events.AddObjectEventHandler;
import ru.weldalix.core.client.events.DeleteObjectEvent;
import ru.weldalix.core.client.events.DeleteObjectEventHandler;
import ru.weldalix.core.client.events.EditObjectEvent;
import ru.weldalix.core.client.events.EditObjectEventHandler;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Реализация контроллера истории карточек пользователя
 */
@Singleton
public class UserAppHistoryControllerImpl extends AppHistoryControllerImpl
    implements UserAppHistoryController, AddObjectEventHandler, EditObjectEventHandler, DeleteObjectEventHandler
{
    @Inject
    DynaformUtils dynaformUtils;

    /**
     * Конструктор
     */
    @Inject
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "RV_RETURN_VALUE_IGNORED", justification = "Controller exists forever")
    public UserAppHistoryControllerImpl(EventBus eventBus)
    {
        super(eventBus);
        // Handler registrations are not kept, so these subscriptions last as long as the event
        // bus.
        eventBus.addHandler(EditObjectEvent.getType(), this);
        eventBus.addHandler(AddObjectEvent.getType(), this);
        eventBus.addHandler(DeleteObjectEvent.getType(), this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearUuid(String uuid)
    {
        // Only the first history entry whose UserPlace has this UUID is removed; an unknown UUID
        // changes nothing and fires nothing.
        AppHistoryItem item = getItemByObjectUUID(uuid);
        if (item != null)
        {
            history.remove(item);
            fire();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onObjectAdded(AddObjectEvent event)
    {
        onObjectAddedEdited(event.getDtObject());
    }

    /**
     * Обновляет заголовок записи истории, относящейся к объекту
     */
    public void onObjectAddedEdited(DtObject dtObject)
    {
        // The title is rebuilt from the object's card caption; objects with no history entry are
        // ignored.
        AppHistoryItem item = getItemByObjectUUID(dtObject.getUUID());
        if (item != null)
        {
            item.setTitle(dynaformUtils.getObjectCardCaption(dtObject));
            fire();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onObjectDeleted(DeleteObjectEvent event)
    {
        clearUuid(event.getUUID());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onObjectEdited(EditObjectEvent event)
    {
        // An edit event may carry several objects, and each one updates its own entry, so fire()
        // can run once per matched object.
        for (DtObject dtObject : event.getDtObjects())
        {
            onObjectAddedEdited(dtObject);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see ru.weldalix.core.client.AppHistoryControllerImpl#isSamePlaces(com.google.gwt.place.shared.Place,
     * com.google.gwt.place.shared.Place)
     */
    @Override
    protected boolean isSamePlaces(Place curPlace, Place newPlace)
    {
        if (curPlace instanceof UserPlace && newPlace instanceof UserPlace)
        {
            // Two UserPlaces with the same UUID are the same place even if they differ otherwise;
            // the current place's UUID must be non-null here.
            return ((UserPlace)curPlace).getUUID().equals(((UserPlace)newPlace).getUUID());
        }
        return super.isSamePlaces(curPlace, newPlace);
    }

    /**
     * Возвращает запись по UUID объекта
     */
    private AppHistoryItem getItemByObjectUUID(String uuid)
    {
        for (AppHistoryItem item : history)
        {
            Place histPlace = item.getPlace();
            if (histPlace instanceof UserPlace)
            {
                UserPlace up = (UserPlace)histPlace;
                // The lookup calls equals on the given UUID, so it must not be null; entries with
                // other place types are skipped.
                if (uuid.equals(up.getUUID()))
                {
                    return item;
                }
            }
        }
        return null;
    }

}
