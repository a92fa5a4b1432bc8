package ru.weldalix.dynaform.client;

import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.place.shared.WithTokenizers;

import ru.weldalix.core.client.HistoryPlace;
import ru.weldalix.core.client.UserPlace;
import ru.weldalix.core.client.homepage.HomePagePlace;
import ru.weldalix.core.client.personalsettings.PersonalSettingsPlace;
import ru.weldalix.dynaform.client.activity.add.AddPlace;

/**
 * Конвертер между местоположением и фреймом.
 *
 */
@WithTokenizers({UserPlace.Tokenizer.class, EditPlace.Tokenizer.class, AddPlace.Tokenizer.class, PersonalSettingsPlace.Tokenizer.class, HomePagePlace.Tokenizer.class, HistoryPlace.Tokenizer.class})
public interface UserPlaceHistoryMapper extends PlaceHistoryMapper
{
}
