/*
 * Checks that the security delete listener leaves the security domain alone when the
 * class-deletion event is already canceled. The listener's Spring context records every bean type
 * requested and then throws. Any attempt to reach security storage is therefore both counted and
 * made to fail. The event is canceled, with a message added, before it is passed to the listener.
 */
package ru.weldalix.metainfo.server.spi.listeners;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.metainfo.server.BeforeMetaClassDeleteEvent;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Удаление домена безопасности при удалении класса
 */
public class MetaClassSecurityDeleteListenerTest
{
    /**
     * Если другой слушатель отменил удаление класса, домен безопасности не трогается
     */
    @Test
    public void canceledDeletionKeepsSecurityDomain()
    {
        // Records each bean class the listener asks for; an empty list afterwards means no lookup
        // happened.
        final List<Class<?>> requested = new ArrayList<Class<?>>();
        MetaClassSecurityDeleteListener listener = new MetaClassSecurityDeleteListener();
        listener.springContext = new SpringContext()
        {
            @Override
            public <T> T getBean(Class<T> requiredType)
            {
                requested.add(requiredType);
                // Throwing makes any lookup fail the test as well as being recorded.
                throw new IllegalStateException("security storage is touched");
            }
        };
        MetaClass metaClass = (MetaClass)Proxy.newProxyInstance(MetaClass.class.getClassLoader(),
                new Class<?>[] {MetaClass.class}, new InvocationHandler()
                {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                    {
                        return null;
                    }
                });
        BeforeMetaClassDeleteEvent event = new BeforeMetaClassDeleteEvent(metaClass, metaClass, false);
        // Canceled before delivery, which gives the listener an event another listener has already
        // vetoed.
        event.cancel();
        event.addMessage("used in a catalog");

        listener.onApplicationEvent(event);
        // Zero requests means the listener did not reach for any bean while handling the canceled
        // event.
        assertEquals(0, requested.size());
    }
}
