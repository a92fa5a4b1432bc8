package ru.weldalix.core.server.systeminfo;

/**
 * Marker interface with no methods for the sections of the system info.
 */
public interface SystemInfoContainer
{
}
