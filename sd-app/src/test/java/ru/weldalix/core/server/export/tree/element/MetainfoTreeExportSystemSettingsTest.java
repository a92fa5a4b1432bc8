/*
 * Checks that exporting the selected scheduler tasks clears the script info on every selected
 * task, including the last one in the storage list. The export element gets a storage proxy and a
 * real utility object written into its private fields by reflection. processContainer then runs
 * over two selected identifiers. The assertions look at the task objects the test built itself,
 * which the proxy hands out wrapped in containers.
 */
package ru.weldalix.core.server.export.tree.element;

import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.server.spi.MetainfoContainer;
import ru.weldalix.metainfo.shared.scheduler.ExecuteScriptTask;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTaskContainer;

/**
 * Выгрузка выбранных задач планировщика
 */
public class MetainfoTreeExportSystemSettingsTest
{
    /**
     * У каждой выбранной задачи, в том числе у последней, убирается информация о скрипте
     */
    @Test
    public void everySelectedTaskLosesScriptInfo() throws Exception
    {
        ExecuteScriptTask first = task("first");
        ExecuteScriptTask last = task("last");
        // Every call on this proxy, whatever the method, answers with the same two-element list,
        // so the element sees exactly these two task containers in this order, with last at the
        // end.
        MetaStorageService metaStorage = (MetaStorageService)Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { MetaStorageService.class },
                (proxy, method, args) -> Arrays.asList(new SchedulerTaskContainer(first),
                        new SchedulerTaskContainer(last)));
        MetainfoTreeExportSystemSettings element = new MetainfoTreeExportSystemSettings();
        set(element, "metaStorage", metaStorage);
        set(element, "exportUtils", new MetainfoTreeExportUtils());

        // Both task codes are selected with the scheduler prefix, so the task at the end of the
        // storage list is in the selection too; a fresh, empty container goes in as the third
        // argument.
        element.processContainer(new HashSet<>(Arrays.asList("#scheduler$first", "#scheduler$last")),
                Collections.singleton("#scheduler"), new MetainfoContainer());

        // The asserts inspect the original task objects, so they pass only if the element changes
        // the very tasks it got from storage.
        assertNull(first.getScriptInfo());
        assertNull(last.getScriptInfo());
    }

    /**
     * Every task starts with a non-null script info, so null afterwards shows that the export
     * cleared it.
     */
    private static ExecuteScriptTask task(String code)
    {
        ExecuteScriptTask task = new ExecuteScriptTask();
        task.setCode(code);
        task.setScriptInfo(new ScriptInfo());
        return task;
    }

    /**
     * getDeclaredField looks only at MetainfoTreeExportSystemSettings itself, so a wrong or
     * inherited field name fails with NoSuchFieldException.
     */
    private static void set(Object target, String name, Object value) throws Exception
    {
        Field field = MetainfoTreeExportSystemSettings.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
