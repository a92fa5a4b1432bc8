package ru.weldalix.metainfoadmin.client.wf.profile.form;

import com.google.gwt.place.shared.Place;

import ru.weldalix.metainfo.shared.elements.wf.WfProfile;
import ru.weldalix.metainfoadmin.client.common.objectcommands.form.PlaceFactory;
import ru.weldalix.metainfoadmin.client.wf.profile.WfProfilePlace;

/**
 * Фабрика для создания места в приложении на основе объекта WfProfile.
 */
public class WfProfilePlaceFactory implements PlaceFactory<WfProfile>
{
    /**
     * Создается place на основе объекта WfProfile.
     */
    @Override
    public Place create(WfProfile value)
    {
        // The place is keyed only by the profile code, so the code must be set on the saved value.
        return new WfProfilePlace(value.getCode());
    }
}
