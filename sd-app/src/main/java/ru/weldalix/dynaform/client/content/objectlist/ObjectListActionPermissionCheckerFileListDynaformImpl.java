package ru.weldalix.dynaform.client.content.objectlist;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.DynaContextDecorator;
import ru.weldalix.dynaform.client.actioncommand.AddActionContext;

public class ObjectListActionPermissionCheckerFileListDynaformImpl
        extends ObjectListActionPermissionCheckerDynaformImpl
{
    @Override
    public boolean hasAction(DtObject obj, String action)
    {
        if ("del".equals(action))
        {
            DynaContext parentContext = context.getParentContext();
            if (parentContext instanceof DynaContextDecorator)
            {
                // The decorator is unwrapped one level only; a doubly wrapped add context is not
                // recognised.
                parentContext = (DynaContext)((DynaContextDecorator)parentContext).getAdaptee();
                if (parentContext instanceof AddActionContext)
                {
                    // files on an add form can always be deleted
                    return true;
                }
            }
            // Outside an add form, deletion needs either "FileDel" or the generic "DeleteObject"
            // permission on the file.
            return Boolean.TRUE.equals(obj.hasPermission("FileDel")) || Boolean.TRUE.equals(obj.hasPermission(
                    "DeleteObject"));
        }
        return super.hasAction(obj, action);
    }
}
