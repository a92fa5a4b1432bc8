package ru.weldalix.core.server.flex.hbmbuilder;

import java.util.List;

import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Стратегия управления аттрибутом динамической модели бизнес-объекта
 */
public interface AttributeHbmBuilder extends AttributeHbmPropertyBuilder
{
    /**
     * Возвращает имя аксесора, используемого аттрибутом
     */
    String getAccessor();

    /**
     * Возвращает список имен колонок, которые используются аттрибутом
     */
    List<String> getColumnNames(Attribute attribute);

    /**
     * Признак поддержки уникальности значений атрибута
     */
    boolean isSupportUnique();
}
