/*
 * Describes one reflected configuration property: its name, default value, documentation text,
 * value class and UI hints, plus a container class, visibility and editability that are set after
 * construction. Equality, ordering and hashing all use the name alone, so two properties with the
 * same name count as equal whatever their other fields hold.
 */
package ru.weldalix.core.server.configuration.binding;

import com.google.common.base.Preconditions;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import ru.weldalix.core.server.configuration.annotations.ParameterUI;

public class ReflectedProperty implements Comparable<ReflectedProperty>
{
    private final String _name;

    private final Object _defaultValue;

    private final String _doc;

    private Class<?> _containerClass;

    private Class<?> _valueClass;

    private boolean _visible;

    private boolean _editable;

    private final List<ParameterUI> _uiHints;

    public ReflectedProperty(String name, Object defaultValue, String doc,
        Class<?> valueClass, ParameterUI[] uiHints)
    {
        // The name must be non-null because compareTo, equals and hashCode all read it; the
        // default value and doc text may be null.
        Preconditions.checkNotNull(name);

        _name = name;
        _defaultValue = defaultValue;
        _doc = doc;
        _valueClass = valueClass;
        // Arrays.asList wraps the given array as a fixed-size list backed by it, so later writes
        // to that array show through getUIHints.
        _uiHints = Arrays.asList(uiHints);
    }

    @Override
    public int compareTo(ReflectedProperty o)
    {
        // Plain String order, case-sensitive: "Port" sorts before "host" because uppercase letters
        // precede lowercase.
        return getName().compareTo(o.getName());
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof ReflectedProperty))
            return false;
        return getName().equals(((ReflectedProperty)obj).getName());
    }

    public Class<?> getContainerClass()
    {
        return _containerClass;
    }

    public Object getDefaultValue()
    {
        return _defaultValue;
    }

    public String getDoc()
    {
        return _doc;
    }

    public String getName()
    {
        return _name;
    }

    public Collection<ParameterUI> getUIHints()
    {
        return _uiHints;
    }

    public Class<?> getValueClass()
    {
        return _valueClass;
    }

    @Override
    public int hashCode()
    {
        return _name.hashCode();
    }

    public boolean hasUIHint(ParameterUI hint)
    {
        return _uiHints.contains(hint);
    }

    public boolean isEditable()
    {
        return _editable;
    }

    public boolean isVisible()
    {
        return _visible;
    }

    public void setContainerClass(Class<?> containerClass)
    {
        _containerClass = containerClass;
    }

    public void setEditable(boolean editable)
    {
        _editable = editable;
    }

    public void setVisible(boolean visible)
    {
        _visible = visible;
    }
}
