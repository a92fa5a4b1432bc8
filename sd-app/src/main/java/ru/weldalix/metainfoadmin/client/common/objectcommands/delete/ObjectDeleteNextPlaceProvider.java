package ru.weldalix.metainfoadmin.client.common.objectcommands.delete;

import com.google.gwt.place.shared.Place;
import com.google.inject.Provider;

import ru.weldalix.core.shared.IHasTitle;

/**
 * Провайдер для страницы, на которую перейдёт пользователь после удаления
 * объекта.
 * 
 * @see GoToPlaceAfterFinished
 */
public interface ObjectDeleteNextPlaceProvider<V extends IHasTitle> extends Provider<Place>
{

}
