/*
 * Toolbar predicate that rejects only list contents whose class FQN equals the one given at
 * construction. Any other list, and any content that is not a list, passes.
 */
package ru.weldalix.dynaform.client.toolbar.predicates;

import com.google.common.base.Predicate;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;

/**
 * Инверсный предикат. Тулбар будет доступен, если в списке объекты не того класса
 */
public class InvertedObjectListFqnEnabledContextPredicate
        implements
            Predicate<ActionToolContext>
{
    private final ClassFqn fqn;

    public InvertedObjectListFqnEnabledContextPredicate(ClassFqn fqn)
    {
        this.fqn = fqn;
    }

    @Override
    public boolean apply(ActionToolContext input)
    {
        Content parentContent = input.getParentContent();

        if (parentContent instanceof ObjectListBase) {
            ObjectListBase list = (ObjectListBase)parentContent;
            // The comparison calls equals on the fixed FQN, so a list whose getFqnOfClass returns
            // null still passes.
            return !fqn.equals(list.getFqnOfClass());
        }

        // не список - разрешаем
        return true;
    }

}
