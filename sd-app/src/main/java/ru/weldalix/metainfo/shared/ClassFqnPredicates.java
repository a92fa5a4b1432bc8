package ru.weldalix.metainfo.shared;

import com.google.common.base.Predicate;

/**
 * Предикаты для FQN метаклассов
 */
public final class ClassFqnPredicates
{
    /**
     * @param fqn FQN класса или типа
     * @return предикат, отбирающий FQN того же класса (сам класс и любые его типы)
     */
    public static Predicate<ClassFqn> isSomeClass(final IClassFqn fqn)
    {
        return new Predicate<ClassFqn>()
        {
            @Override
            public boolean apply(ClassFqn input)
            {
                // Null inputs are rejected here instead of being passed to isSomeClass.
                return input != null && input.isSomeClass(fqn);
            }

            @Override
            public String toString()
            {
                // Shows the captured FQN so the predicate can be told apart in logs and messages.
                return "some class for " + fqn;
            }
        };
    }

    private ClassFqnPredicates()
    {
    }
}
