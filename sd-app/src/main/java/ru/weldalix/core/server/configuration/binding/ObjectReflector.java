/*
 * Base of a chain of reflectors in which each node pairs a value and its class with the parent
 * reflector and the parent's property that holds it. Navigation goes through buildReflector, which
 * reads the child value and picks ConfigElementReflector or SimpleValueReflector from the
 * property's class. setValue writes back through the parent's setPropertyValue. The base class has
 * no properties and rejects property access, so only subclasses that override getPropertyValue and
 * setPropertyValue can act as parents.
 */
package ru.weldalix.core.server.configuration.binding;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.commons.shared.FxException;

public abstract class ObjectReflector
{
    @CheckForNull
    protected final ObjectReflector _parent;
    @CheckForNull
    protected final ReflectedProperty _parentProperty;
    @CheckForNull
    protected Object _nodeValue;

    protected final Class<?> _nodeClass;

    public ObjectReflector(ObjectReflector parent, ReflectedProperty parentProperty, @Nullable Object nodeValue)
    {
        // The node class comes from the parent property's value class rather than from the value,
        // so it is known even when the value is null.
        this(parent, parentProperty, nodeValue, parentProperty.getValueClass());
    }

    protected ObjectReflector(@Nullable ObjectReflector parent, @Nullable ReflectedProperty parentProperty, @Nullable Object nodeValue, Class<?> nodeClass)
    {
        _parent = parent;
        _parentProperty = parentProperty;
        _nodeValue = nodeValue;
        _nodeClass = nodeClass;
    }

    public ObjectReflector buildReflector(ReflectedProperty property) throws Exception
    {
        // When the node value is null, the child also gets a null value instead of a getter call,
        // which lets paths run through missing objects.
        Object value = getValue();

        if (value != null)
            value = getPropertyValue(property);

        if (ConfigElementReflector.isConfigElement(property.getValueClass()))
            return new ConfigElementReflector(this, property, value);

        return new SimpleValueReflector(this, property, value);
    }

    public ReflectedProperty getParentProperty() throws Exception
    {
        Preconditions.checkNotNull(_parentProperty);
        return _parentProperty;
    }

    public List<ReflectedProperty> getPath()
    {
        // Walks up to the root, prepending each parent property, so the list runs from the root
        // down. The root adds nothing because its parent property is null.
        LinkedList<ReflectedProperty> result = new LinkedList<ReflectedProperty>();

        ObjectReflector current = this;

        while (current != null)
        {
            if (current._parentProperty != null)
                result.addFirst(current._parentProperty);
            current = current._parent;
        }

        return result;
    }

    public ReflectedProperty getProperty(String name) throws Exception
    {
        // Linear search of listProperties by exact name. It returns null when the name is absent,
        // and subclasses may add a fallback.
        for (ReflectedProperty property : listProperties())
            if (property.getName().equals(name))
                return property;

        return null;
    }

    @CheckForNull
    public Object getValue()
    {
        return _nodeValue;
    }

    public Class<?> getValueClass()
    {
        return _nodeClass;
    }

    public abstract boolean isSimpleValue();

    public Collection<ReflectedProperty> listProperties() throws Exception
    {
        return Collections.emptySet();
    }

    /**
     * Создать пустой объект
     * 
     * @return пустой объект для данной ноды
     */
    public Object newInstance() throws Exception
    {
        // Needs an accessible no-argument constructor on the node class. ConfigValueBinder uses
        // this to fill null intermediate objects.
        return _nodeClass.newInstance();
    }

    public void setValue(Object value) throws Exception
    {
        // The parent is written first, so if its setter throws, the cached node value stays
        // unchanged.
        Preconditions.checkNotNull(_parent);
        _parent.setPropertyValue(_parentProperty, value);
        _nodeValue = value;
    }

    @Override
    public String toString()
    {
        List<String> path = new ArrayList<String>();
        for (ReflectedProperty prop : getPath())
            path.add(prop.getName());
        // Produces, for example, "ConfigElementReflector:mailServer.host".
        return getClass().getSimpleName() + ":" + StringUtilities.join(path, ".");
    }

    protected Object getPropertyValue(ReflectedProperty property) throws Exception
    {
        throw new FxException("This object does not support properties");
    }

    protected void setPropertyValue(@Nullable ReflectedProperty property, Object value) throws Exception
    {
        throw new FxException("This object does not support properties");
    }
}
