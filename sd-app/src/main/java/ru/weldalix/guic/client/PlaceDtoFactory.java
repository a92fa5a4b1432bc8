/*
 * Builds a PlaceDto describing the PlaceController's current place: its class name and, if the
 * place implements HasTokenParts, its token parts.
 */
package ru.weldalix.guic.client;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.activity.HasTokenParts;
import ru.weldalix.core.shared.activity.PlaceDto;

@Singleton
public class PlaceDtoFactory
{
	
	@Inject
	private PlaceController placeController;
	
	public PlaceDto create()
	{
		Place place = placeController.getWhere();
		PlaceDto dto = new PlaceDto();
		dto.setName(place.getClass().getName());
		if(place instanceof HasTokenParts)
			dto.setTokens(((HasTokenParts)place).getTokenParts());
		return dto;
	}

}
