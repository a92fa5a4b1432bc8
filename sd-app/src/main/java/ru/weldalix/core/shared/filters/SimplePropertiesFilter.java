package ru.weldalix.core.shared.filters;

/**
 * Фильтр сравнения значений двух атрибутов одного объекта, например <code>name1 &lt; name2</code>
 */
public class SimplePropertiesFilter implements IObjectFilter
{
    private static final long serialVersionUID = 1L;

    private String name1;
    private String op;
    private String name2;

    /**
     * Leaves all three fields null, and toString then yields "null null null".
     */
    public SimplePropertiesFilter()
    {
    }

    /**
     * @param name1 код первого атрибута
     * @param op операция сравнения
     * @param name2 код второго атрибута
     */
    public SimplePropertiesFilter(String name1, String op, String name2)
    {
        // Nothing here checks op, so any string is stored as given.
        this.name1 = name1;
        this.op = op;
        this.name2 = name2;
    }

    public String getName1()
    {
        return name1;
    }

    public String getName2()
    {
        return name2;
    }

    public String getOp()
    {
        return op;
    }

    @Override
    public String toString()
    {
        return name1 + " " + op + " " + name2;
    }
}
