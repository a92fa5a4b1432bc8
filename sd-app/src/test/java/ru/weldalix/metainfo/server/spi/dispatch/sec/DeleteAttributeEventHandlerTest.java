/*
 * Tests that deleting an attribute from state settings reaches every matching setting, not just
 * the first one found. The workflow returns three settings: two for attribute "attr" in different
 * states and one for another code. The handler's collaborators are replaced: each cache clear
 * increments a counter, the metainfo modification does nothing, and every persister call returns
 * null. The private delFromStateSettings is then invoked by reflection, and the counter must equal
 * two.
 */
package ru.weldalix.metainfo.server.spi.dispatch.sec;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;

import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.dispatch.HandlerUtils;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateSettingImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.WorkflowImpl;

/**
 * Удаление атрибута из настроек статусов
 */
public class DeleteAttributeEventHandlerTest
{
    /**
     * Counts clearCacheRecursive calls; the test reads this as the number of settings cleared.
     */
    private int cleared;

    /**
     * Настройки удалённого атрибута очищаются во всех статусах, а не только в первом найденном
     */
    @Test
    public void settingsClearedInEveryState() throws Exception
    {
        final WorkflowImpl workflow = new WorkflowImpl(null)
        {
            @Override
            public Collection<StateSettingImpl> getStateSettings()
            {
                // Two settings match "attr" in different states, and the third has a different
                // code.
                return Arrays.asList(setting("registered", "attr"), setting("resolved", "attr"),
                        setting("registered", "other"));
            }
        };
        MetaClassImpl metaClass = new MetaClassImpl(null, null)
        {
            @Override
            public WorkflowImpl getWorkflow()
            {
                return workflow;
            }
        };
        DeleteAttributeEventHandler handler = new DeleteAttributeEventHandler();
        // handlerUtils is assigned directly, while the other collaborators are set by reflection
        // through setField.
        handler.handlerUtils = new HandlerUtils()
        {
            @Override
            public void clearCacheRecursive(CacheNodeAdapter node)
            {
                // Every cache clear made by the handler is counted here, whichever node it is for.
                cleared++;
            }
        };
        setField(handler, "metainfoModification", new MetainfoModification()
        {
            @Override
            public void modify()
            {
            }
        });
        // A dynamic proxy of the persister interface that answers every method with null.
        setField(handler, "persister", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { MetainfoServicePersister.class }, new InvocationHandler()
                {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                    {
                        return null;
                    }
                }));

        // The method is private, so it is looked up by its exact parameter types and made
        // accessible.
        Method delFromStateSettings = DeleteAttributeEventHandler.class.getDeclaredMethod("delFromStateSettings",
                String.class, MetaClassImpl.class);
        delFromStateSettings.setAccessible(true);
        delFromStateSettings.invoke(handler, "attr", metaClass);

        // Expected count: one clear for each of the two "attr" settings.
        assertEquals(2, cleared);
    }

    /**
     * Builds a setting whose getCode returns the given code directly. Its toString shows the state
     * and code, such as "resolved:attr".
     */
    private static StateSettingImpl setting(final String stateCode, final String code)
    {
        return new StateSettingImpl(stateCode, code, null)
        {
            @Override
            public String getCode()
            {
                return code;
            }

            @Override
            public String toString()
            {
                return stateCode + ":" + code;
            }
        };
    }

    /**
     * Looks the field up only on the runtime class of target, so it finds fields declared on that
     * class and not fields inherited from superclasses.
     */
    private static void setField(Object target, String name, Object value) throws Exception
    {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
