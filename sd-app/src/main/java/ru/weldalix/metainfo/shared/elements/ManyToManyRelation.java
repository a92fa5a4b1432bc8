package ru.weldalix.metainfo.shared.elements;

/**
 * Связь "многие ко многим" по атрибуту-набору ссылок
 */
public interface ManyToManyRelation extends Relation, HasAttributeName
{
}
