package ru.weldalix.core.server.flex.attr;

import ru.weldalix.core.server.flex.hbmbuilder.AttributeHbmBuilder;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Resolves the Hibernate mapping builder for an attribute type; implementations are looked up by
 * the type code of the attribute.
 */
public interface AttrStrategyFactory
{
    /**
     * Возвращает стратегию для типа аттрибута
     */
    AttributeHbmBuilder getStrategy(Attribute attr);

    /**
     * Возвращает стратегию для кода типа аттрибута {@link Attribute#getType()}.{@link AttrType#getCode getCode()}
     */
    AttributeHbmBuilder getStrategy(String code);
}
