package ru.weldalix.dynaform.client.activity.add.newplace;

import com.google.inject.ImplementedBy;

/**
 * Регистратор для {@link NewPlaceProvider}
 * <p>
 */
@ImplementedBy(NewPlaceProviderRegistryImpl.class)
public interface NewPlaceProviderRegistry
{
    /**
     * Возвращает {@link NewPlaceProvider} по его коду.
     *
     * @param code
     *            - код {@link NewPlaceProvider}
     * @return - NewPlaceProvider
     */
    NewPlaceProvider get(String code);
}
