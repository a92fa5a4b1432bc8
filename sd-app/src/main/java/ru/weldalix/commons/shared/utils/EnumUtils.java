package ru.weldalix.commons.shared.utils;

/**
 * Работа с перечислениями.
 */
public final class EnumUtils
{
    /**
     * @return true, если в перечислении есть элемент с таким именем
     */
    public static <E extends Enum<E>> boolean isValidEnum(Class<E> enumClass, String name)
    {
        if (null == name)
        {
            return false;
        }
        // A null name is rejected above because Enum.valueOf throws NullPointerException for it.
        // An unknown name throws IllegalArgumentException instead.
        try
        {
            Enum.valueOf(enumClass, name);
            return true;
        }
        catch (IllegalArgumentException e)
        {
            return false;
        }
    }

    private EnumUtils()
    {
    }
}
