/*
 * Handle whose unloadData releases something taken by an earlier load.
 */
package ru.weldalix.core.client.dao.registrations;

public interface DataRegistration
{
    void unloadData();
}
