/*
 * Pass-through value formatter bound to one attribute: init stores the attribute and returns this
 * for chaining, and format returns its input unchanged.
 */
package ru.weldalix.objectlist.client.extended.columns;

import ru.weldalix.metainfo.shared.elements.Attribute;

public class ExtendedColumnValueFormatter
{

    private Attribute attr;

    /**
     * Отформатировать значение.
     * 
     * @param value
     *            значение.
     * @return форматированное значение.
     */
    public Object format(Object value)
    {
        return value;
    }

    public Attribute getAttr()
    {
        return attr;
    }

    public ExtendedColumnValueFormatter init(Attribute attr)
    {
        this.attr = attr;
        return this;
    }
}
