/*
 * Javassist proxy factory factory that changes only proxy factory creation, returning the
 * UUID-identifiable Javassist proxy factory.
 */
package ru.weldalix.core.server.hibernate.uuid;

import org.hibernate.bytecode.internal.javassist.ProxyFactoryFactoryImpl;
import org.hibernate.proxy.ProxyFactory;

/**
 * Расширяет фабрику Javassist, создавая фабрику прокси UUIDIdentifiableJavassistProxyFactory
 */
public class UUIDIdentifiableProxyFactoryFactoryImpl extends ProxyFactoryFactoryImpl
{
    @Override
    public ProxyFactory buildProxyFactory()
    {
        // Each call builds a fresh proxy factory.
        return new ru.weldalix.core.server.hibernate.uuid.UUIDIdentifiableJavassistProxyFactory();
    }
}
