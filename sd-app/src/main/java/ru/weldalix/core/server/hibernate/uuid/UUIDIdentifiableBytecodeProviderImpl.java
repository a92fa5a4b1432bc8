/*
 * Javassist bytecode provider whose only change is to give Hibernate the UUID-identifiable proxy
 * factory factory instead of the default one.
 */
package ru.weldalix.core.server.hibernate.uuid;

import org.hibernate.bytecode.internal.javassist.BytecodeProviderImpl;
import org.hibernate.bytecode.spi.ProxyFactoryFactory;

/**
 * Переопределяет BytecodeProvider для использования фабрики прокси
 * {@link UUIDIdentifiableProxyFactoryFactoryImpl}.
 */
public class UUIDIdentifiableBytecodeProviderImpl extends BytecodeProviderImpl
{
    @Override
    public ProxyFactoryFactory getProxyFactoryFactory()
    {
        // A new factory factory is built on each call rather than cached.
        return new UUIDIdentifiableProxyFactoryFactoryImpl();
    }
}
