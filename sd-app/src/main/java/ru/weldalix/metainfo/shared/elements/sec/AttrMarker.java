package ru.weldalix.metainfo.shared.elements.sec;

/**
 * Маркер доступа к атрибутам; элементы маркера - коды атрибутов.
 */
public interface AttrMarker extends MarkerWithRestOption<String>
{
}
