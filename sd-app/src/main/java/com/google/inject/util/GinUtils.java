/*
 * Returns a class's simple name through Class.getSimpleName, as a static helper.
 */
package com.google.inject.util;

/**
 * Дополнительные утилиты.
 *
 */
public class GinUtils
{
    public static String simpleName(Class<?> clazz)
    {
        return clazz.getSimpleName();
    }
}
