/*
 * Tells the shared delete command where to go after a Wf profile is deleted: always a new
 * WfProfilesPlace.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.commands;

import com.google.gwt.place.shared.Place;

import ru.weldalix.metainfo.shared.elements.wf.WfProfile;
import ru.weldalix.metainfoadmin.client.common.objectcommands.delete.ObjectDeleteNextPlaceProvider;
import ru.weldalix.metainfoadmin.client.wf.profiles.WfProfilesPlace;

public class WfProfileNextPlaceProvider implements ObjectDeleteNextPlaceProvider<WfProfile>
{

    @Override
    public Place get()
    {
        return new WfProfilesPlace();
    }

}
