/*
 * Allows every action on every row of custom lists, with no permission check.
 */
package ru.weldalix.dynaform.client.content.objectlist;

import ru.weldalix.core.shared.dto.DtObject;

public class ObjectListActionPermissionCheckerCustomListDynaformImpl
        extends ObjectListActionPermissionCheckerDynaformImpl
{
    @Override
    public boolean hasAction(DtObject obj, String action)
    {
        return true;
    }
}
