/*
 * Presents a scripted object as a read-only map keyed by its metaclass attribute codes, and reads
 * values through get on each access instead of copying them. The entry-set and values views are
 * inner classes that walk the codes from metaclass() and call back into get. They are built on
 * first request and cached in transient fields, while keySet returns a fresh copy each time. Size,
 * containsKey and hasProperty depend only on what the metaclass declares. Identity rests on the
 * UUID, which equals and hashCode both use, and subclasses supply metaclass().
 */
package ru.weldalix.core.server.script.spi;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import ru.weldalix.common.shared.utils.ISProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Read-only Map view of a scripted object whose keys are the metaclass attribute codes. Every
 * mutator routes to helper.unmodify or throws.
 */
public abstract class AbstractScriptDtObject<T extends IHasMetaInfo> extends ScriptObjectBase<T> implements DtObject, IScriptDtObject
{
    /**
     * Each entry reads its value only when getValue is called.
     */
    class EntryIterator implements Iterator<Map.Entry<String, Object>>
    {
        /**
         * This is obtained when the iterator is constructed, so each call to iterator() starts a
         * fresh walk over the current attribute codes, in whatever order the metaclass collection
         * yields them.
         */
        Iterator<String> keysIterator = AbstractScriptDtObject.this.metaclass().getAttributeCodes().iterator();

        @Override
        public boolean hasNext()
        {
            return keysIterator.hasNext();
        }

        @Override
        public Map.Entry<String, Object> next()
        {
            // The entry holds only the key, and get runs on every getValue call, so two reads of
            // one entry can differ if the underlying value changes.
            return new LazyEntry(keysIterator.next());
        }

        @Override
        public void remove()
        {
            // Removal goes to the same handler as every other mutator and never touches the
            // attribute codes held by the metaclass.
            helper.unmodify();
        }

    }

    /**
     * The size comes from the outer map, so it matches keySet and values without evaluating any
     * value. Membership checks inherited from AbstractSet iterate the entries and so read values.
     */
    class EntrySet extends AbstractSet<Map.Entry<String, Object>>
    {
        @Override
        public Iterator<Map.Entry<String, Object>> iterator()
        {
            return new EntryIterator();
        }

        @Override
        public int size()
        {
            return AbstractScriptDtObject.this.size();
        }
    }

    class LazyEntry implements Map.Entry<String, Object>
    {
        private final String key;

        protected LazyEntry(String key)
        {
            this.key = key;
        }

        @Override
        public String getKey()
        {
            return this.key;
        }

        @Override
        public Object getValue()
        {
            return AbstractScriptDtObject.this.get(this.key);
        }

        @Override
        public Object setValue(Object value)
        {
            // Whatever the handler returns is discarded and null is answered, unlike put and the
            // template entry, which pass the handler's result back.
            helper.unmodify();
            return null;
        }
    }

    /**
     * Like EntrySet, this view evaluates nothing until it is iterated, and its size is the count
     * of attribute codes.
     */
    class ValuesCollection extends AbstractCollection<Object>
    {
        @Override
        public Iterator<Object> iterator()
        {
            return new ValuesIterator();
        }

        @Override
        public int size()
        {
            return AbstractScriptDtObject.this.size();
        }
    }

    class ValuesIterator implements Iterator<Object>
    {
        Iterator<String> keysIterator = AbstractScriptDtObject.this.metaclass().getAttributeCodes().iterator();

        @Override
        public boolean hasNext()
        {
            return keysIterator.hasNext();
        }

        @Override
        public Object next()
        {
            String key = keysIterator.next();
            // Each value is fetched on demand, so the collection is a live view rather than a
            // snapshot.
            return AbstractScriptDtObject.this.get(key);
        }

        @Override
        public void remove()
        {
            helper.unmodify();
        }

    }

    /**
     * This is transient, so a serialized copy carries no view and values() rebuilds it on the
     * first call after deserialization.
     */
    private transient Collection<Object> values;

    private transient Set<Map.Entry<String, Object>> entrySet;

    /**
     * This is the source of all keys, the size and the fqn. It is called again on each access
     * rather than stored here, so every view reflects the metaclass returned at that moment.
     */
    protected abstract MetaClass metaclass();

    public AbstractScriptDtObject(T delegate, ScriptDtOHelper helper)
    {
        super(delegate, helper);
    }

    public AbstractScriptDtObject(T delegate, ScriptDtOHelper helper, boolean isForTemplate)
    {
        super(delegate, helper, isForTemplate);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void clear()
    {
        helper.unmodify();
    }

    /**
     * Tests whether the metaclass declares the attribute, not whether a value is present. A
     * non-String key throws ClassCastException.
     */
    @Override
    public boolean containsKey(Object key)
    {
        return metaclass().hasAttribute((String)key);
    }

    /**
     * Linear scan that evaluates every attribute value, which may trigger lazy loading.
     */
    @Override
    public boolean containsValue(Object value)
    {
        // The scan stops at the first match, so values after it are not read.
        for (Iterator<Object> i = values().iterator(); i.hasNext();)
        {
            if (ObjectUtils.equals(i.next(), value))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Built once and cached. A template object exposes only a title entry.
     */
    @Override
    public Set<Map.Entry<String, Object>> entrySet()
    {
        if (entrySet == null)
        {
            // The template check runs only while the cache is empty, so the first call fixes the
            // choice between the title-only set and the full view for this instance.
            if (isForTemplate())
            {
                // The single entry calls getTitle on each getValue, which reads the title property
                // whether or not the metaclass declares it.
                HashSet<Map.Entry<String, Object>> set = new HashSet<Map.Entry<String, Object>>();
                set.add(new Map.Entry<String, Object>()
                {
                    @Override
                    public String getKey()
                    {
                        return "title";
                    }

                    @Override
                    public Object getValue()
                    {
                        return getTitle();
                    }

                    @Override
                    public Object setValue(Object value)
                    {
                        return helper.unmodify();
                    }
                });
                entrySet = Collections.unmodifiableSet(set);
            }
            else
            {
                entrySet = Collections.unmodifiableSet(new EntrySet());
            }
        }
        return entrySet;
    }

    /**
     * Compares by UUID when either side has one, otherwise falls back to the base equals. Non-UUID
     * objects are never equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof IUUIDIdentifiable)
        {
            IUUIDIdentifiable object = (IUUIDIdentifiable)obj;
            // For example, if this object has UUID a and obj has none, a is compared with null and
            // the result is false. The base equals decides only when both UUIDs are null.
            return null != getUUID() || null != object.getUUID()
                    ? ObjectUtils.equals(getUUID(), object.getUUID()) : super.equals(obj);
        }
        return false;
    }

    @Override
    public int getLevel()
    {
        return 0;
    }

    @Override
    public ClassFqn getMetaClass()
    {
        return getMetainfo();
    }

    @Override
    public ClassFqn getMetainfo()
    {
        return metaclass().getFqn();
    }

    @Override
    @SuppressWarnings("unchecked") // Cast to R
    public <R> R getProperty(String name)
    {
        // The cast is unchecked, so a mismatch between R and the stored value surfaces as
        // ClassCastException at the caller's assignment, not here.
        return (R)get(name);
    }

    @Override
    public <R> R getProperty(String name, R defaultValue)
    {
        R ret = getProperty(name);
        // A stored null and a missing attribute both yield defaultValue.
        return ret != null ? ret : defaultValue;
    }

    @Override
    public String getTitle()
    {
        return (String)getProperty("title");
    }

    @Override
    public String getUUID()
    {
        // A UUID-identifiable delegate wins even when the metaclass also declares a UUID
        // attribute.
        if (getDelegate() instanceof IUUIDIdentifiable)
        {
            return ((IUUIDIdentifiable)getDelegate()).getUUID();
        }
        else
        {
            return (String)getProperty("UUID");
        }
    }

    @Override
    public Boolean hasAuthAttrPermission(String attrCode, boolean edit)
    {
        // The helper answers for the wrapped delegate, and edit selects write rather than read.
        // hasReadPermission and hasWritePermission below are the false and true forms of this same
        // call.
        return helper.hasAttrPermission(delegate, attrCode, edit);
    }

    /**
     * Derived from the id part of the UUID so that it agrees with equals, which compares by UUID.
     */
    @Override
    public int hashCode()
    {
        // для случаев, когда мы сравниваем DtObject с реальным объектом по UUID
        return getUUID() != null ? UuidHelper.hashCode(UuidHelper.toId(getUUID())) : super.hashCode();
    }

    @Override
    public boolean hasProperty(String name)
    {
        return metaclass().hasAttribute(name);
    }

    @Override
    public Boolean hasReadPermission(String name)
    {
        return helper.hasAttrPermission(delegate, name, false);
    }

    @Override
    public Boolean hasWritePermission(String name)
    {
        return helper.hasAttrPermission(delegate, name, true);
    }

    @Override
    public boolean isEmpty()
    {
        // This is true only for a metaclass with no attribute codes, whatever values are set.
        return size() == 0;
    }

    /**
     * A new copy of the attribute codes is made on each call.
     */
    @Override
    public Set<String> keySet()
    {
        return Collections.unmodifiableSet(CollectionUtils.asHashSet(metaclass().getAttributeCodes()));
    }

    @Override
    public Set<String> propertyNames()
    {
        return this.keySet();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object put(String key, Object value)
    {
        // The handler's return value is passed through, so a caller of put receives it as the
        // previous mapping.
        return helper.unmodify();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void putAll(Map<? extends String, ? extends Object> m)
    {
        helper.unmodify();
    }

    @Override
    public Object remove(Object key)
    {
        return helper.unmodify();
    }

    @Override
    public void removeProperty(String name)
        throws UnsupportedOperationException
    {
        helper.unmodify();
    }

    @Override
    public void setAll(ISProperties other)
    {
        // Unlike the other mutators, setAll and setMetainfo throw directly without consulting the
        // helper.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setMetainfo(ClassFqn metainfo)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public <R> void setProperty(String name, @Nullable R value)
        throws UnsupportedOperationException
    {
        helper.unmodify();
    }

    /**
     * The size counts declared attributes, not values that are set.
     */
    @Override
    public int size()
    {
        return metaclass().getAttributeCodes().size();
    }

    /**
     * Prefers the title, then the UUID, then the base representation.
     */
    @Override
    public String toString()
    {
        MetaClass mc = metaclass();
        // The hasAttribute guard avoids calling get for an undeclared code. getProperty runs
        // twice, once for the test and again for the return. For example, a null title with UUID u
        // set yields u.
        if (mc.hasAttribute("title") && getProperty("title") != null)
        {
            return (String)getProperty("title");
        }
        else if (mc.hasAttribute("UUID") && getProperty("UUID") != null)
        {
            return (String)getProperty("UUID");
        }
        return super.toString();
    }

    @Override
    public Collection<Object> values()
    {
        if (values == null)
        {
            // The view is wrapped once and cached, so repeated calls return the same unmodifiable
            // instance.
            values = Collections.unmodifiableCollection(new ValuesCollection());
        }
        return values;
    }
}
