/*
 * Turns Hibernate proxies into the entities behind them and gives back an object attached to a
 * given session. unproxy follows lazy initializers until it reaches a non-proxy, and unproxy()
 * exposes the same step as a shared Guava Function. ensureReload returns the object unchanged if
 * the session already holds it. Otherwise it loads the object by entity class and identifier and
 * unwraps the result.
 */
package ru.weldalix.common.server.utils;

import com.google.common.base.Function;

import java.io.Serializable;

import javax.annotation.Nullable;

import org.hibernate.Session;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.HibernateProxyHelper;

public class HibernateUtil
{
    private static class UnproxyFunction<T> implements Function<T, T>
    {
        /**
         * One raw instance serves every T, because apply's behaviour does not depend on the type
         * argument.
         */
        static final UnproxyFunction INSTANCE = new UnproxyFunction();

        @SuppressWarnings("unchecked")
        @Override
        @Nullable
        public T apply(@Nullable T input)
        {
            if(null == input)
            {
                return null;
            }
            return unproxy(input);
        }         
    }
    
    /**
     * Обеспечить загрузку объекта.
     */
    @SuppressWarnings("unchecked")
    public static <T> T ensureReload(Session session, T obj)
    {
        if (obj == null)
        {
            return null;
        }
        
        if(session.contains(obj))
        {
            return obj;
        }

        
        // Reads the persistent class without initializing the proxy, so a proxy yields its entity
        // class rather than the proxy class.
        Class<T> clazz = HibernateProxyHelper.getClassWithoutInitializingProxy(obj);
        
        if(obj instanceof HibernateProxy)
        {
            // For a proxy the identifier is taken from its lazy initializer, which needs no
            // database access.
            Serializable id = ((HibernateProxy)obj).getHibernateLazyInitializer().getIdentifier();
            return (T)unproxy(session.load(clazz, id));
        }
        
        // For a plain entity the identifier is read through the session factory's class metadata.
        return (T)unproxy(session.load(clazz, extractId(session, clazz, obj)));
    }
    
    
    /**
     * Возвращает Function<T,T>, которая по поданной на вход гибернейт-прокси возвращает объект, 
     * на который ссылается прокси.
     */
    public static <T> Function<T, T> unproxy()
    {
        return (Function<T, T>)UnproxyFunction.INSTANCE;
    }
    
    @SuppressWarnings("unchecked")
    public static <T> T unproxy(T obj)
    {
        while(obj instanceof HibernateProxy)
        {
            // getImplementation initializes the proxy if it is not yet loaded. The loop repeats
            // while the result is itself a proxy.
            obj = (T)((HibernateProxy)obj).getHibernateLazyInitializer().getImplementation();
        }
        return obj;
    }
    
    private static Serializable extractId(Session session, Class<?> clazz, Object object)
    {
        ClassMetadata classMetadata = session.getSessionFactory().getClassMetadata(clazz);
        // The session is cast because this getIdentifier overload takes a SessionImplementor.
        return classMetadata.getIdentifier(object, (SessionImplementor)session);
    }
}
