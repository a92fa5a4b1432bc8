package ru.weldalix.commons.server.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import org.apache.commons.lang.ClassUtils;

import ru.weldalix.commons.shared.FxException;

/**
 * Доступ к свойствам объектов через публичные геттеры и сеттеры.
 */
public final class ReflectionTools
{
    /**
     * Пустой массив аргументов для вызова геттеров
     */
    public static final Object[] OBJECTS = new Object[0];

    /**
     * Публичный геттер свойства (getXxx или isXxx без параметров)
     *
     * @return геттер или null, если его нет
     */
    @CheckForNull
    public static Method getGetter(Class<?> clazz, String property)
    {
        String name = capitalize(property);
        // "get" is tried before "is", and a void method with either name is skipped. For "active",
        // getActive() wins over isActive().
        for (String prefix : new String[] { "get", "is" })
        {
            try
            {
                Method method = clazz.getMethod(prefix + name);
                if (method.getReturnType() != void.class)
                {
                    return method;
                }
            }
            catch (NoSuchMethodException e)
            {
                // нет геттера с таким префиксом
            }
        }
        return null;
    }

    /**
     * Значение свойства объекта, прочитанное геттером
     */
    public static Object getProperty(Object object, String property)
    {
        Method getter = getGetter(object.getClass(), property);
        if (getter == null)
        {
            throw new FxException("No getter for property '" + property + "' in " + object.getClass());
        }
        // OBJECTS is passed as the argument array itself, so the getter is called with no
        // arguments.
        return invoke(getter, object, OBJECTS);
    }

    /**
     * Публичный сеттер свойства (setXxx с одним параметром)
     *
     * @return сеттер или null, если его нет
     */
    @CheckForNull
    public static Method getSetter(Class<?> clazz, String property)
    {
        String name = "set" + capitalize(property);
        // getMethods returns methods in no defined order, so with overloaded one-argument setters
        // the chosen one may vary.
        for (Method method : clazz.getMethods())
        {
            if (name.equals(method.getName()) && method.getParameterTypes().length == 1)
            {
                return method;
            }
        }
        return null;
    }

    /**
     * Класс-обёртка примитивного типа (для непримитивного - сам класс)
     */
    public static Class<?> getWrapperClass(Class<?> clazz)
    {
        return clazz.isPrimitive() ? ClassUtils.primitiveToWrapper(clazz) : clazz;
    }

    /**
     * Есть ли у объекта свойство, доступное для чтения
     */
    public static boolean hasProperty(Object object, String property)
    {
        return getGetter(object.getClass(), property) != null;
    }

    /**
     * Записать значение в статическое final поле класса
     */
    public static void setFinalStaticValue(Class<?> clazz, String fieldName, @Nullable Object value)
    {
        try
        {
            Field field = clazz.getDeclaredField(fieldName);
            // Java 12+ не дает снять final через Field.modifiers: значение пишется через Unsafe
            Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe)theUnsafe.get(null);
            // putObject stores a reference, so the field has to be static and of reference type.
            // Reads compiled as constants, such as primitives or Strings with constant
            // initialisers, keep the old value.
            unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value);
        }
        catch (NoSuchFieldException | IllegalAccessException e)
        {
            throw new FxException("Can't set " + clazz.getName() + "." + fieldName, e);
        }
    }

    /**
     * Записать значение свойства объекта сеттером
     */
    public static void setProperty(Object object, String property, @Nullable Object value)
    {
        Method setter = getSetter(object.getClass(), property);
        if (setter == null)
        {
            throw new FxException("No setter for property '" + property + "' in " + object.getClass());
        }
        // value is wrapped as the single argument, null included. A null for a primitive parameter
        // makes Method.invoke throw IllegalArgumentException.
        invoke(setter, object, value);
    }

    private static String capitalize(String property)
    {
        // Only the first character changes, so "url" becomes "Url". An empty name stays empty, and
        // the lookup is then for plain "get", "is" or "set".
        return property.isEmpty() ? property : Character.toUpperCase(property.charAt(0)) + property.substring(1);
    }

    private static Object invoke(Method method, Object object, Object... args)
    {
        try
        {
            return method.invoke(object, args);
        }
        catch (InvocationTargetException e)
        {
            // Runtime exceptions from the getter or setter pass through unchanged. Checked
            // exceptions and errors are wrapped in FxException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException)
            {
                throw (RuntimeException)cause;
            }
            throw new FxException(cause);
        }
        catch (IllegalAccessException e)
        {
            throw new FxException(e);
        }
    }

    private ReflectionTools()
    {
    }
}
