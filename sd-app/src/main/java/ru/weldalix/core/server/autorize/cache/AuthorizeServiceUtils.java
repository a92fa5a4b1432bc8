/*
 * Gathers the authorization helpers behind the per-transaction cache: licence policy checks for
 * attributes, access-denied message building, licence lookup for the current session, and
 * resolution of the current employee, profiles and marker voters. Metadata comes from the metainfo
 * service, and security domains and profiles come from the security service. Licences and warnings
 * come from the session registry; when the session-bound registry call throws, the code walks
 * every session of the current employee instead. The package-private earlyCheck,
 * getCurrentEmployee and getProfilesForCurrentUser feed LocalTransactionAuthInfo, which snapshots
 * their results once per cache entry.
 */
package ru.weldalix.core.server.autorize.cache;

import com.google.common.base.Predicate;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;
import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.license.LicensingService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.licensing.policy.AttributeTypePolicy;
import ru.weldalix.core.shared.licensing.policy.MetaClassPolicy;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.sec.ISecMarkerVoter;
import ru.weldalix.metainfo.server.spi.elements.sec.ProfileImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLite;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;
import ru.weldalix.sec.server.employee.EmployeeUser;
import ru.weldalix.sec.server.session.SessionInfo;
import ru.weldalix.sec.server.session.SessionRegistryNau;

/**
 * Утилиты авторизации.
 */
@Component
@ThreadSafe
public class AuthorizeServiceUtils
{
    @Inject
    private SpringContext springContext;
    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private IPrefixObjectLoaderService objectLoader;
    @Inject
    private LicensingService licensingService;
    @Inject
    private MessageFacade messages;

    /**
     * Default voter, returned by getVoter for markers whose handler is empty.
     */
    @Inject
    @Named("markerVoterBase")
    private ISecMarkerVoter markerVoter;

    @Inject
    private SessionRegistryNau sessionRegistry;
    @Inject
    private SecurityServiceBean securityService;

    /**
     * With edit false the check is for viewing, with edit true for editing. For a non-hardcoded
     * attribute outside the Constants.ServiceCall.FQN class, a licence policy for the attribute's
     * type decides alone. In every other case the metaclass policy can only deny, and with no
     * metaclass policy the answer is true.
     */
    public boolean checkPolicy(AuthorizationContext context, String attrCode, boolean edit)
    {
        Attribute attr = metainfoService.getMetaClass(context.getFqn()).getAttribute(attrCode);

        if(!attr.isHardcoded()
                && !context.getFqn().isSomeClass(Constants.ServiceCall.FQN))
        {
            AttributeTypePolicy attrTypePolicy = licensingService.getPolicy().getAttrType(attr.getType().getCode());
            if(attrTypePolicy != null)
            {
                return edit ? attrTypePolicy.isEditable() : attrTypePolicy.isReadable();
            }
        }
        {
            // Reached for hardcoded attributes, for service-call classes, or when the attribute
            // type has no policy.
            MetaClassPolicy metaClassPolicy = licensingService.getMetaClassPolicy(context.getFqn());
            if(null != metaClassPolicy)
            {
                boolean policy = (edit ? metaClassPolicy.canEditAttribute(attrCode)
                        : metaClassPolicy.canViewAttribute(attrCode));
                if(!policy)
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * If the registry call throws any exception, the result is the union of licences over all
     * sessions of the current employee; an employee with no sessions yields an empty set.
     */
    public Set<String> getActualLicenses()
    {
        Set<String> actualLicenses = Sets.newHashSet();
        try
        {
            actualLicenses.addAll(sessionRegistry.getActualLicenses());
        }
        catch(Exception e)
        {
            Employee empl = getCurrentEmployee();
            List<SessionInfo> sessions = sessionRegistry.getAllSessions(empl);
            if(!sessions.isEmpty())
            {
                for(SessionInfo session : sessions)
                {
                    actualLicenses.addAll(sessionRegistry.getActualLicenses(session.getSessionId()));
                }
            }
        }
        return actualLicenses;
    }

    /**
     * Uses the same fallback as getActualLicenses. The warnings of each session are joined with no
     * separator, and the result is an empty string when there are none.
     */
    public String getAuthorizationWarning()
    {
        StringBuilder warning = new StringBuilder();
        try
        {
            warning.append(sessionRegistry.getAuthorizationWarning());
        }
        catch(Exception e)
        {
            Employee empl = getCurrentEmployee();
            List<SessionInfo> sessions = sessionRegistry.getAllSessions(empl);
            if(!sessions.isEmpty())
            {
                for(SessionInfo session : sessions)
                {
                    warning.append(sessionRegistry.getAuthorizationWarning(session.getSessionId()));
                }
            }
        }
        return warning.toString();
    }

    public SecDomain getDomain(AuthorizationContext context)
    {
        return getDomain(context.getFqn());
    }

    /**
     * The fqn is preferred over the object for finding the metaclass, and at least one of them
     * must be set. An unknown attribute code is shown as the code itself.
     */
    public String getNoPermissionForAttrMessage(AuthorizationContext context, String attrCode, boolean edit)
    {
        ClassFqn fqn = context.getFqn();
        Object object = context.getObject();
        if(null == fqn && null == object)
            throw new FxException("Fqn and object in AuthorizationContext is null");
        MetaClass metaClass = (fqn != null) ? metainfoService.getMetaClass(fqn) : metainfoService.getMetaClass(object);

        Attribute attr = metaClass.getAttribute(attrCode);
        String attrTitle = attr != null ? attr.getTitle() : attrCode;
        String message = edit
                ? messages.getMessage("AuthorizationService.editAttrNoAccess", attrTitle, metaClass.getTitle())
                : messages.getMessage("AuthorizationService.viewAttrNoAccess", attrTitle, metaClass.getTitle());

        return message;
    }

    /**
     * Both the begin state and the end state of the transition must exist in the metaclass
     * workflow, because their titles go into the message.
     */
    public String getNoPermissionForTransition(ClassFqn fqn, TransitionLite transition)
    {
        MetaClass metaClass = metainfoService.getMetaClass(fqn);
        Workflow wf = metaClass.getWorkflow();

        State oldState = wf.getState(transition.getBeginState());
        State newState = wf.getState(transition.getEndState());

        String title = metaClass.getTitle();
        // For a case, the class title is prefixed, so class title A and case title B give "A: B".
        if(metaClass.getFqn().isCase())
        {
            title = metainfoService.getMetaClass(metaClass.getFqn().fqnOfClass()).getTitle() + ": " + title;
        }

        String changeStateMessage = messages.getMessage("SetStateOperation.changeState", oldState.getTitle(),
                newState.getTitle(), title);

        return messages.getMessage("AuthorizationService.accessDeniedOn", changeStateMessage);
    }

    /**
     * Picks the most specific message. A case fqn gives accessDeniedInType(marker, type, class),
     * and a class fqn gives accessDeniedInClass(marker, class). With no fqn, a known marker gives
     * accessDeniedOn(marker); otherwise the generic accessDenied text is returned. An unknown
     * permission is shown in quotes, so edit becomes 'edit'.
     */
    public String getNoPermissionMessage(AuthorizationContext context, String permission)
    {
        String message = messages.getMessage("AuthorizationService.accessDenied");
        Marker marker = securityService.getDomain(context.getFqn()).getMarker(permission);
        String markerTitle = marker != null ? marker.getTitle() : "'" + permission + "'";

        String classTitle = null;
        String typeTitle = null;

        if(context.getFqn() != null)
        {
            MetaClass metaClass = metainfoService.getMetaClass(context.getFqn());
            if(!StringUtilities.isEmpty(metaClass.getFqn().getCase()))
            {
                typeTitle = metaClass.getTitle();
                classTitle = metainfoService.getMetaClass(metaClass.getFqn().fqnOfClass()).getTitle();
            }
            else
                classTitle = metaClass.getTitle();
        }

        if(classTitle != null)
        {
            if(typeTitle != null)
            {
                message = messages.getMessage("AuthorizationService.accessDeniedInType", markerTitle, typeTitle,
                        classTitle);
            }
            else
                message = messages.getMessage("AuthorizationService.accessDeniedInClass", markerTitle, classTitle);
        }
        else if(marker != null)
            message = messages.getMessage("AuthorizationService.accessDeniedOn", markerTitle);
        return message;
    }

    public Collection<ProfileImpl> getProfiles()
    {
        return securityService.getProfiles();
    }

    /**
     * Identifiable objects pass through unchanged, and a String is loaded as a key through the
     * prefix object loader. Null or any other type gives null.
     */
    public IUUIDIdentifiable getSourceObject(Object source)
    {
        if(source == null)
            return null;

        if(source instanceof IUUIDIdentifiable)
            return (IUUIDIdentifiable) source;

        if(source instanceof String)
        {
            return objectLoader.get((String) source);
        }
        return null;
    }

    /**
     * A non-empty handler names a Spring bean that must implement ISecMarkerVoter.
     */
    public ISecMarkerVoter getVoter(Marker marker)
    {
        return StringUtilities.isEmpty(marker.getHandler()) ? markerVoter : springContext.getBean(marker.getHandler(),
                ISecMarkerVoter.class);
    }

    /**
     * A user with no known licences counts as concurrent, so an empty set returns true.
     */
    public boolean isConcurrentLicencesUser()
    {
        Set<String> actualLicenses = getActualLicenses();
        return actualLicenses.isEmpty() || actualLicenses.contains("concurrent");
    }

    /**
     * Session licences decide when any are present. Only when none are known does the check fall
     * back to the licences stored on the current employee, which must then exist.
     */
    public boolean isUnLicencesUser()
    {
        Set<String> actualLicenses = getActualLicenses();
        if(!actualLicenses.isEmpty())
        {
            return actualLicenses.contains("notLicensed");
        }
        return isUnLicencesUserInGeneral(getCurrentEmployee());
    }

    /**
     * An employee with no licences counts as unlicensed, and so does one holding notLicensed among
     * others.
     */
    public boolean isUnLicencesUserInGeneral(Employee employee)
    {
        return employee.getLicense().isEmpty() || employee.getLicense().contains("notLicensed");
    }

    /**
     * Gives a three-way answer: FALSE for anonymous, unauthenticated or non-employee principals,
     * TRUE for superusers, and null when the caller must go on to role and profile checks. The
     * superuser test runs before the employee test, so a superuser who is not an employee is still
     * admitted.
     */
    @CheckForNull
    Boolean earlyCheck()
    {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();

        if(authentication == null || !authentication.isAuthenticated())
        {
            return Boolean.FALSE; // Анонимуса не пускаем
        }
        if(isSuperUser(authentication))
        {
            return Boolean.TRUE; // Супер-юзер
        }
        if(!(authentication.getPrincipal() instanceof EmployeeUser))
        {
            return Boolean.FALSE; // Прочих пользователей, не являющихся сотрудниками, тоже не пускаем
        }
        return null;
    }

    /**
     * Возвращает текущего сотрудника или null, если текущий пользователь не является сотрудником.
     */
    Employee getCurrentEmployee()
    {
        // Each call loads the employee afresh by the principal's UUID.
        Object principal = springContext.getCurrentUserPrincipal();
        if(principal instanceof EmployeeUser)
        {
            EmployeeUser employeePrincipal = (EmployeeUser) principal;
            return objectLoader.get(employeePrincipal.getUUID());
        }
        return null;
    }

    /**
     * Возвращает список профилей, назначенных пользователю для указанного домена.
     */
    Collection<ProfileImpl> getProfilesForCurrentUser(final SecDomain domain, final boolean unlicensedRelOfClass)
    {
        // Keeps only the profiles that share at least one role code with the domain.
        final Set<String> domainRoleCodes = domain.getRoleCodes();
        return CollectionUtils.select(securityService.getProfiles(), new Predicate<ProfileImpl>()
        {
            @Override
            public boolean apply(ProfileImpl profile)
            {
                // Because ^ binds tighter than &&, the test reads (unlicensedRelOfClass XOR
                // isForLicensedUsers) AND containsAny. With true, only profiles not meant for
                // licensed users pass; with false, only profiles meant for them.
                return unlicensedRelOfClass ^ profile.isForLicensedUsers()
                        && CollectionUtils.containsAny(profile.getRolesCodes(), domainRoleCodes);
            }
        });
    }

    private SecDomainImpl getDomain(@Nullable ClassFqn classFqn)
    {
        return securityService.getDomain(classFqn);
    }

    /**
     * Equality is tested with equals called on the superuser constant against each granted
     * authority.
     */
    private boolean isSuperUser(Authentication authentication)
    {
        Collection<? extends GrantedAuthority> authorities = authentication.getAuthorities();
        for(GrantedAuthority authority : authorities)
        {
            if(((Object) ru.weldalix.sec.server.Constants.GRANTED_AUTHORITY_SUPERUSER).equals(authority))
            {
                return true;
            }
        }
        return false;
    }
}
