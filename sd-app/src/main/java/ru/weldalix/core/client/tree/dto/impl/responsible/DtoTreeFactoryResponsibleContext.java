package ru.weldalix.core.client.tree.dto.impl.responsible;

import ru.weldalix.core.client.tree.dto.impl.aggregate.DtoTreeFactoryAggregateContext;

/**
 * Контекст фабрики дерева ответственных
 */
public class DtoTreeFactoryResponsibleContext extends DtoTreeFactoryAggregateContext
{
}
