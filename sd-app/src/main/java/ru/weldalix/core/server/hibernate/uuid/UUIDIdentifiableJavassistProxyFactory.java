/*
 * Builds Hibernate Javassist proxies whose getUUID() can answer without loading the entity.
 * postInstantiate runs first and stores the class's UUIDPrefix value, but only when the persistent
 * class carries that annotation and implements IUUIDIdentifiable. getProxy then replaces the
 * handler on each new proxy with UUIDMethodHandler. That handler computes the UUID from the
 * proxy's Long identifier and the prefix while the proxy is still uninitialized, and passes every
 * other call to Hibernate's own handler.
 */
package ru.weldalix.core.server.hibernate.uuid;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Set;

import javassist.util.proxy.MethodHandler;
import javassist.util.proxy.Proxy;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;
import org.hibernate.proxy.pojo.javassist.JavassistProxyFactory;
import org.hibernate.type.CompositeType;

import ru.weldalix.core.server.objectloader.UUIDPrefix;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.UuidHelper;

/**
 * Фабрика прокси Javassist, прокси которой отдают UUID объекта без загрузки объекта из БД: UUID
 * строится по идентификатору прокси и префиксу {@link UUIDPrefix} класса
 */
public class UUIDIdentifiableJavassistProxyFactory extends JavassistProxyFactory
{
    private static final long serialVersionUID = 1L;

    /**
     * Обработчик вызовов прокси: getUUID() у незагруженного прокси вычисляется, остальные вызовы
     * передаются обработчику Hibernate
     */
    private static class UUIDMethodHandler implements MethodHandler, Serializable
    {
        private static final long serialVersionUID = 1L;

        /**
         * Hibernate's original handler; every call that is not intercepted goes here, so normal
         * lazy loading and identifier access keep working.
         */
        private final MethodHandler delegate;
        private final LazyInitializer initializer;
        private final String prefix;

        UUIDMethodHandler(MethodHandler delegate, LazyInitializer initializer, String prefix)
        {
            this.delegate = delegate;
            this.initializer = initializer;
            this.prefix = prefix;
        }

        @Override
        public Object invoke(Object self, Method thisMethod, Method proceed, Object[] args) throws Throwable
        {
            // All four conditions must hold. Once the proxy is loaded, the real object's getUUID
            // is used. A non-Long identifier, such as a composite id, or a getUUID overload with
            // arguments also falls through to the delegate.
            if (initializer.isUninitialized() && args.length == 0 && "getUUID".equals(thisMethod.getName())
                    && initializer.getIdentifier() instanceof Long)
            {
                return UuidHelper.toUuid((Long)initializer.getIdentifier(), prefix);
            }
            return delegate.invoke(self, thisMethod, proceed, args);
        }
    }

    /**
     * Префикс UUID класса или null, если UUID прокси вычислять нельзя
     */
    private String uuidPrefix;

    @SuppressWarnings("rawtypes")
    @Override
    public void postInstantiate(String entityName, Class persistentClass, Set interfaces, Method getIdentifierMethod,
            Method setIdentifierMethod, CompositeType componentIdType) throws HibernateException
    {
        super.postInstantiate(entityName, persistentClass, interfaces, getIdentifierMethod, setIdentifierMethod,
                componentIdType);
        UUIDPrefix prefix = (UUIDPrefix)persistentClass.getAnnotation(UUIDPrefix.class);
        // A null prefix means the class is not annotated or is not IUUIDIdentifiable; getProxy
        // then leaves Hibernate's handler in place.
        uuidPrefix = null != prefix && IUUIDIdentifiable.class.isAssignableFrom(persistentClass) ? prefix.value()
                : null;
    }

    @Override
    public HibernateProxy getProxy(Serializable id, SessionImplementor session) throws HibernateException
    {
        HibernateProxy proxy = super.getProxy(id, session);
        if (null != uuidPrefix)
        {
            // The same initializer object is passed both as delegate and as initializer. The cast
            // relies on Hibernate's Javassist lazy initializer also being the proxy's
            // MethodHandler.
            LazyInitializer initializer = proxy.getHibernateLazyInitializer();
            ((Proxy)proxy).setHandler(new UUIDMethodHandler((MethodHandler)initializer, initializer, uuidPrefix));
        }
        // When uuidPrefix is null, the proxy comes back exactly as the superclass built it.
        return proxy;
    }
}
