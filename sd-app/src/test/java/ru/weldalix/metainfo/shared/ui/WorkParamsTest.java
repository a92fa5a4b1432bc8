/*
 * Checks that cloneIt gives the copy its own list of work metaclasses: adding and removing entries
 * on the clone leaves the original list as it was.
 */
package ru.weldalix.metainfo.shared.ui;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Копирование параметров работ
 */
public class WorkParamsTest
{
    @Test
    public void editingCloneWorkMetaClassesLeavesOriginalUnchanged()
    {
        WorkParams original = new WorkParams();
        original.getWorkMetaClasses().add(ClassFqn.parse("serviceCall"));

        WorkParams clone = (WorkParams)original.cloneIt();
        clone.getWorkMetaClasses().add(ClassFqn.parse("employee"));
        clone.getWorkMetaClasses().remove(ClassFqn.parse("serviceCall"));

        // The original still holds only "serviceCall"; the clone holds only "employee" after its
        // edits.
        assertEquals(Arrays.asList(ClassFqn.parse("serviceCall")), original.getWorkMetaClasses());
        assertEquals(Arrays.asList(ClassFqn.parse("employee")), clone.getWorkMetaClasses());
    }
}
