package ru.weldalix.common.shared;

/**
 * Признак объекта, который не входит в срез (снимок) содержащего его объекта.
 */
public interface SnapshotTransient
{
}
