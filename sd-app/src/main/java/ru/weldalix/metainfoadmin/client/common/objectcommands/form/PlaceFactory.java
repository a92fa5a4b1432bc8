/*
 * Turns the value returned by a successful add into the Place to navigate to.
 */
package ru.weldalix.metainfoadmin.client.common.objectcommands.form;

import com.google.gwt.place.shared.Place;

/**
 * Построитель place-объекта по идентификатору
 */
public interface PlaceFactory<V>
{
    Place create(V objectId);
}
