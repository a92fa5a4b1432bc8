/*
 * Maps provider codes to the two injected singleton providers and looks one up by code. An empty
 * code falls back to the new-object provider. The map is filled once in the constructor and is
 * only read afterwards.
 */
package ru.weldalix.dynaform.client.activity.add.newplace;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * Реализация {@link ru.weldalix.dynaform.client.activity.add.newplace.NewPlaceProviderRegistry}
 * <p>
 */
@Singleton
public class NewPlaceProviderRegistryImpl implements NewPlaceProviderRegistry
{
    private static final String DEFAULT_PLACE_PROVIDER_CODE = NewObjectPlaceProvider.CODE;

    private Map<String /* code */, NewPlaceProvider> providers = Maps.newHashMap();

    @Inject
    public NewPlaceProviderRegistryImpl(NewObjectPlaceProvider newObject, LastUserPlaceProvider lastUser)
    {
        // The keys are the providers' CODE constants, so get("new-object") and get("last-user")
        // return these two instances.
        providers.put(NewObjectPlaceProvider.CODE, newObject);
        providers.put(LastUserPlaceProvider.CODE, lastUser);
    }

    @Override
    public NewPlaceProvider get(String code)
    {
        if (StringUtilities.isEmpty(code))
        {
            // An empty or null code, as StringUtilities judges it, selects NewObjectPlaceProvider.
            code = DEFAULT_PLACE_PROVIDER_CODE;
        }
        NewPlaceProvider placeProvider = providers.get(code);
        // An unknown code fails here with a NullPointerException instead of returning null.
        Preconditions.checkNotNull(placeProvider);
        return placeProvider;
    }
}
