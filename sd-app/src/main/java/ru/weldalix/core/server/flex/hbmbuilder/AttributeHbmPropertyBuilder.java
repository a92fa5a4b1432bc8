package ru.weldalix.core.server.flex.hbmbuilder;

import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Построитель hbm-описания одного атрибута.
 */
public interface AttributeHbmPropertyBuilder
{
    /**
     * Добавляет в строку кода хибернейта ({@code sb}) описание {@code hbm.xml} свойства для атрибута {@code attribute}.
     */
    void appendProperty(StringBuilder sb, Attribute attribute);
}
