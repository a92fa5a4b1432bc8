package ru.weldalix.metainfo.shared.elements.sec;

/**
 * Системное действие в домене безопасности.
 */
public interface SecAction extends Marker
{
}
