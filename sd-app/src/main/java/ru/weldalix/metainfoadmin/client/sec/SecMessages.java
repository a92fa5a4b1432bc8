/*
 * Declares the localized message strings for the security administration screens. GWT generates
 * the implementation at compile time from per-locale resources, and the default resource is
 * treated as Russian. It is bound as a singleton, so one instance serves every class that injects
 * it.
 */
package ru.weldalix.metainfoadmin.client.sec;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;
import com.google.inject.Singleton;

/**
 * Локализация сообщений для подсистемы безопасности.
 */
@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface SecMessages extends Messages
{
    String accessScript();

    String accessScriptColumn();

    String actions();

    String addGroup();

    String addGroupDialogCaption();

    String addRole();

    String addRoleDialogCaption();

    String assigned();

    String attributesMarkedWithMarker();

    String backToRoles();

    String backToUserGroups();

    /**
     * Method parameters are substituted into the message pattern by position, so here the profile
     * name fills placeholder {0}.
     */
    String confirmDeleteProfileQuestion(String profileName);

    String copyFromProfile();

    /**
     * The role name goes to placeholder {0} and the reason text to {1}, so a translation must keep
     * both placeholders.
     */
    @Description("Сообщение об ошибке, при попытке удалить роль")
    String delRoleError(String roleName, String reason);

    String editGroupDialogCaption();

    String editObjectAttributes();

    String editRoleDialogCaption();

    String editRoleError(String roleName, String details);

    String editRoleNotificationsUsage(String roleName);

    String editRoleProfilesUsage(String roleName);

    @Description("Определить условие отбора объектов, доступных обладателю роли")
    String enableListFilter();

    String forNonLicensedUsers();

    String group();

    String groupEmployees();

    String groupOUs();

    String groups();

    String groupsAndRoles();

    String hasNoGroup();

    String hasNoProfiles();

    String hasScriptedAccess();

    String hasScriptedOwners();

    String listFilterHelp();

    String listFilterScript();

    @Description("Определение списка объектов")
    String listRightsColumn();

    /**
     * Takes the three option labels as arguments {0}, {1} and {2}, so the message names them with
     * their own localized titles.
     */
    @Description("Должен быть установлен хотя бы один из признаков роли")
    String needSelectAtLeastOneScript(String scriptedList, String scriptedOwners, String hasNoGroup);

    String ofPermissions();

    String ownersScript();

    String ownersScriptColumn();

    String permissionMarker();

    String profile();

    String profileAdding();

    String profileEditing();

    String profiles();

    String rights();

    String rightsMatrix();

    String role();

    String roleAssigned();

    String roles();

    String roleScript();

    /**
     * The attribute name fills placeholder {0}.
     */
    String singleAttribute(String attrName);

    String systemRole();

    String teams();

    @Description("Переходы, помеченные маркером")
    String transitionsMarkedWithMarker();

    String userGroups();

    String userRoles();

    String users();

    String viewObject();
}
