/*
 * String codes under which the command factory registers the add, reset, edit and delete group
 * commands; lookups must use these exact values.
 */
package ru.weldalix.metainfoadmin.client.group.command;

public interface AttributeGroupCommandCode
{
    /**
     * добавить группу
     */
    String ADD_ATTR_GROUP = "addAttrGroup";

    /**
     * сбросить группу
     */
    String RESET_ATTR_GROUP = "resetAttrGroupSetting";

    /**
     * редактировать группу
     */
    String EDIT_ATTR_GROUP = "editAttrGroup";

    /**
     * удалить группу
     */
    String DELETE_ATTR_GROUP = "deleteAttrGroup";
}
