/*
 * Wraps another DtObject (the adaptee) and adds a parent link so the object can sit in a tree. Map
 * operations, properties, title, UUID, metaclass and permission checks are all forwarded to the
 * adaptee, so writes through the wrapper change the adaptee and anyone else holding it sees them.
 * Only the parent lives in the wrapper, and getLevel walks the parent chain from it. Permission
 * setters also require the adaptee to extend AbstractDtObject.
 */
package ru.weldalix.core.shared.dto;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import ru.weldalix.common.shared.utils.ISProperties;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Простой {@link TreeDtObject}: все значения, метакласс и права берутся из оборачиваемого объекта (и записываются в
 * него)
 */
public class SimpleTreeDtObject extends AbstractDtObject implements TreeDtObject
{
    private static final long serialVersionUID = 1L;

    /**
     * Родитель в дереве
     */
    private DtObject parent;

    /**
     * Оборачиваемый объект
     */
    private DtObject adaptee;

    public SimpleTreeDtObject()
    {
        // No parent (level 0) and an empty SimpleDtObject as adaptee, so forwarded calls work from
        // the start.
        this(null, new SimpleDtObject());
    }

    public SimpleTreeDtObject(DtObject parent, DtObject adaptee)
    {
        // The adaptee must not be null, because every forwarding method dereferences it without a
        // check.
        this.parent = parent;
        this.adaptee = adaptee;
    }

    @Override
    public void clear()
    {
        // Clears the adaptee's values, not just this wrapper's view of them.
        adaptee.clear();
    }

    @Override
    public boolean containsKey(Object key)
    {
        return adaptee.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value)
    {
        return adaptee.containsValue(value);
    }

    @Override
    public Set<Map.Entry<String, Object>> entrySet()
    {
        return adaptee.entrySet();
    }

    @Override
    public Object get(Object key)
    {
        return adaptee.get(key);
    }

    @Override
    public DtObject getAdaptee()
    {
        // Returns the wrapped instance itself, so changes made to it show through this wrapper.
        return adaptee;
    }

    /**
     * Уровень вложенности - число предков в дереве
     */
    @Override
    public int getLevel()
    {
        int level = 0;
        // Counts every object on the parent chain, stepping up only through TreeDtObject parents;
        // a parent that is not a TreeDtObject is counted but ends the walk. Example: parent A is a
        // TreeDtObject whose parent is a plain DtObject B, so level becomes 1 at A, 2 at B, and
        // then the walk stops. The chain must end, or the loop does not terminate.
        for (DtObject p = parent; p != null; p = p instanceof TreeDtObject ? ((TreeDtObject)p).getParent() : null)
        {
            level++;
        }
        return level;
    }

    @Override
    public ClassFqn getMetaClass()
    {
        return adaptee.getMetaClass();
    }

    @Override
    public ClassFqn getMetainfo()
    {
        return adaptee.getMetainfo();
    }

    @Override
    public DtObject getParent()
    {
        return parent;
    }

    @Override
    public <T> T getProperty(String name)
    {
        return adaptee.<T> getProperty(name);
    }

    @Override
    public <T> T getProperty(String name, T defaultValue)
    {
        return adaptee.getProperty(name, defaultValue);
    }

    @Override
    public String getTitle()
    {
        return adaptee.getTitle();
    }

    @Override
    public String getUUID()
    {
        return adaptee.getUUID();
    }

    @Override
    public Boolean hasAuthAttrPermission(String attrCode, boolean edit)
    {
        return adaptee.hasAuthAttrPermission(attrCode, edit);
    }

    @Override
    public Boolean hasPermission(String name)
    {
        return adaptee.hasPermission(name);
    }

    @Override
    public boolean hasProperty(String name)
    {
        return adaptee.hasProperty(name);
    }

    @Override
    public Boolean hasReadPermission(String name)
    {
        return adaptee.hasReadPermission(name);
    }

    @Override
    public Boolean hasWritePermission(String name)
    {
        return adaptee.hasWritePermission(name);
    }

    @Override
    public boolean isEmpty()
    {
        return adaptee.isEmpty();
    }

    @Override
    public Set<String> keySet()
    {
        return adaptee.keySet();
    }

    @Override
    public Set<String> propertyNames()
    {
        return adaptee.propertyNames();
    }

    @Override
    public Object put(String key, Object value)
    {
        return adaptee.put(key, value);
    }

    @Override
    public void putAll(Map<? extends String, ? extends Object> m)
    {
        adaptee.putAll(m);
    }

    @Override
    public Object remove(Object key)
    {
        return adaptee.remove(key);
    }

    @Override
    public void removeProperty(String name)
    {
        adaptee.removeProperty(name);
    }

    /**
     * Replaces the wrapped object; every forwarded read and write then uses the new one, while the
     * parent stays.
     */
    public void setAdaptee(DtObject adaptee)
    {
        this.adaptee = adaptee;
    }

    @Override
    public void setAll(ISProperties other)
    {
        adaptee.setAll(other);
    }

    @Override
    public void setMetainfo(ClassFqn metainfo)
    {
        adaptee.setMetainfo(metainfo);
    }

    /**
     * Changing the parent changes what getLevel returns.
     */
    public void setParent(DtObject parent)
    {
        this.parent = parent;
    }

    @Override
    public void setPermission(String name, boolean value)
    {
        // Throws UnsupportedOperationException unless the adaptee extends AbstractDtObject; see
        // asAbstract.
        asAbstract().setPermission(name, value);
    }

    @Override
    public <T> void setProperty(String name, T value)
    {
        adaptee.setProperty(name, value);
    }

    @Override
    public void setReadPermissions(String attrCode, boolean permission, boolean stateVisibility)
    {
        asAbstract().setReadPermissions(attrCode, permission, stateVisibility);
    }

    @Override
    public void setTitle(String title)
    {
        // Written as the TITLE property on the adaptee rather than through its setTitle; setUUID
        // does the same with UUID.
        adaptee.setProperty(TITLE, title);
    }

    @Override
    public void setUUID(String uuid)
    {
        adaptee.setProperty(UUID, uuid);
    }

    @Override
    public void setWritePermissions(String attrCode, boolean permission, boolean stateEditable)
    {
        asAbstract().setWritePermissions(attrCode, permission, stateEditable);
    }

    @Override
    public int size()
    {
        return adaptee.size();
    }

    @Override
    public String toString()
    {
        // Prints only the adaptee, so the parent does not appear in the text.
        return adaptee.toString();
    }

    @Override
    public Collection<Object> values()
    {
        return adaptee.values();
    }

    /**
     * Права можно записать только в оборачиваемый объект, основанный на {@link AbstractDtObject}
     */
    private AbstractDtObject asAbstract()
    {
        // Permissions are stored through AbstractDtObject methods, so an adaptee of any other
        // DtObject type is rejected instead of the call being silently ignored.
        if (!(adaptee instanceof AbstractDtObject))
        {
            throw new UnsupportedOperationException("Permissions can't be set to " + adaptee);
        }
        return (AbstractDtObject)adaptee;
    }
}
