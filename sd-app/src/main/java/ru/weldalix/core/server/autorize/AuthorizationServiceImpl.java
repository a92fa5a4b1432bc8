/*
 * Answers and enforces the current user's permission questions, with each check* method throwing
 * AuthorizeException where the matching has* method returns false. A has* call first asks the user
 * cache for an early answer, then consults this thread's granted permissions. Next come the
 * registered interceptors, which may rewrite the context and the permission set, then values
 * cached on the context. Last comes the access matrix: for each marker, every profile of the user
 * is put to the marker's voter, and the roles of profiles voted CONSIDER are tested against the
 * employee. Interceptors run in registration order and also add to script bindings.
 */
package ru.weldalix.core.server.autorize;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.autorize.cache.AuthorizeServiceUtils;
import ru.weldalix.core.server.autorize.cache.AuthorizeUserCacheService;
import ru.weldalix.core.server.bo.GroupMembersDao;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.shared.AuthorizeException;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.core.shared.SecConstants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.sec.AttrMarkerImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.ISecMarkerVoter;
import ru.weldalix.metainfo.server.spi.elements.sec.SecActionImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLite;

@Component
public class AuthorizationServiceImpl implements AuthorizationService
{
    private static final Logger LOG = LoggerFactory.getLogger(AuthorizationServiceImpl.class);
    /**
     * Permissions granted in advance for the current thread only; grantedPermissions() creates the
     * object on first use and the same thread reuses it afterwards.
     */
    private ThreadLocal<GrantedPermissions> grantedPermissionsTL = new ThreadLocal<>();

    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private SecurityServiceBean securityService;
    @Inject
    private ScriptService scriptService;
    @Inject
    private AuthorizeServiceUtils authUtils;
    @Inject
    private AuthorizeUserCacheService authUserCacheService;
    @Inject
    private AuthorizationRunnerService authServiceRunner;
    @Inject
    ScriptDtOHelper helper;
    @Inject
    private GroupMembersDao grpMembersDao;
    /**
     * Interceptors in registration order; hasPermission and getContextFromInterceptor pass each
     * applicable interceptor the context returned by the previous one.
     */
    private List<AuthorizationServiceInterceptor> interceptors = Lists.newArrayList();

    @Override
    public void checkChangeStatePermission(IHasMetaInfo obj, TransitionLite transition) throws AuthorizeException
    {
        ClassFqn fqn = metainfoService.getClassFqn(obj);
        SimpleAuthorizationContext context = new SimpleAuthorizationContext(obj, fqn);
        if(hasChangeStatePermission(context, transition))
        {
            return;
        }

        throw new AuthorizeException(authUtils.getNoPermissionForTransition(fqn, transition), true);
    }

    @Override
    public void checkEditAttrPermission(IHasMetaInfo object, String attrCode) throws AuthorizeException
    {
        checkAttrPermission(object, attrCode, true);
    }

    @Override
    public void checkEditAttrPermission(IHasMetaInfo object, String attrCode, DtObject oldSubject)
            throws AuthorizeException
    {
        checkAttrPermission(object, attrCode, true, oldSubject);
    }

    @Override
    public void checkEditAttrPermission(IHasMetaInfo object, String attrCode, Object value, DtObject oldSubject)
            throws AuthorizeException
    {
        checkAttrPermission(object, attrCode, true, oldSubject);
    }

    @Override
    public void checkPermission(AuthorizationContext context, String permission) throws AuthorizeException
    {
        if(hasPermission(context, permission))
        {
            return;
        }

        throw new AuthorizeException(authUtils.getNoPermissionMessage(context, permission), true);
    }

    @Override
    public void checkPermission(IHasMetaInfo object, String permission) throws AuthorizeException
    {
        ClassFqn fqn = metainfoService.getClassFqn(object);
        checkPermission(object, fqn, permission);
    }

    @Override
    public void checkPermission(Object object, ClassFqn fqn, String permission) throws AuthorizeException
    {
        checkPermission(new SimpleAuthorizationContext(object, fqn), permission);
    }

    @Override
    public void checkViewAttrPermission(IHasMetaInfo object, String attrCode) throws AuthorizeException
    {
        checkAttrPermission(object, attrCode, false);
    }

    @Override
    public boolean checkViewAttrPermissionWithoutExeption(IHasMetaInfo object, String attrCode)
            throws AuthorizeException
    {
        // Same decision as checkViewAttrPermission, but a denial comes back as false instead of an
        // exception.
        return checkAttrPermissionWithoutExeption(object, attrCode, false);
    }

    @Override
    public void clearCache()
    {
        authUserCacheService.invalidate();
    }

    @Override
    public Collection<String> employeeBelongsToGroups(Employee employee, Collection<String> grpCodes)
    {
        // An employee whose getParent_2 is null is looked up with a null ouUuid; team UUIDs go
        // into a set, so repeated teams collapse.
        String ouUuid = employee.getParent_2() != null ? employee.getParent_2().getUUID() : null;
        Set<String> teamUuids = Sets.newHashSet();
        CommonUtils.extractUuids(employee.getTeams(), teamUuids);
        // isEmployeeHasGroups treats any returned code as membership, so only emptiness of the
        // result matters there.
        return grpMembersDao.getEmployeeGroupCodes(grpCodes, employee.getUUID(), ouUuid, teamUuids);
    }

    public boolean executeRoleSnippetScript(AuthorizationContext context, String body, Employee employee,
            ScriptInfo scriptInfo)
    {
        // Bindings are built before entering the all-permission call, so interceptors customise
        // them against the caller's context.
        final Map<String, Object> bindings = getBindigs(context, employee);
        Object scriptResult = authServiceRunner.callWithAllPermission(new Callable<Object>()
        {
            @Override
            public Object call() throws Exception
            {
                return scriptService.execute(new Script(body, scriptInfo), bindings);
            }
        });
        // Only a Boolean TRUE result grants; null, false or any other type, such as the string
        // "true", counts as denial.
        return Boolean.TRUE.equals(scriptResult);
    }

    @Override
    public Set<String> getActualLicenses()
    {
        return authUtils.getActualLicenses();
    }

    @Override
    public boolean hasAttrPermission(AuthorizationContext context, String attrCode, boolean edit)
    {
        // A non-null early answer from the user cache decides outright, before granted
        // permissions, policy or markers are consulted.
        Boolean res = authUserCacheService.earlyCheck();
        if(res != null)
        {
            return res;
        }

        if(hasAttrGrantedPermission(context, attrCode, edit))
        {
            return true;
        }

        // startTime is only read when tracing is on, so the zero default never reaches a logged
        // duration while tracing stays on.
        long startTime = 0;
        if(LOG.isTraceEnabled())
        {
            startTime = System.currentTimeMillis();
            LOG.trace("Checking permissions in " + context.getFqn() + " for " + attrCode + ". edit = " + edit);
        }
        try
        {
            // Для нелицензированного пользователя сначала проверяем политику доступа к атрибуту
            if(authUserCacheService.isUnLicencesCurrentUser(context.getFqn())
                    && !authUtils.checkPolicy(context, attrCode, edit))
            {
                return false;
            }

            // Attribute codes beginning with editState stand for a transition; the formatter turns
            // the code into a TransitionLite, and the check uses that transition's change-state
            // markers.
            if(attrCode.startsWith("editState"))
            {
                TransitionLite transition = SecConstants.ServiceCall.ChangeStateFunctions.FROM_ATTR_CODE_TO_TRANSITION_LITE_FORMATTER
                        .apply(attrCode);
                return hasPermission(context,
                        securityService.getMarkerCodesForChangeState(context.getFqn(), transition));
            }

            // Otherwise the attribute's view or edit marker codes are checked, and the attribute
            // passes if any of them is granted.
            return hasPermission(context, securityService.getMarkerCodesForAttr(context.getFqn(), attrCode, edit));
        }
        finally
        {
            // Runs on every exit, including the early false for unlicensed users, so each traced
            // check logs its duration.
            if(LOG.isTraceEnabled())
            {
                LOG.trace("Checked(" + (System.currentTimeMillis() - startTime) + ") permissions in "
                        + context.getFqn() + " for " + attrCode + ". edit = " + edit);
            }
        }
    }

    @Override
    public boolean hasAttrPermission(IHasMetaInfo object, String attrCode, boolean edit)
    {
        ClassFqn fqn = metainfoService.getClassFqn(object);
        return hasAttrPermission(new SimpleAuthorizationContext(object, fqn), attrCode, edit);
    }

    @Override
    public boolean hasChangeStatePermission(AuthorizationContext context, TransitionLite transition)
    {
        Boolean res = authUserCacheService.earlyCheck();
        if(res != null)
        {
            return res;
        }

        return hasPermission(context, securityService.getMarkerCodesForChangeState(context.getFqn(), transition));
    }

    @Override
    public boolean hasPermission(AuthorizationContext context, Collection<String> permissions)
    {
        //авторизация совершилась заранее
        Boolean res = authUserCacheService.earlyCheck();
        if(res != null)
        {
            return res;
        }

        if(hasGrantedPermission(context, permissions))
        {
            return true;
        }

        //перехватчики прав: изменение контекста и возможно прав
        for(AuthorizationServiceInterceptor interceptor : interceptors)
        {
            // SKIP_PERMISSIONS is compared by identity: once an interceptor returns that very
            // instance, the remaining interceptors are skipped and the check passes. Each
            // applicable interceptor rewrites the context first, then filters the permissions
            // against the rewritten context.
            if(permissions != SKIP_PERMISSIONS && interceptor.isPossible(context))
            {
                context = interceptor.intercept(context);
                permissions = interceptor.intercept(context, permissions);
            }
        }
        if(permissions == SKIP_PERMISSIONS)
        {
            return true;
        }

        // An interceptor may drop every permission; with nothing left to check, access is denied.
        if(permissions.isEmpty())
        {
            return false;
        }

        //проверка прав по контексту
        if(context.isPermissionsCacheEnabled())
        {
            // The context's cache holds null for unknown permissions. Example: {a=FALSE, b=null}
            // gives {FALSE, null}, which is neither true nor fully known, so the full check runs;
            // {a=FALSE, b=FALSE} gives {FALSE} and denies without it.
            Set<Boolean> values = getPermissionValues(context, permissions);
            if(values.contains(Boolean.TRUE))
            {
                return true;
            }
            else if(!values.contains(null))
            {
                return false;
            }
        }

        //основная проверка прав
        return hasPermissionInt(context, permissions);
    }

    @Override
    public boolean hasPermission(AuthorizationContext context, String permission)
    {
        return hasPermission(context, Collections.singleton(permission));
    }

    @Override
    public boolean hasPermission(@Nullable Object object, ClassFqn fqn, String permission)
    {
        return hasPermission(new SimpleAuthorizationContext(object, fqn), permission);
    }

    @Override
    public boolean hasPermission(@Nonnull Object object, String permission)
    {
        ClassFqn fqn = metainfoService.getClassFqn(object);
        return hasPermission(object, fqn, permission);
    }

    @Override
    public boolean hasProfile(ClassFqn fqn, String profile)
    {
        return hasProfile(fqn, profile, IProperties.EMPTY);
    }

    @Override
    public boolean hasProfile(ClassFqn fqn, String profile, IProperties contextProperties)
    {
        return hasProfile(null, fqn, profile, contextProperties);
    }

    @Override
    public boolean hasProfile(Object object, String profile)
    {
        // object must implement IHasMetaInfo; its own metaclass is used rather than asking
        // metainfoService.
        return hasProfile(object, ((IHasMetaInfo) object).getMetaClass(), profile, IProperties.EMPTY);
    }

    @Override
    public boolean hasRole(Object object, String role)
    {
        AuthorizationContext context = new SimpleAuthorizationContext(object,
                ((IHasMetaInfo) object).getMetaClass());
        Employee employee = authUserCacheService.getCurrentEmployee();
        // Interceptors may replace the context before the role is tested, the same way hasProfile
        // does.
        context = getContextFromInterceptor(context);
        return authUserCacheService.isEmployeeHasRoles(employee, ImmutableSet.of(securityService.getRole(role)),
                context);
    }

    @Override
    public boolean hasRole(String role)
    {
        // Unlike the object overload, this reads only the Spring authorities of the current
        // authentication and matches role by exact string, with no metainfo role or context.
        SecurityContext securityContext = SecurityContextHolder.getContext();
        Authentication authentication = securityContext.getAuthentication();
        for(GrantedAuthority authority : authentication.getAuthorities())
        {
            if(role.equals(authority.getAuthority()))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isEmployeeHasGroups(Employee employee, Collection<String> groupsCodes)
    {
        // Listing no groups means no group restriction, so the employee qualifies without a DAO
        // lookup.
        if(groupsCodes.isEmpty())
        {
            return true;
        }
        return !employeeBelongsToGroups(employee, groupsCodes).isEmpty();
    }

    @Override
    public boolean isEmployeeHasProfileGroups(Employee employee, Profile profile)
    {
        Collection<String> groupsCodes = profile.getGroupsCodes();
        return isEmployeeHasGroups(employee, groupsCodes);
    }

    @Override
    public void register(AuthorizationServiceInterceptor interceptor)
    {
        // Appended at the end, so it runs after every interceptor already registered.
        interceptors.add(interceptor);
    }

    protected Map<String, Object> getBindigs(AuthorizationContext context, Employee employee)
    {
        final Map<String, Object> bindings = Maps.newHashMap();
        // sourceObject, subject, oldSubject, initialValues and user are the names role and matrix
        // scripts see; applicable interceptors may add or overwrite entries afterwards.
        bindings.put("sourceObject", authUtils.getSourceObject(context.getProperty("source")));
        bindings.put("subject", context.getObject());
        bindings.put("oldSubject", context.getOldSubject());
        bindings.put("initialValues", context.getInitialValues());
        bindings.put("user", employee);

        for(AuthorizationServiceInterceptor interceptor : interceptors)
        {
            if(interceptor.isPossible(context))
            {
                interceptor.customizeBindings(bindings, context);
            }
        }
        return bindings;
    }

    protected boolean hasAttrGrantedPermission(AuthorizationContext context, String attrCode, boolean edit)
    {
        GrantedPermissions ps = grantedPermissions();
        // A thread holding all permissions passes every attribute without looking at individual
        // grants.
        if(ps.hasAllPermissions())
        {
            return true;
        }

        Iterable<GrantedPermission> allPermissions = ps.getAll();
        // First pass looks for explicit attribute grants, limited to entries whose class matches
        // the context.
        for(GrantedPermission gp : allPermissions)
        {
            if(isAttrGranted(gp, context, attrCode, edit))
            {
                return true;
            }
        }

        SecDomain domain = authUtils.getDomain(context);
        // Second pass: a granted marker also grants the attributes that marker covers in the
        // context's domain, and an editState grant covers state and stateStartTime.
        for(GrantedPermission gp : allPermissions)
        {
            for(String markerCode : gp.getPermissions())
            {
                if("editState".equals(markerCode)
                        && ("state".equals(attrCode)
                        || "stateStartTime".equals(attrCode)))
                {
                    return true;
                }
                Marker marker = domain.getMarker(markerCode);
                // SecActionImpl supplies attribute codes and AttrMarkerImpl its elements; any
                // other marker, or a code the domain lacks (null fails both instanceof tests),
                // covers no attributes.
                Set<String> attrs = (marker instanceof SecActionImpl)
                    ? ((SecActionImpl)marker).getAttributeCodes()
                    : (marker instanceof AttrMarkerImpl)
                        ? ((AttrMarkerImpl)marker).getElements()
                        : Collections.emptySet();

                if(attrs.contains(attrCode))
                {
                    return true;
                }
            }
        }
        return false;
    }

    protected boolean hasGrantedPermission(AuthorizationContext context, Collection<String> permissions)
    {
        for(String permission : permissions)
        {
            if(isGrantedPermission(context, permission))
            {
                return true;
            }
        }
        return false;
    }

    protected boolean hasProfile(@Nullable Object object, ClassFqn fqn, String profileCode,
            IProperties contextProperties)
    {
        Boolean res = authUserCacheService.earlyCheck();
        if(res != null)
        {
            return res;
        }
        Employee employee = authUserCacheService.getCurrentEmployee();
        boolean unLicensedUser = authUserCacheService.isUnLicencesCurrentUser(fqn);

        Profile profile = securityService.getProfile(profileCode);
        if(profile == null)
        {
            // An unknown profile code denies.
            return false;
        }
        // XOR admits a profile only when it matches the user's licence state. A licensed user
        // (false) with a licensed profile (true) gives true, an unlicensed user (true) with a
        // licensed profile gives false, and an unlicensed user with an unlicensed profile gives
        // true.
        if(unLicensedUser ^ profile.isForLicensedUsers())
        {
            if(isEmployeeHasProfileGroups(employee, profile))
            {
                AuthorizationContext context = new SimpleAuthorizationContext(object, fqn);
                // Caller properties are copied onto the context before interceptors run, so an
                // interceptor's isPossible or intercept can depend on them.
                for(String propertyName : contextProperties.propertyNames())
                {
                    context.setProperty(propertyName, contextProperties.getProperty(propertyName));
                }
                context = getContextFromInterceptor(context);
                SecDomain domain = authUtils.getDomain(context);
                final Collection<? extends Role> roles = authUserCacheService.getRolesForDomain(profile, domain);
                return authUserCacheService.isEmployeeHasRoles(employee, roles, context);
            }
        }
        return false;
    }

    protected boolean isGrantedPermission(AuthorizationContext context, String permission)
    {
        GrantedPermissions ps = grantedPermissions();
        if(ps.hasAllPermissions())
        {
            return true;
        }

        for(GrantedPermission gp : ps.getAll())
        {
            if(isGranted(gp, context, permission))
            {
                return true;
            }
        }
        // If no grant names the permission, the marker's own granted flag in the domain decides;
        // an unknown marker code denies.
        SecDomain domain = authUtils.getDomain(context);
        Marker marker = domain.getMarker(permission);

        return marker != null && marker.isGranted();
    }

    GrantedPermissions grantedPermissions()
    {
        GrantedPermissions gp = grantedPermissionsTL.get();

        if(gp == null)
        {
            gp = new GrantedPermissions();
            grantedPermissionsTL.set(gp);
        }

        return gp;
    }

    private void checkAttrPermission(AuthorizationContext context, String attrCode, boolean edit)
            throws AuthorizeException
    {
        if(hasAttrPermission(context, attrCode, edit))
        {
            return;
        }

        throw new AuthorizeException(authUtils.getNoPermissionForAttrMessage(context, attrCode, edit), true);
    }

    private void checkAttrPermission(IHasMetaInfo object, String attrCode, boolean edit) throws AuthorizeException
    {
        ClassFqn fqn = metainfoService.getClassFqn(object);
        checkAttrPermission(new SimpleAuthorizationContext(object, fqn), attrCode, edit);
    }

    private void checkAttrPermission(IHasMetaInfo object, String attrCode, boolean edit, DtObject oldSubject)
            throws AuthorizeException
    {
        // For a metaClass change the class comes from oldSubject, so the check runs against the
        // class the object had before; oldSubject must then be non-null.
        ClassFqn fqn = "metaClass".equals(attrCode) ? oldSubject.getMetaClass() : metainfoService
                .getClassFqn(object);

        checkAttrPermission(new SimpleAuthorizationContext(object, fqn, oldSubject), attrCode, edit);
    }

    private boolean checkAttrPermissionWithoutExeption(AuthorizationContext context, String attrCode, boolean edit)
            throws AuthorizeException
    {
        return hasAttrPermission(context, attrCode, edit);
    }

    private boolean checkAttrPermissionWithoutExeption(IHasMetaInfo object, String attrCode, boolean edit)
            throws AuthorizeException
    {
        ClassFqn fqn = metainfoService.getClassFqn(object);
        return checkAttrPermissionWithoutExeption(new SimpleAuthorizationContext(object, fqn), attrCode, edit);
    }

    private AuthorizationContext getContextFromInterceptor(AuthorizationContext context)
    {
        // Same chaining as in hasPermission, but permissions are left untouched and only the
        // context is rewritten.
        for(AuthorizationServiceInterceptor interceptor : interceptors)
        {
            if(interceptor.isPossible(context))
            {
                context = interceptor.intercept(context);
            }
        }
        return context;
    }

    private HashSet<Boolean> getPermissionValues(AuthorizationContext context, Collection<String> permissions)
    {
        // A set, so duplicates collapse; the caller only looks for the presence of TRUE or null.
        HashSet<Boolean> result = Sets.newHashSet();
        for(String permission : permissions)
        {
            result.add(context.getPermission(permission));
        }
        return result;
    }

    private boolean hasPermissionInt(AuthorizationContext context, Collection<String> permissions)
    {
        Employee currentEmployee = authUserCacheService.getCurrentEmployee();
        // True when the current user counts as unlicensed for the context's class; such a user is
        // judged only on markers that allow unlicensed access.
        boolean unlicensedRelOfClass = authUserCacheService.isUnLicencesCurrentUser(context.getFqn());
        SecDomain domain = authUtils.getDomain(context);

        Multimap<String, Role> rolesForChecking = HashMultimap.create();
        for(String permission : permissions)
        {
            // Cached answers: TRUE ends the whole check, while FALSE skips this permission without
            // consulting markers.
            if(context.isPermissionsCacheEnabled())
            {
                Boolean value = context.getPermission(permission);
                if(Boolean.TRUE.equals(value))
                {
                    return true;
                }
                else if(Boolean.FALSE.equals(value))
                {
                    continue;
                }
            }

            Marker marker = domain.getMarker(permission);
            if(marker != null && (!unlicensedRelOfClass || marker.isUnlicensedAllowed()))
            {
                ISecMarkerVoter voter = authUtils.getVoter(marker);
                // Every profile of the user in this domain is put to the voter with its matrix
                // value and script; bindings are rebuilt for each profile, so changes made to them
                // during one vote don't carry into the next.
                for(Profile profile : authUserCacheService.getProfilesForCurrentUser(domain, unlicensedRelOfClass))
                {
                    Boolean elementValue = authUserCacheService.getAccessMatrix(domain, profile, marker);
                    Script script = authUserCacheService.getAccessMatrixScript(domain, profile, marker);
                    final Map<String, Object> bindings = getBindigs(context, currentEmployee);
                    ISecMarkerVoter.Decision decision = voter.decide(
                            currentEmployee, profile, marker, elementValue, script, context, bindings);
                    switch(decision)
                    {
                        // Only CONSIDER contributes, and only when the employee is in the
                        // profile's groups; any other decision adds nothing for this profile.
                        case CONSIDER:
                            if(isEmployeeHasProfileGroups(currentEmployee, profile))
                            {
                                rolesForChecking.putAll(permission,
                                        authUserCacheService.getRolesForDomain(profile, domain));
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // Without the cache, the roles from all permissions are pooled and tested with a single
        // isEmployeeHasRoles call.
        if(!context.isPermissionsCacheEnabled())
        {
            Set<Role> roles = Sets.newHashSet(rolesForChecking.values());
            return !roles.isEmpty() && authUserCacheService.isEmployeeHasRoles(currentEmployee, roles, context);
        }
        boolean result = false;
        // With the cache, each permission is tested on its own and its result stored. The loop
        // doesn't stop at the first true, so every collected permission gets cached; permissions
        // that collected no roles are absent from the map and stay uncached.
        for(Map.Entry<String, Collection<Role>> entry : rolesForChecking.asMap().entrySet())
        {
            String permission = entry.getKey();
            Collection<Role> roles = entry.getValue();
            boolean value = !roles.isEmpty() && authUserCacheService.isEmployeeHasRoles(currentEmployee, roles, context);
            context.setPermission(permission, value);
            result = result || value;
        }
        return result;
    }

    private boolean isAttrGranted(GrantedPermission gp, AuthorizationContext context, String attrCode, boolean edit)
    {
        Map<String, Boolean> grantedAttrs = gp.getAttrPermissions();
        if(grantedAttrs.containsKey(attrCode) && matchMetaClass(gp, context))
        {
            Boolean value = grantedAttrs.get(attrCode);
            // A null flag grants both view and edit; otherwise the flag must equal edit. Example:
            // flag true passes an edit check (edit=true) but fails a view check (edit=false).
            return value == null ||
                    edit == value.booleanValue();
        }
        return false;
    }

    private boolean isGranted(GrantedPermission gp, AuthorizationContext context, String marker)
    {
        return gp.getPermissions().contains(marker) && matchMetaClass(gp, context);
    }

    private boolean matchMetaClass(GrantedPermission gp, AuthorizationContext context)
    {
        // When descendants are included, any class assignable to the granted class matches;
        // otherwise the context's class must equal it exactly.
        return gp.isDescendantsInclude()
            ? metainfoService.getMetaClass(context.getFqn()).isAssignableTo(gp.getClassFqn())
                : context.getFqn().equals(gp.getClassFqn());
    }
}
