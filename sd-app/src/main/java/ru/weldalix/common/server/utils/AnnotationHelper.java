/*
 * Uses reflection to find the Java type behind an annotated field or bean accessor. For a field it
 * is the declared type, for a getter the return type and for a setter the first parameter type. It
 * can also return the first type argument of a parameterized field type or getter return type.
 */
package ru.weldalix.common.server.utils;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;

@Component
public class AnnotationHelper
{
    /**
     * Для поля на геттере, сеттере возвращает класс
     */
    public Class<?> getElementType(AnnotatedElement element)
    {
        if (element == null)
        {
            return null;
        }
        if (element instanceof Field)
        {
            return ((Field) element).getType();
        }
        if (element instanceof Method)
        {
            Method method = (Method) element;
            // Only the name prefix decides the role: "getName" yields its return type and
            // "setName" yields its first parameter type.
            if (method.getName().startsWith("get"))
            {
                return method.getReturnType();
            }
            else if (method.getName().startsWith("set"))
            {
                return method.getParameterTypes()[0];
            }
        }
        // Methods with any other prefix, and element kinds other than Field and Method such as a
        // Class, end here.
        throw new ClassMetainfoServiceException("Unknown element " + element);
    }

    public Class<?> getFirstGenericType(final AnnotatedElement element)
    {
        Type type = null;
        if(element instanceof Field)
        {
            type = ((Field)element).getGenericType();
        }
        else if(element instanceof Method)
        {
            type = ((Method)element).getGenericReturnType();
        }

        if(type instanceof ParameterizedType)
        {
            ParameterizedType pType = (ParameterizedType)type;
            // For a List<String> field this returns String.class. A wildcard or type-variable
            // argument would make the cast throw ClassCastException.
            return (Class<?>)pType.getActualTypeArguments()[0];
        }
        // This is also reached for a null element or a non-generic type, because type then stays
        // null or is not a ParameterizedType.
        throw new FxException("Element [" + element + "] type is not generic");
    }
}
