/*
 * Filters the class identifiers in a request down to those that pass a permission check for the
 * current user, and returns them as a set. The inner predicate builds an authorization context for
 * each class with the request's properties. It tries a list of permission codes and accepts the
 * class as soon as one check succeeds. For the AddObject permission on service-call classes, the
 * codes are replaced by marker sets chosen by superuser status and licensing. Otherwise only the
 * requested permission is tried.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.autorize.SimpleAuthorizationContext;
import ru.weldalix.core.server.license.LicensingService;
import ru.weldalix.core.shared.AuthorizeException;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dispatch.CheckAddObjectPermissionAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Обработчик, отбирающий из переданных классов и типов те,
 * объекты которых текущий пользователь может создавать.
 *
 */
@Component
public class CheckAddObjectPermissionActionHandler
        extends
        TransactionalReadActionHandler<CheckAddObjectPermissionAction, SimpleResult<HashSet<ClassFqn>>>
{
    /**
     * Предикат проверки права на создание объектов с учётом переданных свойств
     */
    private final class HasPermissionPredicate
            implements Predicate<ClassFqn>
    {
        private final String permission;
        private final Iterable<String> rawPermissions;
        private final Map<String, Object> properties;

        public HasPermissionPredicate(String permission, Map<String, Object> properties)
        {
            this.permission = permission;
            // The requested permission is wrapped in a one-element list so the default case goes
            // through the same loop as the marker sets.
            rawPermissions = Collections.singleton(permission);
            this.properties = properties;
        }
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        @Override
        public boolean apply(ClassFqn input)
        {
            // A null class identifier fails at once with a NullPointerException.
            Preconditions.checkNotNull(input);
            //контекст авторизации
            SimpleAuthorizationContext context = new SimpleAuthorizationContext(null, input);
            // The request properties are added to the context of every class checked, so the same
            // values apply to all of them.
            context.putAll(properties);

            Iterable<String> permissions = null;

            // For example, with marker "AddObject", a service-call class and a non-superuser whose
            // license contains "notLicensed" or who is not licensed for service calls, only
            // AddToEmployee is tried. A licensed user or a superuser gets all three markers.
            if(AddObject.equals(permission) && Constants.ServiceCall.FQN.isSomeClass(input))
            {

                if(!springContext.isSuperUser() && //суперпользователям можно всё :)
                        (springContext.getCurrentEmployee().getLicense().contains("notLicensed") ||
                                !licensingService.isLicensed(authorizationService.getActualLicenses(),Constants.ServiceCall.FQN)))
                    permissions = SC_ADD_MARKERS_UNLIC;
                else
                    permissions = SC_ADD_MARKERS;
            }
            else
            {
                permissions = rawPermissions;
            }

            for(String permission : permissions)
            {
                try
                {
                    // checkPermission reports a denial with AuthorizeException. The first code
                    // that does not throw returns true, and the rest are not tried. The marker
                    // sets are HashSets, so the order of the checks is not fixed, but the result
                    // does not depend on it.
                    authorizationService.checkPermission(context, permission);
                    return true;
                }
                catch(AuthorizeException e)
                {
                    // A denial is only logged at debug level before the next code is tried.
                    logger.debug(e.getMessage(), e);
                }
            }

            // Reached only when every code is denied.
            return false;
        }
    }

    /**
     * The logger is named after the inner predicate class, where all of its logging happens.
     */
    private static final Logger logger        = LoggerFactory
            .getLogger(HasPermissionPredicate.class);

    private static final String AddObject     = "AddObject";

    private static final Set<String> SC_ADD_MARKERS = Sets.newHashSet(
            "AddToEmployee",
            "AddToOU",
            "AddToTeam"
            );

    /**
     * Used instead of SC_ADD_MARKERS for users without a service-call license.
     */
    private static final Set<String> SC_ADD_MARKERS_UNLIC = Sets.newHashSet(
            "AddToEmployee"
            );

    @Inject
    private AuthorizationService     authorizationService;

    @Inject
    private SpringContext            springContext;

    @Inject
    private LicensingService licensingService;


    @Override
    public SimpleResult<HashSet<ClassFqn>> executeInTransaction(CheckAddObjectPermissionAction action,
            ExecutionContext context)
            throws DispatchException
    {
        // A new predicate is built for each request, since it holds that request's marker and
        // properties.
        HasPermissionPredicate predicate = new HasPermissionPredicate(action.getMarker(), action.getProperties());
        // Collections2.filter is lazy; copying into a HashSet runs the predicate once per class,
        // within this read transaction.
        HashSet<ClassFqn> result = Sets.newHashSet(Collections2.filter(action.getFqns(), predicate));

        return new SimpleResult<HashSet<ClassFqn>>(result);
    }
}
