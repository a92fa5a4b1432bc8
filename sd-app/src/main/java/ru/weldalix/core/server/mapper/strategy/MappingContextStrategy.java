/*
 * Contract for one step that maps a field value using its attribute metadata.
 */
package ru.weldalix.core.server.mapper.strategy;

import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Стратегия маппинга значения поля
 */
public interface MappingContextStrategy
{
    Object process(Object value, Attribute attr);
}
