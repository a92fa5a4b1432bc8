package ru.weldalix.core.shared.filters;

/**
 * Признак "доступны все объекты". Используется как результат вычисления прав на список.
 */
public class AllFilter implements IObjectFilter
{
    private static final long serialVersionUID = 1L;

    /**
     * Единственный экземпляр, с ним сравнивают по ссылке
     */
    public static final AllFilter INSTANCE = new AllFilter();

    /**
     * Private so that other code uses INSTANCE, which callers compare by reference.
     */
    private AllFilter()
    {
    }

    @Override
    public String toString()
    {
        return "all";
    }
}
