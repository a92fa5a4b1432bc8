/*
 * Checks that setTimeZoneAccordingToLocation returns an empty string, rather than throwing, when a
 * department's related-location attribute is empty. Interface stubs built as dynamic proxies
 * answer only getMetaClass, and the accessor is subclassed so that every attribute value reads as
 * null.
 */
package ru.weldalix.core.server.script.api;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;

import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Тесты {@link EmployeeApi}
 */
public class EmployeeApiTest
{
    /**
     * Заглушка интерфейса: getMetaClass возвращает заданный метакласс, остальные методы - null
     */
    private static <T> T stub(Class<T> iface, final Object metaClass)
    {
        return iface.cast(Proxy.newProxyInstance(EmployeeApiTest.class.getClassLoader(), new Class<?>[] { iface },
                new InvocationHandler()
                {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                    {
                        // Matched by name only, so every getMetaClass overload gives the same
                        // answer; every other method returns null.
                        return "getMetaClass".equals(method.getName()) ? metaClass : null;
                    }
                }));
    }

    /**
     * У отдела пустой атрибут связанного местоположения: таймзоны нет, метод возвращает пустую строку
     * и никого не меняет, а не падает с NullPointerException.
     */
    @Test
    public void testEmptyRelatedLocationGivesEmptyResult()
    {
        EmployeeApi api = new EmployeeApi();
        // Metainfo service whose getMetaClass gives a metaclass stub, and that stub's own
        // getMetaClass gives null.
        api.metainfoService = stub(MetainfoService.class, stub(MetaClass.class, null));
        api.accessor = new AccessorHelper()
        {
            @Override
            public <T> T getAttributeValue(Object obj, Attribute attribute)
            {
                // null for every attribute models the empty related location.
                return null;
            }
        };
        assertEquals("", api.setTimeZoneAccordingToLocation(new OU(), "timeZone", "location"));
    }
}
