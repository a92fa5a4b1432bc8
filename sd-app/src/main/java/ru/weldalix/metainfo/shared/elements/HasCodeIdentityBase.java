/*
 * Bases equality and hash code on getCode alone, among objects of exactly the same runtime class.
 */
package ru.weldalix.metainfo.shared.elements;

import ru.weldalix.core.shared.HasCode;

/**
 * База для элементов, тождество которых определяется кодом
 */
public abstract class HasCodeIdentityBase implements HasCode
{
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Because of the exact class check, a subclass instance never equals a parent-class
        // instance with the same code.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        String code = getCode();
        String otherCode = ((HasCodeIdentityBase)obj).getCode();
        return code == null ? otherCode == null : code.equals(otherCode);
    }

    @Override
    public int hashCode()
    {
        String code = getCode();
        // A null code hashes to 0, matching equals, where two null codes count as equal.
        return code == null ? 0 : code.hashCode();
    }
}
