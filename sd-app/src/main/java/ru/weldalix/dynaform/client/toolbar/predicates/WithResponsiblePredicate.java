/*
 * Shows an action only when the parent context's metaclass reports a responsible field.
 */
package ru.weldalix.dynaform.client.toolbar.predicates;

import com.google.common.base.Predicate;

import javax.inject.Singleton;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;

/**
 * Предикат проверяет, что выбранный обьект имеет поле Ответственный
 */
@Singleton
public class WithResponsiblePredicate implements Predicate<ActionToolContext>
{
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean apply(ActionToolContext input)
    {
        // Selected objects are not read at all.
        return input.getParentContext().getMetainfo().isHasResponsible();
    }

}
