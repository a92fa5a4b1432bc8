/*
 * Checks that the file-list permission checker allows the "del" action when the file has either
 * the file-specific delete permission or the generic object delete permission. It also checks that
 * an unrelated permission does not allow deletion. The helper builds a new checker and a new file
 * for each case, so the three checks share no state.
 */
package ru.weldalix.dynaform.client.content.objectlist;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.google.gwt.event.shared.SimpleEventBus;

import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.dynaform.client.DefaultDynaContext;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.ObjectListDynaContext;

/**
 * Удаление файла из списка файлов вне формы добавления
 */
public class ObjectListActionPermissionCheckerFileListDynaformImplTest
{
    private static boolean canDelete(String permission)
    {
        ObjectListActionPermissionCheckerFileListDynaformImpl checker =
                new ObjectListActionPermissionCheckerFileListDynaformImpl();
        // The context is assigned straight to the field, before hasAction is called. The other
        // list-context arguments are left null.
        checker.context = new ObjectListDynaContext(new DefaultDynaContext(new SimpleDtObject("sc$1", "sc")), null,
                null, new SimpleEventBus(), null);
        SimpleDtObject file = new SimpleDtObject("file$1", "file");
        // Only one permission is granted per call, so each assertion tests a single permission
        // code on its own.
        file.setPermission(permission, true);
        return checker.hasAction(file, "del");
    }

    @Test
    public void fileDeletePermissionOrGenericDeletePermissionAllowsDeletion()
    {
        assertTrue(canDelete("FileDel"));
        assertTrue(canDelete("DeleteObject"));
        // Permission to add files must not also allow deletion.
        assertFalse(canDelete("FileAdd"));
    }
}
