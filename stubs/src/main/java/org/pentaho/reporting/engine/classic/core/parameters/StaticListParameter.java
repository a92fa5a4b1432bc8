// Stand-in for the Pentaho Reporting class StaticListParameter: a parameter whose value is chosen from a
// list, possibly several at once (then the value is an array).
package org.pentaho.reporting.engine.classic.core.parameters;

/**
 * Параметр-список; при множественном выборе значение - массив.
 */
public class StaticListParameter extends PlainParameter
{
    private final boolean allowMultiSelection;
    private final boolean strictValueCheck;

    public StaticListParameter(String name, boolean allowMultiSelection, boolean strictValueCheck,
            Class<?> valueType)
    {
        super(name, valueType);
        this.allowMultiSelection = allowMultiSelection;
        this.strictValueCheck = strictValueCheck;
    }

    public boolean isAllowMultiSelection()
    {
        return allowMultiSelection;
    }

    public boolean isStrictValueCheck()
    {
        return strictValueCheck;
    }
}
