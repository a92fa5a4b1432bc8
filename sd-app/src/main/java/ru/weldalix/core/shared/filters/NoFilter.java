/*
 * An IObjectFilter that carries no state and imposes no restriction; toString renders it as no
 * filter.
 */
package ru.weldalix.core.shared.filters;

/**
 * Фильтр-заглушка: не накладывает никаких ограничений
 */
public class NoFilter implements IObjectFilter
{
    private static final long serialVersionUID = 1L;

    public NoFilter()
    {
    }

    @Override
    public String toString()
    {
        return "no filter";
    }
}
