/*
 * Describes a class-and-method pattern for script calls in which a missing class or method name
 * acts as a wildcard. callString renders the pattern with "*" in place of missing parts and also
 * serves as toString. equals matches patterns loosely, including by class name prefix, and
 * hashCode is kept coarse to match.
 */
package ru.weldalix.core.server.script.spi.limits;

import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.StringUtilities;

public class ScriptMethodCallTemplate
{
    private final String className;
    private final String methodName;
    private final String callString;

    /**
     * Example: ("ru.weldalix.Foo", null) gives "ru.weldalix.Foo.*", and (null, "run") gives
     * "*.run".
     */
    public ScriptMethodCallTemplate(@Nullable String className, @Nullable String methodName)
    {
        this.className = className;
        this.methodName = methodName;
        this.callString = (StringUtilities.isEmpty(className) ? "*" : className) + "." + (StringUtilities.isEmpty(methodName) ? "*" : methodName);
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj instanceof ScriptMethodCallTemplate)
        {
            boolean classEqual = false;
            boolean methodEqual = false;
            ScriptMethodCallTemplate acmc = (ScriptMethodCallTemplate)obj;
            // Classes match when both are null, when both are equal, or when one is a prefix of
            // the other and the side with the prefix has no method. Example: ("ru.weldalix", null)
            // against ("ru.weldalix.Foo", "bar") matches, because "ru.weldalix.Foo" starts with
            // "ru.weldalix" and the first has no method. A null class never matches a non-null
            // one.
            if((getClassName() == null && getClassName() == acmc.getClassName())
                    || getClassName() != null
                            && acmc.getClassName() != null
                            && (getClassName().equals(acmc.getClassName())
                                    || (acmc.getClassName() != null && getClassName() == null)
                                    || (getClassName() != null && acmc.getClassName() == null)
                                    || (getClassName().startsWith(acmc.getClassName())
                                            && acmc.getMethodName() == null)
                                    || (acmc.getClassName().startsWith(getClassName()) && getMethodName() == null)))
            {
                classEqual = true;
            }
            // Methods match when they are equal or when at least one is null; only two different
            // non-null names fail. Example: ("Foo", "x") against ("Foo", "y") is unequal.
            if((getMethodName() == null && getMethodName() == acmc.getMethodName())
                    || (getMethodName() != null && acmc.getMethodName() != null && getMethodName().equals(
                        acmc.getMethodName()))
                    || (acmc.getMethodName() == null && getMethodName() != null)
                    || (acmc.getMethodName() != null && getMethodName() == null))
                methodEqual = true;
            return classEqual && methodEqual;
        }
        return false;
    }

    public String getCallString()
    {
        return callString;
    }

    public String getClassName()
    {
        return className;
    }

    public String getMethodName()
    {
        return methodName;
    }

    /**
     * All templates with a class name share hash 1 and the rest share 0, so hashed collections
     * fall back to equals within two buckets.
     */
    @Override
    public int hashCode()
    {
        // Equal templates may differ in method and by class name prefix, so the hash only
        // reflects whether a class name is present.
        return getClassName() == null ? 0 : 1;
    }

    @Override
    public String toString()
    {
        return callString;
    }
}
