/*
 * Answers authorization questions for the current user and memoizes the answers in three caches,
 * which init builds from the transaction manager and Spring context, so init must run before any
 * other method. getInfo lazily creates a LocalTransactionAuthInfo snapshot from
 * AuthorizeServiceUtils and serves employee, early-check, licence and profile queries from it.
 * Access-matrix values, access-matrix scripts and domain-filtered roles go through
 * getFromSecDomainCache, keyed by a region name plus object codes. isEmployeeHasRoles tries role
 * kinds from cheapest to costliest and caches the slow results per object and role, and invalidate
 * resets all three caches.
 */
package ru.weldalix.core.server.autorize.cache;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.PostConstruct;
import javax.annotation.concurrent.ThreadSafe;
import javax.inject.Inject;
import javax.transaction.TransactionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.autorize.AuthorizationServiceImpl;
import ru.weldalix.core.server.autorize.TransactionWithUserPrincipalCache;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.license.LicensingService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.AuthorizeException;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.sec.server.RoleSnippet;

@Component
@ThreadSafe
public class AuthorizeUserCacheService
{
    private static final Logger LOG = LoggerFactory.getLogger(AuthorizeUserCacheService.class);

    @Inject
    private AuthorizeServiceUtils authUtils;
    @Inject
    private SpringContext springContext;
    @Inject
    private MessageFacade messages;
    @Inject
    private AuthorizationServiceImpl service;
    @Inject
    private TransactionManager txManager;
    @Inject
    private LicensingService licensingService;

    /* Информация о пользователе и его лицензировании на текущую транзакцию */
    private TransactionWithUserPrincipalCache<LocalTransactionAuthInfo> cache;
    /* Результаты проверки ролей пользователя */
    private TransactionWithUserPrincipalCache<Map<Pair<String, String>, Boolean>> rolesCache;
    /* Значения и скрипты матрицы доступа, роли профилей для доменов */
    private TransactionWithUserPrincipalCache<Map<List<String>, Object>> secDomainCache;

    @CheckForNull
    public Boolean earlyCheck()
    {
        return getInfo().earlyCheck();
    }

    /**
     * The cache key is [accessMatrixValues, domain code, profile code, marker code].
     */
    public Boolean getAccessMatrix(final SecDomain domain, final Profile profile, final Marker marker)
    {
        return getFromSecDomainCache(new Function<Void, Boolean>()
        {
            @Override
            public Boolean apply(Void input)
            {
                return domain.getAccessMatrix().get(profile, marker);
            }
        }, "accessMatrixValues", domain, profile, marker);
    }

    /**
     * When a script is present, its script info is attached before caching, so the cached script
     * already carries that info. A null script is cached as well.
     */
    public Script getAccessMatrixScript(final SecDomain domain, final Profile profile, final Marker marker)
    {
        return getFromSecDomainCache(new Function<Void, Script>()
        {
            @Override
            public Script apply(Void input)
            {
                Script script = domain.getAccessMatrix().getScript(profile, marker);
                if(script != null)
                    script.setInfo(domain.getAccessMatrix().getScriptInfo(profile.getCode(), marker.getCode()));
                return script;
            }
        }, "accessMatrixScripts", domain, profile, marker);
    }

    public Employee getCurrentEmployee()
    {
        return getInfo().getCurrentEmployee();
    }

    public Collection<? extends Profile> getProfilesForCurrentUser(SecDomain domain, boolean unlicensedRelOfClass)
    {
        return getInfo().getProfilesForCurrentUser(domain, unlicensedRelOfClass);
    }

    /**
     * Keeps the profile's roles whose domain code appears in the domain's hierarchy.
     * Collections2.filter returns a live view, so the cached value follows later changes to the
     * profile's roles. The key order is profile, then domain.
     */
    public Collection<? extends Role> getRolesForDomain(final Profile profile, final SecDomain domain)
    {
        return getFromSecDomainCache(new Function<Void, Collection<? extends Role>>()
        {
            @Override
            public Collection<? extends Role> apply(Void input)
            {
                final List<String> domainHierarchy = domain.getHierarchy();
                return Collections2.filter(profile.getRoles(), new Predicate<Role>()
                {
                    @Override
                    public boolean apply(Role input)
                    {
                        return domainHierarchy.contains(input.getDomainCode());
                    }
                });
            }
        }, "profileRolesForDomains", profile, domain);
    }

    /**
     * Callers treat a null get as empty, and each map is created on its first write.
     */
    @PostConstruct
    public void init()
    {
        cache = new TransactionWithUserPrincipalCache<>(txManager, springContext);
        rolesCache = new TransactionWithUserPrincipalCache<>(txManager, springContext);
        secDomainCache = new TransactionWithUserPrincipalCache<>(txManager, springContext);
    }

    /**
     * Сбрасывает закешированные данные авторизации текущего пользователя.
     */
    public void invalidate()
    {
        // Пересоздаём кеш
        cache.put(new LocalTransactionAuthInfo(authUtils));

        // The snapshot above is rebuilt at once, re-reading the employee and licences. Existing
        // maps are emptied in place, and a cache that never received a map stays without one.
        Map<Pair<String, String>, Boolean> roles = rolesCache.get();
        if(roles != null)
        {
            roles.clear();
        }

        Map<List<String>, Object> secDomains = secDomainCache.get();
        if(secDomains != null)
        {
            secDomains.clear();
        }
    }

    /**
     * Проверяет, имеет ли пользователь какую-нибудь из ролей.
     */
    public boolean isEmployeeHasRoles(Employee employee, Collection<? extends Role> roles, AuthorizationContext context)
    {
        // Role kinds are tried in order of cost, and the first match returns true. ASSIGNED roles
        // compare the employee UUID with the role's transient assigned property. SYSTEM roles are
        // then checked through their snippets, and SCRIPT roles run through the authorization
        // service. An empty role collection yields false.
        for(Role role : roles)
        {
            if(Role.Type.ASSIGNED.equals(role.getType()))
            {
                String assaignedUuid = (String) role.getTransientProperties().getProperty("assigned");
                if(employee.getUUID().equals(assaignedUuid))
                {
                    logingUserRole(role, context);
                    return true;
                }
            }
        }

        // Each snippet bean, named by the role's snippet property, is resolved once and reused by
        // both passes below. A role whose bean is missing is logged and skipped rather than
        // failing the check.
        List<Pair<Role, RoleSnippet>> snippets = Lists.newArrayListWithCapacity(roles.size());
        for(Role role : roles)
        {
            if(Role.Type.SYSTEM.equals(role.getType()))
            {
                try
                {
                    String snippetName = (String) role.getProperties().getProperty("snippet");
                    RoleSnippet snippet = springContext.getBean(snippetName, RoleSnippet.class);
                    snippets.add(Pair.create(role, snippet));
                }
                catch(NoSuchBeanDefinitionException e)
                {
                    LOG.error("Error creating rolleSnippet: " + e.getMessage());
                    LOG.debug(e.getMessage(), e);
                }
            }
        }
        // сначала те у которых не медленная обработка
        for(Pair<Role, RoleSnippet> snippetPair : snippets)
        {
            // Fast snippet results are never cached and run on every call.
            RoleSnippet snippet = snippetPair.getRight();
            if(!snippet.isSlow() && snippet.hasRole(employee, context))
            {
                logingUserRole(snippetPair.left, context);
                return true;
            }
        }

        // теперь медленные
        for(Pair<Role, RoleSnippet> snippetPair : snippets)
        {
            RoleSnippet snippet = snippetPair.getRight();
            if(snippet.isSlow())
            {
                Role role = snippetPair.getLeft();
                // Slow results, including false, are cached per object UUID or fqn and per role
                // code, so a repeated check skips the snippet.
                Boolean value = fromRolesCache(role, context);
                if(null == value)
                {
                    value = toRolesCache(role, context, snippet.hasRole(employee, context));
                }
                if(Boolean.TRUE.equals(value))
                {
                    logingUserRole(role, context);
                    return true;
                }
            }
        }

        for(Role role : roles)
        {
            if(Role.Type.SCRIPT.equals(role.getType()))
            {
                Boolean value = fromRolesCache(role, context);
                if(null == value)
                {
                    String scriptBody = (String) role.getProperties().getProperty("script");
                    ScriptInfo scriptInfo = role.getAccessScriptInfo();
                    try
                    {
                        // Any exception is wrapped with the role title and the cause's message.
                        // Nothing is cached for a failed script, so it runs again on the next
                        // check.
                        value = toRolesCache(role, context,
                                service.executeRoleSnippetScript(context, scriptBody, employee, scriptInfo));
                    }
                    catch(Exception e)
                    {
                        throw new AuthorizeException(
                                messages.getMessage("AuthorizationService.roleScriptError", role.getTitle(),
                                        e.getMessage()),
                                true, e);
                    }
                }
                if(Boolean.TRUE.equals(value))
                {
                    logingUserRole(role, context);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true if the snapshot marks the user unlicensed, or if the licensing service finds
     * the actual licences insufficient for the fqn.
     */
    public boolean isUnLicencesCurrentUser(ClassFqn fqn)
    {
        return getInfo().isUnLicencesCurrentUser()
                || !licensingService.isLicensed(getInfo().getActualLicenses(), fqn);
    }

    /**
     * Creates the snapshot on first use; invalidate replaces it.
     */
    protected LocalTransactionAuthInfo getInfo()
    {
        LocalTransactionAuthInfo info = cache.get();
        if(null == info)
        {
            info = new LocalTransactionAuthInfo(authUtils);
            cache.put(info);
        }
        return info;
    }

    private Boolean fromRolesCache(Role role, AuthorizationContext context)
    {
        Map<Pair<String, String>, Boolean> map = rolesCache.get();
        if(null == map)
            return null;
        return map.get(getRoleCacheKey(role, context));
    }

    /**
     * The unchecked cast relies on each region always being stored and read with the same type.
     */
    @SuppressWarnings("unchecked")
    private <T> T fromSecDomainCache(String region, HasCode... objs)
    {
        Map<List<String>, Object> map = secDomainCache.get();
        return map == null ? null : (T) map.get(getSecDomainCacheKey(region, objs));
    }

    /**
     * Получает из кеша значение указанного региона для данного список объектов в виде списка
     * кодов.<br />
     * Если значение не найдено в кеше, то вычисляет его и кладет в кеш
     */
    private <T> T getFromSecDomainCache(Function<Void, T> function, String region, HasCode... objs)
    {
        // Presence is tested with containsKey, so a cached null is returned without recomputing.
        if(hasSecDomainCache(region, objs))
        {
            return fromSecDomainCache(region, objs);
        }
        T value = function.apply(null);
        return toSecDomainCache(value, region, objs);
    }

    /**
     * An object with UUID u and role code r gives (u, r). Without an object, the key is the fqn's
     * string form and r, or (null, r) when the fqn is also null. A non-null object must be
     * IUUIDIdentifiable.
     */
    private Pair<String, String> getRoleCacheKey(Role role, AuthorizationContext context)
    {
        Object object = context.getObject();
        if(null == object)
        {
            ClassFqn fqn = context.getFqn();
            return Pair.create(null == fqn ? null : fqn.toString(), role.getCode());
        }
        return Pair.create(((IUUIDIdentifiable) object).getUUID(), role.getCode());
    }

    /**
     * Region R with objects coded D, P and M gives [R, D, P, M]. A null object adds a null entry,
     * which keeps the positions aligned. Because lists with equal content are equal, a freshly
     * built key finds the stored entry.
     */
    private List<String> getSecDomainCacheKey(String region, HasCode... objs)
    {
        List<String> key = Lists.newArrayListWithCapacity(objs.length + 1);
        key.add(region);
        for(HasCode obj : objs)
        {
            key.add(obj == null ? null : obj.getCode());
        }
        return key;
    }

    private boolean hasSecDomainCache(String region, HasCode... objs)
    {
        Map<List<String>, Object> map = secDomainCache.get();
        return map == null ? false : map.containsKey(getSecDomainCacheKey(region, objs));
    }

    private void logingUserRole(Role role, AuthorizationContext context)
    {
        if(LOG.isDebugEnabled())
        {
            LOG.debug("User has role '" + role.getCode() + "' for " + context.getFqn() + " [" + context.getObject()
                    + "]");
        }
    }

    /**
     * Returns the value so callers can store it and test it in one expression.
     */
    private boolean toRolesCache(Role role, AuthorizationContext context, boolean value)
    {
        Map<Pair<String, String>, Boolean> map = rolesCache.get();
        if(null == map)
        {
            map = Maps.newHashMap();
            rolesCache.put(map);
        }

        map.put(getRoleCacheKey(role, context), value);
        return value;
    }

    /**
     * Помещает в кеш переданный регион для данного списка объектов в виде списка их кодов.
     */
    private <T> T toSecDomainCache(T value, String region, HasCode... objs)
    {
        // Uses the same lazy map creation as toRolesCache and returns the stored value to
        // getFromSecDomainCache.
        Map<List<String>, Object> map = secDomainCache.get();
        if(null == map)
        {
            map = Maps.newHashMap();
            secDomainCache.put(map);
        }

        map.put(getSecDomainCacheKey(region, objs), value);
        return value;
    }
}
