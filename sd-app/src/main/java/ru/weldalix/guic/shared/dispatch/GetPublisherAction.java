package ru.weldalix.guic.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.activity.PlaceDto;

/**
 * Запрос на получение публикатора для места.
 */
public class GetPublisherAction implements Action<ComponentDto>
{
    /**
     * Место, для которого запрашивается публикатор
     */
    private PlaceDto place;

    /**
     * The handler also puts this place into UIActionParametersHolder while the publisher is built.
     */
    public PlaceDto getPlace()
    {
        return place;
    }

    public void setPlace(PlaceDto place)
    {
        this.place = place;
    }
}
