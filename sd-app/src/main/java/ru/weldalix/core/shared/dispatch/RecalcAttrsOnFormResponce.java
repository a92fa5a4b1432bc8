package ru.weldalix.core.shared.dispatch;

import java.util.HashMap;

import net.customware.gwt.dispatch.shared.Result;

/**
 * Результат пересчета атрибутов на форме: новые значения по кодам атрибутов
 */
public class RecalcAttrsOnFormResponce implements Result
{
    /**
     * New attribute values keyed by attribute code; null when the no-argument constructor was
     * used.
     */
    private HashMap<String, Object> values;

    public RecalcAttrsOnFormResponce()
    {
    }

    public RecalcAttrsOnFormResponce(HashMap<String, Object> values)
    {
        this.values = values;
    }

    /**
     * Returns the same map instance that was stored, not a copy.
     */
    public HashMap<String, Object> getValues()
    {
        return values;
    }
}
