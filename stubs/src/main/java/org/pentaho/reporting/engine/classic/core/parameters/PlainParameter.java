// Stand-in for the Pentaho Reporting class PlainParameter: a single-valued report parameter with a default
// value.
package org.pentaho.reporting.engine.classic.core.parameters;

/**
 * Параметр с одним значением.
 */
public class PlainParameter implements ParameterDefinitionEntry
{
    private final String name;
    private final Class<?> valueType;
    private Object defaultValue;

    public PlainParameter(String name)
    {
        this(name, String.class);
    }

    public PlainParameter(String name, Class<?> valueType)
    {
        if (name == null || valueType == null)
        {
            throw new NullPointerException();
        }
        this.name = name;
        this.valueType = valueType;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public Class<?> getValueType()
    {
        return valueType;
    }

    public void setDefaultValue(Object defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object getDefaultValue(DefaultParameterContext context)
    {
        return defaultValue;
    }
}
