/*
 * Declares the authorization operations used across the server: the check methods declare
 * AuthorizeException, while the has and is methods return a boolean. They cover permissions on
 * objects or metaclasses, attribute view and edit rights, state transitions, profiles, roles,
 * employee group membership and current licenses. register accepts interceptors, and subclasses of
 * AbstractAuthorizationServiceSourceInterceptor call it from their constructors.
 */
package ru.weldalix.core.server.autorize;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.shared.AuthorizeException;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLite;

public interface AuthorizationService
{
    /**
     * One mutable list shared by every user of the interface; it starts empty, and anything added
     * to it is seen by all.
     */
    public static final Collection<String> SKIP_PERMISSIONS = new ArrayList<>();

    void checkChangeStatePermission(IHasMetaInfo object, TransitionLite transition)
            throws AuthorizeException;

    void checkEditAttrPermission(IHasMetaInfo object, String attrCode)
            throws AuthorizeException;

    void checkEditAttrPermission(IHasMetaInfo object, String attrCode, DtObject dtObject)
            throws AuthorizeException;

    /**
     * The new attribute value may be null here.
     */
    void checkEditAttrPermission(IHasMetaInfo object, String attrCode, @Nullable Object value,
            DtObject dtObject)
                    throws AuthorizeException;

    void checkPermission(AuthorizationContext ctx, String permission)
            throws AuthorizeException;

    void checkPermission(IHasMetaInfo object, String permission)
            throws AuthorizeException;

    void checkPermission(Object object, ClassFqn metaClass, String permission)
            throws AuthorizeException;

    void checkViewAttrPermission(IHasMetaInfo object, String attrCode)
            throws AuthorizeException;

    /**
     * Declares no AuthorizeException, unlike checkViewAttrPermission, and gives its outcome as a
     * boolean.
     */
    boolean checkViewAttrPermissionWithoutExeption(IHasMetaInfo object,
            String attrCode);

    /**
     * сбросить кэш
     */
    void clearCache();

    Collection<String> employeeBelongsToGroups(Employee employee, Collection<String> groups);

    Set<String> getActualLicenses();

    boolean hasAttrPermission(AuthorizationContext ctx, String attrCode, boolean view);

    boolean hasAttrPermission(IHasMetaInfo object, String attrCode, boolean view);

    boolean hasChangeStatePermission(AuthorizationContext ctx, TransitionLite transition);

    boolean hasPermission(AuthorizationContext ctx, Collection<String> permissions);

    boolean hasPermission(AuthorizationContext ctx, String permission);

    /**
     * The object may be null only in this overload, which also takes the metaclass; the
     * two-argument form requires a non-null object.
     */
    boolean hasPermission(@Nullable Object object, ClassFqn metaClass, String permission);

    boolean hasPermission(@Nonnull Object object, String permission);

    boolean hasProfile(ClassFqn metaClass, String profile);

    boolean hasProfile(ClassFqn metaClass, String profile, IProperties properties);

    boolean hasProfile(Object object, String profile);

    /**
     * Проверка наличия прав на объект у текущего пользователя
     */
    boolean hasRole(Object object, String role);

    boolean hasRole(String role);

    boolean isEmployeeHasGroups(Employee employee, Collection<String> groups);

    boolean isEmployeeHasProfileGroups(Employee employee, Profile profile);

    /**
     * Called by AbstractAuthorizationServiceSourceInterceptor from its constructors.
     */
    void register(AuthorizationServiceInterceptor userInterceptor);
}
