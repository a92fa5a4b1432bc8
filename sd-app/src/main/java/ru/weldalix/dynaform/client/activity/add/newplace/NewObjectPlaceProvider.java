package ru.weldalix.dynaform.client.activity.add.newplace;

import com.google.gwt.place.shared.Place;

import javax.inject.Singleton;

import ru.weldalix.core.client.UserPlace;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Реализация {@link NewPlaceProvider} для только что созданного объекта.
 * <p>
 * Если объект null (не инициализирован), возвращает последнюю пользовательскую страницу.
 * <p>
 */
@Singleton
public class NewObjectPlaceProvider extends LastUserPlaceProvider
{
    public static final String CODE = "new-object";

    @Override
    public Place getPlace(DtObject newObject)
    {
        // A null object is passed up as null, which makes the result the last user page or the
        // home page.
        return newObject != null ? new UserPlace(newObject) : super.getPlace(null);
    }

}
