/*
 * Checks that the default catalog-item controller factory gives the "icon" property a bind
 * delegate of the icon type. Injected fields are filled by reflection: interface fields get
 * proxies and class fields get new instances. Any proxy call to a four-argument create stores its
 * last argument, the delegate descriptor, which the test then inspects.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.def;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.Test;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateDescriptor;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormContext;

/**
 * Загрузка иконки связана с готовностью формы элемента каталога
 */
public class DefaultItemFormPropertyControllerFactoryImplTest
{
    /**
     * Set by any interface proxy when create is called with four arguments; it holds the
     * descriptor from the latest such call.
     */
    private PropertyDelegateDescriptor<?, ?> delegates;

    /**
     * Заполняет поля, внедряемые GIN: интерфейсы - заглушками, классы - новыми экземплярами
     */
    private void inject(Object target) throws Exception
    {
        // Walks up the class hierarchy to Object, so inherited injected fields are filled too.
        for (Class<?> c = target.getClass(); c != Object.class; c = c.getSuperclass())
        {
            for (Field f : c.getDeclaredFields())
            {
                // Both Guice and javax Inject annotations count; fields without either are left
                // untouched.
                if (!f.isAnnotationPresent(com.google.inject.Inject.class)
                        && !f.isAnnotationPresent(javax.inject.Inject.class))
                {
                    continue;
                }
                f.setAccessible(true);
                if (f.getType().isInterface())
                {
                    f.set(target, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { f.getType() },
                            (proxy, method, args) ->
                            {
                                // hashCode and equals are answered by identity, so the proxies can
                                // be compared and used as map keys without returning null for a
                                // primitive result.
                                if ("hashCode".equals(method.getName()))
                                    return System.identityHashCode(proxy);
                                if ("equals".equals(method.getName()))
                                    return proxy == args[0];
                                // The fourth argument of a four-argument create is captured as the
                                // delegate descriptor.
                                if ("create".equals(method.getName()) && args.length == 4)
                                    delegates = (PropertyDelegateDescriptor<?, ?>)args[3];
                                return null;
                            }));
                }
                else
                {
                    // A concrete field type needs a no-argument constructor that reflection can
                    // call; otherwise newInstance throws and the test fails.
                    f.set(target, f.getType().getDeclaredConstructor().newInstance());
                }
            }
        }
    }

    @Test
    public void iconUploadIsBoundToFormReadyState() throws Exception
    {
        DefaultItemFormPropertyControllerFactoryImpl<CatalogItemFormContext, ObjectFormAdd> factory =
                new DefaultItemFormPropertyControllerFactoryImpl<>();
        inject(factory);
        factory.create("icon", null);
        // Fails with NullPointerException instead of an assertion error if no four-argument create
        // was called.
        assertTrue(delegates.getBindDelegate() instanceof DefaultItemFormIconPropertyDelegateBind);
    }
}
