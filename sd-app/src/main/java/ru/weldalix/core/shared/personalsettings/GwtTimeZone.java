/*
 * Holds a time zone's id and display name as a value that Java serialization and GWT RPC can both
 * carry. Equality and hash code depend only on the id, so two instances with the same id but
 * different display names are equal. toString returns the display name.
 */
package ru.weldalix.core.shared.personalsettings;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import ru.weldalix.core.shared.utils.ObjectUtils;

public class GwtTimeZone implements Serializable, IsSerializable
{
    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof GwtTimeZone && ObjectUtils.equals(id, ((GwtTimeZone)obj).getId());
    }

    /**
     * Отображаемое название часового пояса
     */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * идентификатор часового пояса
     */
    public String getId()
    {
        return id;
    }

    @Override
    public int hashCode()
    {
        // Hashes the id alone, which matches equals, so equal time zones share a hash code.
        return ObjectUtils.hashCode(getId());
    }

    @Override
    public String toString()
    {
        return displayName;
    }

    /**
     * Конструктор
     * @param id - идентификатор часового пояса
     * @param displayName - отображаемое название
     */
    public GwtTimeZone(String id, String displayName)
    {
        this.id = id;
        this.displayName = displayName;
    }

    /**
     * Конструктор для сериализации
     */
    GwtTimeZone()
    {
    }

    private static final long serialVersionUID = 2412608985827927379L;
    private String id;
    private String displayName;
}
