/*
 * Request to add objects, named by their UUIDs, to an attribute of one target object, which is
 * identified by its own UUID. The answer is a GetDtObjectResponse.
 */
package ru.weldalix.core.shared.dispatch;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;

import net.customware.gwt.dispatch.shared.Action;

public class AddObjectsToObjectAttributeAction implements Action<GetDtObjectResponse>
{
    private ArrayList<String> objectsUUIDsToAdd;
    private String objectUUID;
    private String attrCode;

    public AddObjectsToObjectAttributeAction()
    {
    }

    /**
     * Конструктор
     *
     * @param uuid
     *            - UUID
     * @param objectsUUIDsToAdd
     *            - UUIDs для добавления
     * @param attrCode
     *            - код атрибута
     */
    public AddObjectsToObjectAttributeAction(String uuid, Collection<String> objectsUUIDsToAdd, String attrCode)
    {
        objectUUID = uuid;
        // Copies the input into a new ArrayList, so later changes to the caller's collection do
        // not reach the action.
        this.objectsUUIDsToAdd = Lists.newArrayList(objectsUUIDsToAdd);
        this.attrCode = attrCode;
    }

    public String getAttrCode()
    {
        return attrCode;
    }

    /**
     * Hands out the internal list itself, so changes made by the caller alter the action.
     */
    public Collection<String> getObjectsToAddUUIDS()
    {
        return objectsUUIDsToAdd;
    }

    public String getUUID()
    {
        return objectUUID;
    }
}
