/*
 * Narrows the inherited activity lookup to the places listed in the injected admin settings. The
 * parent factory still builds the activity, but it is returned only when the settings contain the
 * place class, and null otherwise.
 */
package ru.weldalix.admin.client.activities;

import com.google.gwt.activity.shared.Activity;
import com.google.gwt.place.shared.Place;

import javax.inject.Inject;

import ru.weldalix.admin.client.AdminActivePlacesSettings;
import ru.weldalix.core.client.activity.ActivityFactoryImpl;

public class AdminActivityFactoryImpl extends ActivityFactoryImpl
{
    @Inject
    private AdminActivePlacesSettings settings;
    
    public AdminActivityFactoryImpl()
    {
    }
    
    @Override
    public Activity get(Class<? extends Place> clazz)
    {
        Activity activity = super.get(clazz);
        return settings.contains(clazz) ? activity : null;
    }
}
