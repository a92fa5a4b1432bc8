/*
 * Abstract java.util.Date subclass that redeclares equality, hashing, the string form and each
 * setter it lists as abstract, so every concrete subclass must supply its own.
 */
package ru.weldalix.core.server.script.spi;

public abstract class ScriptDate extends java.util.Date
{
    /**
     * Fixes the serialized version, since Date is Serializable.
     */
    private static final long serialVersionUID = 8744356387363072073L;

    public abstract boolean equals(final Object obj);

    public abstract int hashCode();

    public abstract void setDate(final int date);

    public abstract void setHours(final int hours);

    public abstract void setMinutes(final int minutes);

    public abstract void setMonth(final int month);

    public abstract void setSeconds(final int seconds);

    public abstract void setTime(final long time);

    public abstract void setYear(final int year);

    public abstract java.lang.String toString();
}
