/*
 * Checks how ScriptDtOHelper wraps values passed to scripts and unwraps them back. setUp builds a
 * MessageFacade over a StaticMessageSource that returns the message code itself. It injects that
 * source through the private "messages" field, so error messages in assertions are plain codes.
 * The tests cover lists, arrays, maps and the ban on changing wrapped values.
 */
package ru.weldalix.core.server.script.spi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.StaticMessageSource;

import ru.weldalix.core.server.util.MessageFacade;

/**
 * Обертывание значений для скриптов и обратное развертывание
 */
public class ScriptDtOHelperTest
{
    /**
     * Rebuilt before each test by setUp.
     */
    private ScriptDtOHelper helper;

    @Before
    public void setUp() throws Exception
    {
        StaticMessageSource source = new StaticMessageSource();
        // No messages are registered, so each lookup returns its code; wrappedValuesAreReadOnly
        // relies on this.
        source.setUseCodeAsDefaultMessage(true);
        MessageFacade messages = new MessageFacade();
        // The field name must match the private field exactly, or setUp fails with
        // NoSuchFieldException.
        Field field = MessageFacade.class.getDeclaredField("messages");
        field.setAccessible(true);
        field.set(messages, source);

        helper = new ScriptDtOHelper();
        // Only the third dependency, the message facade, is supplied.
        helper.setInjectedFields(null, null, messages, null);
    }

    /**
     * Элементы коллекции обертываются при чтении, обертка разворачивается в исходные значения
     */
    @Test
    public void wrapAndUnwrapList()
    {
        Date date = new Date(1000L);
        List<Object> raw = new ArrayList<Object>(Arrays.<Object> asList(date, "text"));

        // The Date comes back as a ScriptDate and the String is left as is.
        List<Object> wrapped = helper.wrap(raw);
        Object wrappedDate = wrapped.get(0);
        assertTrue(wrappedDate instanceof ScriptDate);
        assertEquals("text", wrapped.get(1));
        // indexOf on the wrapped list finds the wrapped element at its original position.
        assertEquals(0, wrapped.indexOf(wrappedDate));
        assertSame(date, helper.unwrap(wrappedDate));
        // Unwrapping gives back the same raw list and the same Date instance, and wrapping a
        // wrapped list returns it unchanged.
        assertSame(raw, helper.unwrap(wrapped));
        assertSame(wrapped, helper.wrap(wrapped));
    }

    /**
     * Массив обертывается и развертывается поэлементно в новый массив
     */
    @Test
    public void arraysElementwise()
    {
        Date date = new Date(1000L);
        Object[] raw = { date, 1 };

        // Arrays are wrapped into a new array; elements such as the Integer 1 stay as they are.
        Object[] wrapped = helper.wrap(raw);
        assertNotSame(raw, wrapped);
        assertTrue(wrapped[0] instanceof ScriptDate);
        // Unwrapping yields elements equal to the originals.
        assertArrayEquals(raw, (Object[])helper.unwrap(wrapped));
    }

    /**
     * Ключи и значения отображения обертываются, поиск по обернутому ключу находит исходный
     */
    @Test
    public void mapLookupByWrappedKey()
    {
        Date key = new Date(1000L);
        Map<Object, Object> raw = new HashMap<Object, Object>();
        raw.put(key, Collections.singletonList(key));

        // Wrapping goes deep: the key becomes a ScriptDate and the list value a ScriptDtOList
        // whose Date is wrapped too.
        Map<Object, Object> wrapped = helper.wrap(raw);
        Object wrappedKey = wrapped.keySet().iterator().next();
        assertTrue(wrappedKey instanceof ScriptDate);
        // Lookup by the wrapped key finds the value stored under the raw key.
        Object value = wrapped.get(wrappedKey);
        assertTrue(value instanceof ScriptDtOList);
        assertTrue(((List<?>)value).get(0) instanceof ScriptDate);
    }

    /**
     * Скрипт не может изменить обернутые значения
     */
    @Test
    public void wrappedValuesAreReadOnly()
    {
        List<Object> wrapped = helper.wrap(new ArrayList<Object>());
        try
        {
            // Changing a wrapped list throws UnsupportedOperationException with the message code
            // as its text.
            wrapped.add("x");
            fail();
        }
        catch (UnsupportedOperationException e)
        {
            assertEquals("propertyChangingDeniedInScript", e.getMessage());
        }
        // A wrapped Date is still a Date, but its setter throws and the time stays 1000 ms.
        Date date = helper.wrap(new Date(1000L));
        try
        {
            date.setTime(0L);
            fail();
        }
        catch (UnsupportedOperationException e)
        {
            assertEquals(1000L, date.getTime());
        }
    }
}
