/*
 * Discovers the @Parameter properties of a configuration class by reflection and caches the result
 * per class. It creates the class with its no-argument constructor, then walks the declared
 * methods and then the fields of the class and each superclass up to Object. For each annotated
 * member it locates the getter and calls it on that fresh instance to record the default value.
 * The result is a TreeSet, so it follows ReflectedProperty's natural ordering.
 */
package ru.weldalix.core.server.configuration.binding;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import ru.weldalix.commons.server.utils.ReflectionTools;
import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.configuration.annotations.Parameter;

/**
 * Отображает поля компонента конфигурации
 */
public class ConfigElementPropertyLister
{
    /**
     * Cache keyed by class. Once it is filled, later calls return the same collection instance
     * without doing the reflection again.
     */
    private Map<Class<?>, Collection<ReflectedProperty>> _cache = new HashMap<Class<?>, Collection<ReflectedProperty>>();

    /**
     * Список свойств для данного класса.
     * 
     * @param clazz требуемый класс 
     */
    public Collection<ReflectedProperty> listProperties(Class<?> clazz)
    {
        Collection<ReflectedProperty> result = _cache.get(clazz);
        
        if (result != null)
            return result;

        // A TreeSet keeps only one of any properties that compare equal under ReflectedProperty's
        // ordering.
        result = new TreeSet<ReflectedProperty>();
        
        Object instance;
        
        Class<?> current;

        try
        {
            // One instance serves all the getters, so every default comes from the same freshly
            // constructed object. Any construction failure is wrapped in FxException.
            instance = clazz.newInstance();
            current = clazz;
        }
        catch (Exception e)
        {
            throw new FxException("Failed to instantiate " + clazz.getName() + " using default ctor", e);
        }

        // Each level contributes only its own declared members, so an inherited annotated member
        // is found while visiting its declaring class and looked up there.
        while (current != Object.class)
        {
            for (Method meth : current.getDeclaredMethods())
            {
                ReflectedProperty property = handleMethod(current, meth, instance);
                if (property != null)
                    result.add(property);
            }

            for (Field field : current.getDeclaredFields())
            {
                ReflectedProperty property = handleField(current, field, instance);
                if (property != null)
                    result.add(property);
            }

            current = current.getSuperclass();
        }
        
        _cache.put(clazz, result);
        
        return result;
    }

    private ReflectedProperty buildReflectedProperty(Parameter param, Method getter, String propName,
            Object instance)
    {
        Object defaultValue;

        try
        {
            // The value this getter returns on the fresh instance becomes the default value
            // recorded on the property.
            defaultValue = getter.invoke(instance);
        }
        catch (Exception e)
        {
            throw new FxException("Failed to invoke getter " + getter.toString(), e);
        }

        // The getter's return type is passed as the property's type argument, together with the
        // annotation's doc and ui hints.
        ReflectedProperty result = new ReflectedProperty(propName, defaultValue, param.doc(),
                getter.getReturnType(), param.ui());

        result.setContainerClass(instance.getClass());
        result.setVisible(param.visible());
        result.setEditable(param.editable());
        return result;
    }

    private String getPropertyName(String s)
    {
        // Strips a get or set prefix (3 characters) or an is prefix (2 characters), so getMaxSize
        // leaves MaxSize before changeRegister adjusts its first character. Any other name yields
        // null.
        if (s.startsWith("get") || s.startsWith("set"))
            s = s.substring(3);
        else if (s.startsWith("is"))
            s = s.substring(2);
        else
            return null;

        return StringUtilities.changeRegister(s, 0, false);
    }

    private ReflectedProperty handleField(Class<?> clazz, Field field, Object instance)
    {
        Parameter param = field.getAnnotation(Parameter.class);

        if (param == null)
            return null;

        String fieldName = field.getName();

        // A leading underscore is dropped, so a field named _timeout is matched with the getter
        // for timeout.
        if (fieldName.startsWith("_"))
            fieldName = fieldName.substring(1);

        fieldName = StringUtilities.changeRegister(fieldName, 0, false);
        Method getter = ReflectionTools.getGetter(clazz, fieldName);

        return buildReflectedProperty(param, getter, fieldName, instance);
    }

    private ReflectedProperty handleMethod(Class<?> clazz, Method meth, Object instance)
    {
        Parameter param = meth.getAnnotation(Parameter.class);

        if (param == null)
            return null;

        // The getter is found from the derived name, so even an annotated setter has its default
        // read through the matching getter.
        String propName = getPropertyName(meth.getName());
        Method getter = ReflectionTools.getGetter(clazz, propName);

        return buildReflectedProperty(param, getter, propName, instance);
    }
}
