package ru.weldalix.core.shared.escalation;

import com.google.common.base.Function;

import java.util.Collection;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Вычисляет родительский метакласс для набора fqn: для одного элемента - сам элемент,
 * для нескольких - fqn класса первого элемента
 */
public class ParentMetaClassCalculator implements Function<Collection<ClassFqn>, ClassFqn>
{
    @Override
    public ClassFqn apply(Collection<ClassFqn> input)
    {
        // An empty input gives null; a null collection would throw.
        if (input.isEmpty())
        {
            return null;
        }
        if (input.size() == 1)
        {
            return input.iterator().next();
        }

        // For more than one element only the first element, in iteration order, sets the class;
        // the other elements are not checked.
        return input.iterator().next().fqnOfClass();
    }
}
