package ru.weldalix.core.shared.dto;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Выбранное значение атрибута в списке возможных значений: одно значение (simple) или несколько, и признак того, что
 * выбранное значение изменилось (например, после фильтрации возможных значений скриптом)
 */
public class SelectedValueDtObject extends SimpleDtObject
{
    private static final long serialVersionUID = 1L;

    /**
     * Выбранные значения
     */
    private ArrayList<DtObject> values = new ArrayList<DtObject>();

    /**
     * Выбирается одно значение
     */
    private boolean simple = true;

    /**
     * Выбранное значение изменилось
     */
    private boolean change;

    public SelectedValueDtObject()
    {
    }

    /**
     * @param change выбранное значение изменилось
     * @param simple выбирается одно значение
     */
    public SelectedValueDtObject(boolean change, boolean simple)
    {
        this.change = change;
        this.simple = simple;
    }

    /**
     * Несколько выбранных значений
     * @param change выбранное значение изменилось
     */
    public SelectedValueDtObject(Collection<DtObject> values, boolean change)
    {
        // The values are copied into this object's own list, so later changes to the passed
        // collection do not affect the selection.
        this.simple = false;
        this.change = change;
        this.values.addAll(values);
    }

    /**
     * @param value текущее значение атрибута: {@link DtObject} или коллекция {@link DtObject}
     */
    @SuppressWarnings("unchecked")
    public SelectedValueDtObject(Object value)
    {
        // A collection always makes the selection multiple, even with one element. Any other
        // non-DtObject value, including null, gives an empty single selection.
        if (value instanceof Collection)
        {
            this.simple = false;
            this.values.addAll((Collection<DtObject>)value);
        }
        else if (value instanceof DtObject)
        {
            this.values.add((DtObject)value);
        }
    }

    /**
     * @return единственное выбранное значение (первое из выбранных)
     */
    public DtObject getValue()
    {
        // Returns null when nothing is selected. For a multiple selection, only the first element
        // is returned.
        return values.isEmpty() ? null : values.get(0);
    }

    public Collection<DtObject> getValues()
    {
        // Returns the internal list, so changes made through it alter the selection.
        return values;
    }

    public boolean isChange()
    {
        return change;
    }

    /**
     * @return ничего не выбрано
     */
    @Override
    public boolean isEmpty()
    {
        // Checks the selected values, not the attribute map, so an object with properties set but
        // no values counts as empty.
        return values.isEmpty();
    }

    public boolean isSimple()
    {
        return simple;
    }

    public SelectedValueDtObject setChange(boolean change)
    {
        this.change = change;
        return this;
    }
}
