/*
 * Accepts a metaclass place only when it has an fqn and the injected metainfo service does not
 * report that fqn as hidden. The null check runs first, so isHidden never receives null.
 */
package ru.weldalix.admin.client.activities;

import javax.inject.Inject;

import ru.weldalix.core.client.activity.ActivityCheck;
import ru.weldalix.metainfo.client.MetaClassPlace;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;

public class MetaClassActivityCheck implements ActivityCheck<MetaClassPlace>
{
    @Inject
    private MetainfoServiceAsync service;

    public MetaClassActivityCheck()
    {
    }
    
    @Override
    public boolean isApplicable(MetaClassPlace place)
    {
        return place.getFqn() != null && !service.isHidden(place.getFqn());
    }

}
