/*
 * Holds one import name, optionally with a trailing star, which NSDGroovyValidator compares
 * against its whitelist through equals.
 */
package ru.weldalix.core.server.script.spi.limits;

public class ScriptImportTemplate
{
    private final String name;
    private final boolean star;
    /**
     * The name plus ".*" for a star template, e.g. "java.lang.*"; toString, hashCode and the
     * non-star comparison all use it.
     */
    private final String importString;

    public ScriptImportTemplate(String name, boolean star)
    {
        this.name = name;
        this.star = star;
        importString = name.concat(star ? ".*" : "");
    }

    /**
     * Шаблон со звёздочкой совпадает с любым именем, начинающимся с его имени.
     */
    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj instanceof ScriptImportTemplate)
        {
            ScriptImportTemplate other = (ScriptImportTemplate)obj;
            // A star side checks whether the other name begins with its own, so a star "java"
            // equals "java.lang.Object".
            if(isStar())
                return other.getName().startsWith(getName());
            if(other.isStar())
                return getName().startsWith(other.getName());
            // Two non-star templates are equal only when their names match exactly.
            return importString.equals(((ScriptImportTemplate)obj).toString());
        }
        return false;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public int hashCode()
    {
        return toString().hashCode();
    }

    public boolean isStar()
    {
        return star;
    }

    @Override
    public String toString()
    {
        return importString;
    }
}
