package ru.weldalix.core.server.filters.handlers.simplesearch;

import com.google.common.base.Predicate;

import javax.inject.Inject;

import ru.weldalix.core.server.filters.handlers.SimpleSearchCriterionStrategy;
import ru.weldalix.core.server.filters.handlers.restrictions.RestrictionsFactory;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Общая схема для стратегий {@link SimpleSearchCriterionStrategy}, примитивное
 * описание приоритета и способность работать с свойством.
 */
public abstract class SimpleSearchCriterionStrategyImpl implements SimpleSearchCriterionStrategy
{
    /** Стратегия ограничений */
    @Inject
    protected RestrictionsFactory restrictionsFactory;

    @Inject
    protected MessageFacade messages;

    /** Правило по которому определяется применимость стратегии к свойству в классе */
    private final Predicate<Attribute> predicate;

    /** Приоритет стратегии приведения к HQL */
    private final int priority;

    /**
     * A higher priority is tried earlier. The predicate decides which attributes the strategy
     * accepts.
     */
    protected SimpleSearchCriterionStrategyImpl(Predicate<Attribute> predicate, int priority)
    {
        this.predicate = predicate;
        this.priority = priority;
    }

    public int getPriority()
    {
        return priority;
    }

    @Override
    public boolean isApplicable(Attribute attr)
    {
        return predicate.apply(attr);
    }
}
