/*
 * Collects registrations so they can be released together: unloadAll calls unloadData on each one,
 * then empties the set.
 */
package ru.weldalix.core.client.dao.registrations;

import com.google.common.collect.Sets;

import java.util.HashSet;

public class DataRegistrationContainer
{
    /**
     * A HashSet, so adding the same registration object twice stores it once and unloads it once.
     */
    private HashSet<DataRegistration> registrations = Sets.newHashSet();

    public void registerData(DataRegistration registration)
    {
        registrations.add(registration);
    }

    public void unloadAll()
    {
        for (DataRegistration registration:registrations)
        {
            registration.unloadData();
        }
        registrations.clear();
    }
}
