/*
 * Marker type that selects the delete callback which fires a deletion event.
 */
package ru.weldalix.metainfoadmin.client.common.objectcommands.delete;

public interface RefreshAfterFinished extends ObjectDeleteCallbackType
{
// marker
}
