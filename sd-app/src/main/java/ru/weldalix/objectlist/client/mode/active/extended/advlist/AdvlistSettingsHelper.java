/*
 * Contract for helpers that load advlist settings data through getData.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist;

public interface AdvlistSettingsHelper
{
    void getData();
}
