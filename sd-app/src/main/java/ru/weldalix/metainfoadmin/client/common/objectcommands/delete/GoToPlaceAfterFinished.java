/*
 * Marker type that selects the delete callback which navigates to another place.
 */
package ru.weldalix.metainfoadmin.client.common.objectcommands.delete;

public interface GoToPlaceAfterFinished extends ObjectDeleteCallbackType
{
}
