package ru.weldalix.metainfo.shared.elements;

/**
 * Связь по атрибуту, хранящему идентификатор объекта
 */
public interface UUIDRelation extends Relation, HasAttributeName
{
}
