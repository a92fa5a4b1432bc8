package ru.weldalix.dynaform.client.activity.add.newplace;

import com.google.gwt.place.shared.Place;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Определяет действия, которые нужно произвести после редактирования объекта.
 * <p>
 */
public interface NewPlaceProvider
{
    /**
     * Возвращает страницу нового объекта.
     *
     * @param newObject
     *            - только что созданный объект.
     * @return объект страницы
     */
    Place getPlace(DtObject newObject);
}
