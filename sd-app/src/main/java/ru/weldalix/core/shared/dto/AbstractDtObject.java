/*
 * Keeps a data object's attribute values in one HashMap that backs every Map and property method,
 * and keeps the metaclass and five separate permission maps outside it. Identity rests on the
 * value under the UUID key: equals and hashCode both use it and fall back to object identity when
 * it is absent. Permission maps start as null and are created on the first setter call through the
 * put helper. Readers treat a missing map or entry as an unknown right and return null. copyFrom
 * moves values and the metaclass, and from another instance of this class it also copies its
 * permission maps.
 */
package ru.weldalix.core.shared.dto;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import ru.weldalix.common.shared.utils.ISProperties;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Базовая реализация {@link DtObject}: значения атрибутов хранятся в карте по кодам атрибутов, UUID и название - под
 * кодами "UUID" и "title"
 */
public abstract class AbstractDtObject implements DtObject, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Код атрибута с уникальным идентификатором
     */
    protected static final String UUID = "UUID";

    /**
     * Код атрибута с названием
     */
    protected static final String TITLE = "title";

    /**
     * Значения атрибутов
     */
    private HashMap<String, Object> properties = new HashMap<String, Object>();

    /**
     * Метакласс объекта
     */
    private ClassFqn metainfo;

    /**
     * Права на просмотр атрибутов по настройкам прав доступа
     */
    private HashMap<String, Boolean> authReadPermissions;

    /**
     * Права на редактирование атрибутов по настройкам прав доступа
     */
    private HashMap<String, Boolean> authWritePermissions;

    /**
     * Итоговые права на просмотр атрибутов (с учетом настроек статуса)
     */
    private HashMap<String, Boolean> readPermissions;

    /**
     * Итоговые права на редактирование атрибутов (с учетом настроек статуса)
     */
    private HashMap<String, Boolean> writePermissions;

    /**
     * Прочие разрешения
     */
    private HashMap<String, Boolean> permissions;

    /**
     * The object starts with an empty value map, a null metaclass and no permission maps.
     */
    protected AbstractDtObject()
    {
    }

    @Override
    public void clear()
    {
        // Clears only attribute values; the metaclass and all permission maps are kept.
        properties.clear();
    }

    @Override
    public boolean containsKey(Object key)
    {
        return properties.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value)
    {
        return properties.containsValue(value);
    }

    @Override
    public Set<Map.Entry<String, Object>> entrySet()
    {
        // Returns the HashMap's live view, so removals through it change this object.
        return properties.entrySet();
    }

    /**
     * Объекты с UUID равны, если равны их UUID; объекты без UUID равны только самим себе
     */
    @Override
    public boolean equals(Object obj)
    {
        // An object without a UUID is still equal to itself through this check, since the UUID
        // comparison below would return false.
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof DtObject))
        {
            return false;
        }
        String uuid = getUUID();
        // Any DtObject with the same UUID counts as equal, whatever its class or metaclass; a null
        // own UUID always gives false here.
        return uuid != null && uuid.equals(((DtObject)obj).getUUID());
    }

    @Override
    public Object get(Object key)
    {
        return properties.get(key);
    }

    @Override
    public int getLevel()
    {
        // Always 0 here, so every object of this base sits on the top level.
        return 0;
    }

    @Override
    public ClassFqn getMetaClass()
    {
        return metainfo;
    }

    @Override
    public ClassFqn getMetainfo()
    {
        return metainfo;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(String name)
    {
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T)properties.get(name);
    }

    @Override
    public <T> T getProperty(String name, T defaultValue)
    {
        T value = this.<T> getProperty(name);
        // The default is returned both when the key is absent and when it maps to null.
        return value == null ? defaultValue : value;
    }

    @Override
    public String getTitle()
    {
        Object title = properties.get(TITLE);
        // Uses toString so that a non-String title value still yields text.
        return title == null ? null : title.toString();
    }

    @Override
    public String getUUID()
    {
        // Fails with ClassCastException if a non-String value was put under the UUID key.
        return (String)properties.get(UUID);
    }

    @Override
    public Boolean hasAuthAttrPermission(String attrCode, boolean edit)
    {
        // edit picks the write or the read map; null means the map was never created or has no
        // entry for the code.
        return get(edit ? authWritePermissions : authReadPermissions, attrCode);
    }

    @Override
    public int hashCode()
    {
        String uuid = getUUID();
        // Matches equals: the same UUID gives the same hash, and without a UUID the identity hash
        // keeps the object equal only to itself.
        return uuid == null ? System.identityHashCode(this) : uuid.hashCode();
    }

    @Override
    public Boolean hasPermission(String name)
    {
        return get(permissions, name);
    }

    @Override
    public boolean hasProperty(String name)
    {
        return properties.containsKey(name);
    }

    @Override
    public Boolean hasReadPermission(String name)
    {
        return get(readPermissions, name);
    }

    @Override
    public Boolean hasWritePermission(String name)
    {
        return get(writePermissions, name);
    }

    @Override
    public boolean isEmpty()
    {
        return properties.isEmpty();
    }

    @Override
    public Set<String> keySet()
    {
        return properties.keySet();
    }

    @Override
    public Set<String> propertyNames()
    {
        return properties.keySet();
    }

    @Override
    public Object put(String key, Object value)
    {
        return properties.put(key, value);
    }

    @Override
    public void putAll(Map<? extends String, ? extends Object> m)
    {
        properties.putAll(m);
    }

    @Override
    public Object remove(Object key)
    {
        return properties.remove(key);
    }

    @Override
    public void removeProperty(String name)
    {
        properties.remove(name);
    }

    @Override
    public void setAll(ISProperties other)
    {
        // Overwrites existing values and copies nulls as well.
        for (String name : other.propertyNames())
        {
            properties.put(name, other.getProperty(name));
        }
    }

    @Override
    public void setMetainfo(ClassFqn metainfo)
    {
        this.metainfo = metainfo;
    }

    /**
     * Установить значение разрешения
     */
    public void setPermission(String name, boolean value)
    {
        // put returns the map it wrote to, and it must be assigned back because the field is null
        // until the first call.
        permissions = put(permissions, name, value);
    }

    @Override
    public <T> void setProperty(String name, T value)
    {
        properties.put(name, value);
    }

    /**
     * Установить право на просмотр атрибута
     * @param attrCode код атрибута
     * @param permission право по настройкам прав доступа
     * @param stateVisibility виден ли атрибут в текущем статусе объекта
     */
    public void setReadPermissions(String attrCode, boolean permission, boolean stateVisibility)
    {
        authReadPermissions = put(authReadPermissions, attrCode, permission);
        // Stores the raw right and the effective one; for example, permission true and
        // stateVisibility false give auth true but effective read false.
        readPermissions = put(readPermissions, attrCode, permission && stateVisibility);
    }

    public void setTitle(String title)
    {
        properties.put(TITLE, title);
    }

    public void setUUID(String uuid)
    {
        properties.put(UUID, uuid);
    }

    /**
     * Установить право на редактирование атрибута
     * @param attrCode код атрибута
     * @param permission право по настройкам прав доступа
     * @param stateEditable редактируем ли атрибут в текущем статусе объекта
     */
    public void setWritePermissions(String attrCode, boolean permission, boolean stateEditable)
    {
        authWritePermissions = put(authWritePermissions, attrCode, permission);
        writePermissions = put(writePermissions, attrCode, permission && stateEditable);
    }

    @Override
    public int size()
    {
        return properties.size();
    }

    @Override
    public String toString()
    {
        // Falls back from title to UUID to metaclass; String.valueOf yields "null" when all three
        // are missing.
        String title = getTitle();
        if (title != null)
        {
            return title;
        }
        String uuid = getUUID();
        return uuid != null ? uuid : String.valueOf(metainfo);
    }

    @Override
    public Collection<Object> values()
    {
        return properties.values();
    }

    /**
     * Скопировать в этот объект значения атрибутов, метакласс и права другого объекта
     */
    protected void copyFrom(DtObject other)
    {
        // Copies values only through the Map view, adding to or overwriting existing ones; the
        // metaclass is replaced, even by null.
        properties.putAll(other);
        metainfo = other.getMetainfo();
        // Other DtObject implementations supply no permission maps, so this object's own maps then
        // stay unchanged.
        if (other instanceof AbstractDtObject)
        {
            AbstractDtObject o = (AbstractDtObject)other;
            // Each map is copied so that later setters on either object don't change the other; a
            // null map stays null.
            authReadPermissions = copy(o.authReadPermissions);
            authWritePermissions = copy(o.authWritePermissions);
            readPermissions = copy(o.readPermissions);
            writePermissions = copy(o.writePermissions);
            permissions = copy(o.permissions);
        }
    }

    private static HashMap<String, Boolean> copy(HashMap<String, Boolean> map)
    {
        return map == null ? null : new HashMap<String, Boolean>(map);
    }

    private static Boolean get(HashMap<String, Boolean> map, String key)
    {
        return map == null ? null : map.get(key);
    }

    private static HashMap<String, Boolean> put(HashMap<String, Boolean> map, String key, boolean value)
    {
        // Creates the map lazily when it is null; the value is autoboxed to Boolean.
        HashMap<String, Boolean> result = map == null ? new HashMap<String, Boolean>() : map;
        result.put(key, value);
        return result;
    }
}
