package ru.weldalix.metainfo.shared.elements;

/**
 * Связь "многие к одному" по ссылочному атрибуту
 */
public interface ManyToOneRelation extends Relation, HasAttributeName
{
    /**
     * Устанавливает код ссылочного атрибута
     */
    void setAttribute(String attribute);
}
