/*
 * Holds the string keys under which security dialog commands are registered and looked up. Each
 * key pairs an action with an object kind. SecCommandFactoryInitializer registers the profile,
 * group and role keys, but not the plain ADD, DELETE and EDIT keys, and there is no add key for
 * profiles.
 */
package ru.weldalix.metainfoadmin.client.sec;

/**
 * Команды для взаимодействия с диалоговыми окнами.
 */
public interface SecCommandCode
{
    public static final String ADD = "secDialogAdd";
    public static final String DELETE = "secDialogDelete";
    public static final String EDIT = "secDialogEdit";
    public static final String DELETE_PROFILE = "secDialogDeleteProfile";
    public static final String EDIT_PROFILE = "secDialogEditProfile";
    public static final String DELETE_GROUP = "secDialogDeleteGroup";
    public static final String ADD_GROUP = "secDialogAddGroup";
    public static final String EDIT_GROUP = "secDialogEditGroup";
    public static final String ADD_ROLE = "secDialogAddRole";
    public static final String DELETE_ROLE = "secDialogDeleteRole";
    public static final String EDIT_ROLE = "secDialogEditRole";
}
