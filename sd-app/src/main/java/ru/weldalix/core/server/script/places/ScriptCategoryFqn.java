/*
 * Names a script category enum constant by its simple class name and constant name, written as the
 * class, a dollar sign, then the name. An instance can be built from a category, parsed from that
 * string, or filled through setters. getCategory resolves it back to the constant by reflection,
 * and toString produces the same form the string constructor parses.
 */
package ru.weldalix.core.server.script.places;

import com.google.common.base.Preconditions;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.script.places.ScriptCategory;

/**
 * Полное имя категории
 */
public class ScriptCategoryFqn
{
    private static final String DELIMETER = "$";

    private String clazz;
    private String name;

    public ScriptCategoryFqn()
    {}

    public ScriptCategoryFqn(ScriptCategory category)
    {
        this.clazz = category.getClass().getSimpleName();
        this.name = category.name();
    }

    public ScriptCategoryFqn(String fqn)
    {
        // The first dollar sign splits the string, so "Cat$A$B" gives class Cat and name A$B. A
        // string without a dollar sign, or with an empty side such as "$A", fails with
        // IllegalArgumentException.
        int index = fqn.indexOf(DELIMETER);

        Preconditions.checkArgument(index >= 0);

        this.clazz = fqn.substring(0, index);
        this.name = fqn.substring(index + 1, fqn.length());

        Preconditions.checkArgument(!StringUtilities.isEmpty(clazz));
        Preconditions.checkArgument(!StringUtilities.isEmpty(name));
    }

    /**
     * The class is looked up in ru.weldalix.core.shared.script.places only. An unknown class becomes
     * FxException, and an unknown constant throws IllegalArgumentException from Enum.valueOf.
     */
    public ScriptCategory getCategory()
    {
        try
        {
            Class<?> scriptCategoryClass = Class.forName("ru.weldalix.core.shared.script.places." + clazz);

            // If the class is not an enum, Enum.valueOf throws IllegalArgumentException; an enum
            // that does not implement ScriptCategory fails the cast with ClassCastException.
            ScriptCategory result = ((ScriptCategory)Enum.valueOf((Class<Enum>)scriptCategoryClass, name));

            return result;
        }
        catch (ClassNotFoundException e)
        {
            throw new FxException(e);
        }
    }

    public String getClazz()
    {
        return clazz;
    }

    public String getName()
    {
        return name;
    }

    public void setClazz(String clazz)
    {
        this.clazz = clazz;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        return clazz + DELIMETER + name;
    }
}
