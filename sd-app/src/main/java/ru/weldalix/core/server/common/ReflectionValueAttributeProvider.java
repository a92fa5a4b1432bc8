/*
 * Resolves attribute values by calling the getter of the object's real class, unwrapping Hibernate
 * proxies without loading them. Getter lookups are memoized in a bounded map keyed by class name
 * and property. The map is built in init, which must run before any lookup. Entries hold weak
 * references, so a collected Method is simply looked up again. A failed invocation drops its entry
 * and is rethrown as FxException.
 */
package ru.weldalix.core.server.common;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentMap;

import javax.annotation.Nonnull;
import javax.annotation.PostConstruct;

import org.hibernate.proxy.HibernateProxyHelper;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.ReflectionTools;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.cache.CacheBuilder;
import ru.weldalix.core.shared.utils.ObjectUtils;

@Component
public class ReflectionValueAttributeProvider
{
    private static final String CACHE_NAME = "MethodCache";

    /**
     * Created in init and null until the container calls it.
     */
    ConcurrentMap<ClassAndMethodInfo, WeakReference<Method>> methodCache;

    /**
     * Cache key that stores the class name string rather than the Class object; equality and hash
     * both cover the two fields.
     */
    private static final class ClassAndMethodInfo
    {
        @Nonnull
        String realClassName;
        @Nonnull
        String methodName;

        public ClassAndMethodInfo(String realClassName, String methodName)
        {
            this.realClassName = realClassName;
            this.methodName = methodName;
        }

        @Override
        public boolean equals(Object obj)
        {
            if(this == obj)
                return true;
            if(!(obj instanceof ClassAndMethodInfo))
                return false;
            ClassAndMethodInfo castedObj = (ClassAndMethodInfo)obj;
            return this.realClassName.equals(castedObj.realClassName) && methodName.equals(castedObj.methodName);
        }

        @Override
        public int hashCode()
        {
            return ObjectUtils.hashCode(realClassName, methodName);
        }
    }

    /** Очищает кэш методов */
    public void cleanCache()
    {
        methodCache.clear();
    }

    /**
     * Извлекает значение атрибута объекта через рефлексию
     */
    public Object getProperty(Object target, String property)
    {
        // The pseudo-property "this" returns the target itself without touching the cache.
        if("this".equals(property))
            return target;

        Method readMethod = getReadMethod(target, property);
        try
        {
            return readMethod.invoke(target, ReflectionTools.OBJECTS);
        }
        catch(Exception e)
        {
            // Не кэшируем проблемные элементы
            methodCache.remove(getKeyForCache(target, property));

            throw new FxException("Can't get '" + property + "' property value", e);
        }
    }

    @PostConstruct 
    public void init()
    {
        methodCache = CacheBuilder.<ClassAndMethodInfo, WeakReference<Method>> newBuilder(CACHE_NAME).clustered(false)
                .maximumSize(5000).<ClassAndMethodInfo, WeakReference<Method>> build().asMap();
    }

    private ClassAndMethodInfo getKeyForCache(@Nonnull Object object, @Nonnull String methodName)
    {
        return new ClassAndMethodInfo(getRealObjectClass(object).getName(), methodName);
    }

    private Method getReadMethod(Object target, String property)
    {
        final ClassAndMethodInfo keyForCache = getKeyForCache(target, property);

        WeakReference<Method> ref = methodCache.get(keyForCache);
        // A missing entry and a cleared weak reference both lead to a fresh lookup.
        Method readMethod = ref == null ? null : ref.get();

        if(null == readMethod)
        {
            Class<?> clazz = getRealObjectClass(target);
            readMethod = ReflectionTools.getGetter(clazz, property);
            // Overwrites any stale entry for the same key. Concurrent callers may both compute and
            // store, which only repeats the lookup.
            methodCache.put(keyForCache, new WeakReference<>(readMethod));
        }
        return readMethod;
    }

    private Class<?> getRealObjectClass(@Nonnull Object proxedObject)
    {
        // Returns the persistent class behind a Hibernate proxy without initializing it, so
        // proxied and loaded instances of one entity share cache entries.
        return HibernateProxyHelper.getClassWithoutInitializingProxy(proxedObject);
    }
}
