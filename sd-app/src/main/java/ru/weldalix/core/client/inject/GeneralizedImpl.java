/*
 * Builds Generalized annotation instances by hand from a class value, so a binding key can be made
 * for any class at runtime. Equality and hash follow the Annotation contract, so instances match
 * real @Generalized annotations with the same value.
 */
package ru.weldalix.core.client.inject;

import java.io.Serializable;
import java.lang.annotation.Annotation;

/**
 * Подставноовчный класс для Generalized.
 */
@SuppressWarnings ("all")
class GeneralizedImpl
        implements
            Generalized,
            Serializable
{
    /**
     * Конструктор.
     */
    public GeneralizedImpl(Class<?> value)
    {
        this.value = value;
    }

    public Class<? extends Annotation> annotationType()
    {
        return Generalized.class;
    }

    public boolean equals(Object o)
    {
        // Accepts any Generalized, not just this class, so a compiler-made annotation with an
        // equal value compares equal.
        if(!(o instanceof Generalized))
        {
            return false;
        }
        Generalized other = (Generalized)o;
        return value.equals(other.value());
    }

    public int hashCode()
    {
        // This is specified in java.lang.Annotation.
        return (127 * "value".hashCode()) ^ value.hashCode();
    }

    public String toString()
    {
        // For String.class this yields "@ru.weldalix.core.client.inject.Generalized(value=class
        // java.lang.String)".
        return "@" + Generalized.class.getName() + "(value=" + value + ")";
    }

    public Class<?> value()
    {
        return this.value;
    }

    private final Class<?> value;
    private static final long serialVersionUID = 0;
}
