/*
 * Declares the security metadata lookups: roles (all, or those for users without a base license),
 * the global domain, per-class domains keyed by ClassFqn, and profiles, groups and roles by code.
 * It also collects marker codes for a class's state transition or attribute.
 */
package ru.weldalix.metainfo.server;

import java.util.Collection;
import java.util.Set;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLite;

public interface SecurityService
{
    Set<? extends Role> getAllRoles();

    /**
     * Возвращает список всех ролей для пользователей без базовой лицензии
     */
    Set<? extends Role> getAllRolesForUnlicensedUsers();

    SecDomain getGlobalDomain();

    SecDomain getAndInitDomain(ClassFqn classFqn);

    SecDomain getDomain(ClassFqn classFqn);

    Collection<? extends SecDomain> getDomains();

    boolean removeDomain(ClassFqn classFqn);

    Profile getProfile(String code);

    Collection<? extends Profile> getProfiles();

    /**
     * The parameter is named profileCode, yet the lookup returns a Group.
     */
    Group getGroup(String profileCode);

    Collection<? extends Group> getGroups();

    Role getRole(String roleCode);

    /**
     * The result depends on both the class and the specific transition, so one class can yield
     * different marker sets per transition.
     */
    Set<String> getMarkerCodesForChangeState(ClassFqn classFqn, TransitionLite transition);

    /**
     * forwardLink picks the direction of the link named by property.
     */
    Set<String> getMarkerCodesForAttr(ClassFqn classFqn, String property, boolean forwardLink);
}
