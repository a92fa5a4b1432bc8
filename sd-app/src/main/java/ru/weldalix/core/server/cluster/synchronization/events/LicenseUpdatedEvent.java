/*
 * Marker cluster event for a license update, always handled synchronously.
 */
package ru.weldalix.core.server.cluster.synchronization.events;

public class LicenseUpdatedEvent extends AbstractClusterEvent
{
    @Override
    public boolean isSyncEvent()
    {
        return true;
    }
}
