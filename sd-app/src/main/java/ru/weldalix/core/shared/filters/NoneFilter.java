package ru.weldalix.core.shared.filters;

/**
 * Признак "не доступен ни один объект". Используется как результат вычисления прав на список.
 */
public class NoneFilter implements IObjectFilter
{
    private static final long serialVersionUID = 1L;

    /**
     * Единственный экземпляр, с ним сравнивают по ссылке
     */
    public static final NoneFilter INSTANCE = new NoneFilter();

    /**
     * Private so INSTANCE stays the one instance that callers compare against by reference.
     */
    private NoneFilter()
    {
    }

    @Override
    public String toString()
    {
        return "none";
    }
}
