/*
 * Turns the current place, when it is an AddPlace, into form context data. get returns a property
 * map of the parent UUID and each form parameter, and getFormPlaceParameters returns the
 * parameters themselves. The controller is read on every call, so the single shared instance
 * always reflects the place that is current at that moment. For any other place both methods
 * return empty results.
 */
package ru.weldalix.dynaform.client.activity.add;

import com.google.common.collect.Lists;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.utils.FormPlaceParameter;

@Singleton
public class AddPlacePropertiesProvider
{
	@Inject
	private PlaceController controller;

	public IProperties get()
	{
		MapProperties properties = new MapProperties();

		Place place = controller.getWhere();

		if (place instanceof AddPlace)
		{
			AddPlace addPlace = (AddPlace)place;
			if (addPlace.getParentUuid() != null)
			{
				// The "parent" key is set only when the place has a parent UUID.
				properties.setProperty("parent", addPlace.getParentUuid());
			}
			for (FormPlaceParameter parameter : addPlace.getFormParameters())
			{
				// Each parameter's attribute code becomes a property key holding its value.
				properties.setProperty(parameter.getAttribute(), parameter.getValue());
			}
		}
		return properties;
	}

	public Collection<FormPlaceParameter> getFormPlaceParameters()
	{
		Place place = controller.getWhere();
		if (place instanceof AddPlace)
		{
			return ((AddPlace)place).getFormParameters();
		}
		// Returns a new empty list when the current place is not an AddPlace.
		return Lists.newArrayList();
	}
}
