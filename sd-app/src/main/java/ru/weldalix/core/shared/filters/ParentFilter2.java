package ru.weldalix.core.shared.filters;

/**
 * Фильтр по родительским объектам, обрабатываемый иерархическим запросом. Задается так же, как
 * {@link ParentFilter}.
 */
public class ParentFilter2 extends ParentFilter
{
    private static final long serialVersionUID = 1L;

    /**
     * Inherited builder methods return ParentFilter, so chained calls lose the static type
     * although the object stays ParentFilter2.
     */
    public ParentFilter2()
    {
    }
}
