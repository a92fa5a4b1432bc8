/*
 * Reflector for objects whose class carries @ConfigElement or @SubConfigElement. It lists their
 * properties through a shared ConfigElementPropertyLister and reads and writes them by invoking
 * getters and setters on the node object. It never reports a simple value, so scanning descends
 * into its properties. A name not found among the annotated properties falls back to the plain
 * getter: a warning is logged and an undocumented property is built whose default comes from a
 * fresh instance.
 */
package ru.weldalix.core.server.configuration.binding;

import com.google.common.base.Preconditions;

import java.lang.reflect.Method;
import java.util.Collection;

import javax.annotation.Nullable;

import org.apache.log4j.Logger;

import ru.weldalix.commons.server.utils.ReflectionTools;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.configuration.annotations.ConfigElement;
import ru.weldalix.core.server.configuration.annotations.ParameterUI;
import ru.weldalix.core.server.configuration.annotations.SubConfigElement;

public class ConfigElementReflector extends ObjectReflector
{
    private static final Logger _log = Logger.getLogger(ConfigElementReflector.class);
    /**
     * Static, so the lister's per-class cache is shared by every reflector.
     */
    private static final ConfigElementPropertyLister _propertyLister = new ConfigElementPropertyLister();

    public static boolean isConfigElement(Class<?> clazz)
    {
        // Either annotation counts. ObjectReflector.buildReflector uses this check to choose
        // between this class and SimpleValueReflector.
        return clazz.getAnnotation(ConfigElement.class) != null ||
                clazz.getAnnotation(SubConfigElement.class) != null;
    }

    public ConfigElementReflector(ObjectReflector parent, ReflectedProperty parentProperty, Object nodeValue)
    {
        super(parent, parentProperty, nodeValue);
    }
    
    protected ConfigElementReflector(@Nullable ObjectReflector parent, @Nullable ReflectedProperty parentProperty, Object nodeValue, Class<?> nodeClass)
    {
        super(parent, parentProperty, nodeValue, nodeClass);
    }

    @Override
    public ReflectedProperty getProperty(String name) throws Exception
    {
        ReflectedProperty result = super.getProperty(name);

        if (result == null)
        {
            // Fallback for names missing from the listed @Parameter properties. The getter's
            // return type becomes the value class, and a void getter is rejected.
            Method getter = ReflectionTools.getGetter(_nodeClass, name);
            Class<?> returnClass = getter.getReturnType();

            if (returnClass == Void.class || returnClass == void.class)
                throw new FxException("Invalid getter: " + getter);

            // As in the lister, the default comes from a new instance's getter, so the class needs
            // an accessible no-argument constructor.
            Object instance = _nodeClass.newInstance();
            Object defaultValue = getter.invoke(instance);

            _log.warn("Configuration element property "
                    + _nodeClass.getName() + "." + name + " needs @Parameter annotation");

            // The fallback property is built anew on each lookup and is not added to the cached
            // list, so scanning never reaches it.
            result = new ReflectedProperty(name, defaultValue, "", returnClass, new ParameterUI[]{});
        }
        return result;
    }

    @Override
    public boolean isSimpleValue()
    {
        return false;
    }

    @Override
    public Collection<ReflectedProperty> listProperties()
    {
        return _propertyLister.listProperties(_nodeClass);
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
    @Override
    protected Object getPropertyValue(ReflectedProperty property) throws Exception
    {
        Preconditions.checkNotNull(property);
        Method getter = ReflectionTools.getGetter(_nodeClass, property.getName());
        // Reads from the node object. buildReflector only calls this when the node value is
        // non-null.
        return getter.invoke(_nodeValue);
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
    @Override
    protected void setPropertyValue(@Nullable ReflectedProperty property, Object value) throws Exception
    {
        Preconditions.checkNotNull(property);
        Method setter = ReflectionTools.getSetter(_nodeClass, property.getName());
        try
        {
            // On failure the property name is logged and the original exception is rethrown
            // unchanged.
            setter.invoke(_nodeValue, value);
        }
        catch (Exception e)
        {
            _log.error("config property name:" + property.getName());
            throw e;
        }
    }
}
