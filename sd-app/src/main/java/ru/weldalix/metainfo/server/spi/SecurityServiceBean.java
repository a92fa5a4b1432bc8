/*
 * Holds the security model (groups, profiles, roles and a tree of security domains) in a
 * hierarchical cache node under the "autorization" root and answers lookups over it. init or
 * initCluster sets up the global domain. Other domains are created lazily under the global node's
 * "domains" child, one per metaclass fqn string, with parents taken from parent overrides or else
 * from metaclass parents. Profiles live in one map property that is copied and replaced on every
 * change, groups are cache children under "groups", and role lookups go through the "roletodomain"
 * multi-property. init0 runs the injected initializers in a transaction and persists the result,
 * and license events recompute what unlicensed users may use.
 */
package ru.weldalix.metainfo.server.spi;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.expression.ParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.StopWatch;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.cache.CacheAdapter;
import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.server.cache.HasCacheNodeAdapter;
import ru.weldalix.core.server.cache.HierarchicalCacheNodeAdapter;
import ru.weldalix.core.server.cluster.ClusterInitializationService;
import ru.weldalix.core.server.license.LicenseChangedEvent;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.utils.ILocaleInfo;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.SecurityService;
import ru.weldalix.metainfo.server.spi.dispatch.sec.SecurityHandlerUtils;
import ru.weldalix.metainfo.server.spi.elements.sec.GroupImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.MarkerCodeCacheService;
import ru.weldalix.metainfo.server.spi.elements.sec.ProfileImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.RoleImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLite;

@Component
@SuppressWarnings("unchecked")
public class SecurityServiceBean implements SecurityService, ApplicationListener<LicenseChangedEvent>,
        HasCacheNodeAdapter<HierarchicalCacheNodeAdapter>, ClusterInitializationService
{
    private static final Logger LOG = LoggerFactory.getLogger(SecurityServiceBean.class);
    
    /**
     * Keys under cacheNode. PROFILES, GROUPS, PARENT_OVERRIDES and ROLETODOMAIN are set up as
     * multi-properties by initCacheNode. DOMAINS is a child of the global domain's node, not of
     * cacheNode.
     */
    private static final String ROLETODOMAIN = "roletodomain";

    private static final String PARENT_OVERRIDES = "parent_overrides";

    private static final String GROUPS = "groups";

    private static final String PROFILES = "profiles";
    
    private static final String DOMAINS = "domains";
    
    private static final String ROOT_KEY = "autorization";

    /**
     * Wraps a group's cache node back into a GroupImpl, taking the code from the node's "code"
     * property. getGroup and getGroups both use it.
     */
    private final Function<CacheNodeAdapter, GroupImpl> GROUP_TRANSFORMER =
        new Function<CacheNodeAdapter, GroupImpl>()
        {
            @Override
            public GroupImpl apply(CacheNodeAdapter input)
            {
                return new GroupImpl(SecurityServiceBean.this, input, input.<String> getProperty("code"));
            }
        };
    
    @Inject
    MetainfoServiceBean metainfoService;
    

    @Inject
    MetainfoServicePersister persister;
    
    @Inject
    PlatformTransactionManager txManager;
    
    @Inject
    ILocaleInfo localeInfo;

    @Inject
    @Named("securityServiceInitializers")
    ArrayList<IServiceInitializer<SecurityServiceBean>> initializers;

    /**
     * Контекст вычисления SpEL-шаблонов метаклассов
     */
    @Inject
    MetaClassSPELEvaluationContext classSPELEvaluationContext;
    
    @Inject
    ClusterServiceSynchronization initSync;
    
    @Inject
    public SecurityHandlerUtils markerUtils;

    @Inject
    public MessageFacade messages;
    
    @Inject
    MarkerCodeCacheService markerCodeCacheService;
    
    @Inject
    SpringContext springContext;

    /**
     * Глобальный домен ##global
     */
    SecDomainImpl global;

    @Inject
    MetaInfoHelper metaInfoHelper;

    /**
     * Root child of the shared metainfo cache, created once in the constructor; all state of this
     * bean is read from and written to it.
     */
    private final HierarchicalCacheNodeAdapter cacheNode;

    @Inject
    public SecurityServiceBean(@Named("jbCache") CacheAdapter metainfo)
    {
        cacheNode = metainfo.createRootChild(ROOT_KEY);
    }
    
    /**
     * The group is stored at the path groups/<lowercase code>, so "Admin" and "admin" collide and
     * the second call throws ClassMetainfoServiceException. The GroupImpl keeps the code as given.
     */
    public GroupImpl addGroup(String code)
    {
        String[] fqn = getGroupPath(code);
        assertDontExists("Group exists: ", fqn);
        GroupImpl groupImpl = new GroupImpl(this, code);
        cacheNode.addAsCacheChild(groupImpl, fqn);
        return groupImpl;
    }

    /**
     * Copy-on-write: the cached map is copied, extended and put back whole. The duplicate check is
     * case-insensitive, so with "Admin" present, addProfile("ADMIN") throws.
     */
    public ProfileImpl addProfile(String code)
    {
        Map<String, ProfileImpl> oldProfiles = getProfilesMap();
        assertTrue(!oldProfiles.containsKey(code.toLowerCase()), "Profile already exists: " + code);
        Map<String, ProfileImpl> newProfiles = new HashMap<>(oldProfiles);
        ProfileImpl profile = new ProfileImpl(code);
        newProfiles.put(profile.getCode().toLowerCase(), profile);
        cacheNode.putProperty(PROFILES, newProfiles);
        return profile;
    }

    /**
     * An empty map means nothing can be removed, so no write is made. Otherwise the lowercase key
     * is dropped from a copy, and the cached map object itself is not changed.
     */
    public void evictProfile(ProfileImpl profile)
    {
        Map<String, ProfileImpl> oldProfiles = getProfilesMap();
        if (oldProfiles.isEmpty())
        {
            return;
        }
        Map<String, ProfileImpl> newProfiles = new HashMap<>(oldProfiles);
        newProfiles.remove(profile.getCode().toLowerCase());
        cacheNode.putProperty(PROFILES, newProfiles);
    }

    /**
     * Walks the domain tree from global, so global must already be set by init or initCluster.
     */
    public Set<String> getAllRoleCodes()
    {
        Set<String> result = new HashSet<>();
        global.collectInnerRoleCodes(result);
        return result;
    }

    @Override
    public Set<RoleImpl> getAllRoles()
    {
        Set<RoleImpl> result = new HashSet<>();
        global.collectInnerRoles(result);
        return result;
    }

    @Override
    public Set<? extends Role> getAllRolesForUnlicensedUsers()
    {
        // Sets.filter returns a live view, here over a freshly built set of roles.
        return Sets.filter(getAllRoles(), Role.UNLICENSED_ALLOWED_PREDICATE);
    }

    @Override
    public SecDomainImpl getAndInitDomain(ClassFqn fqn)
    {
        return getAndInitDomain(getDomainPath(fqn));
    }

    /**
     * relativeFqn is ordered from the root ancestor to the requested class, as built by
     * getDomainPath. Null or empty returns global.
     */
    public SecDomainImpl getAndInitDomain(List<String> relativeFqn)
    {
        if (CollectionUtils.isEmpty(relativeFqn))
        {
            return global;
        }
        SecDomainImpl parentDomain = global;
        for (int i = 0; i < relativeFqn.size(); i++)
        {
            String part = relativeFqn.get(i);
            // All domains are flat siblings under global's "domains" child, keyed by their fqn
            // string, so each part is looked up directly and not nested under the previous one.
            boolean inited = this.global.getCacheNode().hasChild(DOMAINS, part);
            if (inited)
            {
                parentDomain =
                    new SecDomainImpl(this, global.getCacheNode().getAsHierarchicalCacheNode(DOMAINS, part), part);
            }
            else
            {
                // For a missing part, the domain is attached to the cache first. Its parent is the
                // previous part's domain (global for the first part). It is then filled from its
                // metaclass and its marker cache is recalculated. Example: for [A, A$b] with A
                // cached and A$b not, A is wrapped, then A$b is created with parent A and
                // returned.
                SecDomainImpl childDomain = new SecDomainImpl(this, part);
                global.getCacheNode().addAsHierarchicalCacheChild(childDomain, DOMAINS, part);
                childDomain.setParentCode(parentDomain.getCode());
                
                metaInfoHelper.initSecDomain(metainfoService.getMetaClass(ClassFqn.parse(part)), childDomain);
                childDomain.recalcMarkerCache();

                parentDomain = childDomain;
            }
        }
        return parentDomain;
    }

    @Override
    public HierarchicalCacheNodeAdapter getCacheNode()
    {
        return cacheNode;
    }

    @Override
    public SecDomainImpl getDomain(@Nullable ClassFqn classFqn)
    {
        return getDomain(classFqn == null ? null : classFqn.toString());
    }

    /**
     * An empty code or "##global" in any case gives global. A cached domain is wrapped. Otherwise
     * the whole missing ancestor chain is created through getAndInitDomain.
     */
    public SecDomainImpl getDomain(@Nullable String code)
    {
        if (StringUtilities.isEmpty(code) || "##global".equalsIgnoreCase(code))
        {
            return global;
        }
        HierarchicalCacheNodeAdapter node = global.getCacheNode().getAsHierarchicalCacheNode(DOMAINS, code);
        if (node == null)
        {
            LOG.info("SecDomain {} is not inited. Start initialize", code);
            return getAndInitDomain(getDomainFqn(code));
        }
        return new SecDomainImpl(this, node, code);
    }
    
    public ClassFqn getDomainFqn(String code)
    {
        // Returns null for the global codes. getDomainPath turns null into an empty path, which
        // resolves to global.
        return StringUtilities.isEmpty(code) || "##global".equalsIgnoreCase(code) ? null : ClassFqn.parse(code);
    }

    @Override
    public Collection<SecDomainImpl> getDomains()
    {
        // Global always comes first, followed by whatever collectInnerDomains adds from the tree.
        List<SecDomainImpl> result = new ArrayList<>(16);
        result.add(global);
        global.collectInnerDomains(result);
        return result;
    }

    @Override
    public SecDomainImpl getGlobalDomain()
    {
        return global;
    }

    @Override
    public GroupImpl getGroup(String code)
    {
        SecDomainImpl.assertCode(code);
        // Looks up the same lowercase path that addGroup writes.
        return cacheNode.get(getGroupPath(code), GROUP_TRANSFORMER, "group doesn't exists: " + code);
    }

    @Override
    public Collection<GroupImpl> getGroups()
    {
        return cacheNode.collect(GROUPS, GROUP_TRANSFORMER);
    }

    @Override
    public Set<String> getMarkerCodesForAttr(ClassFqn classFqn, String attrCode, boolean edit)
    {
        return markerCodeCacheService.getMarkerCodesForAttrCached(classFqn, attrCode, edit);
    }

    @Override
    public Set<String> getMarkerCodesForChangeState(ClassFqn classFqn, TransitionLite transition)
    {
        return markerCodeCacheService.getMarkerCodesForChangeStateCached(classFqn, transition);
    }

    @Override
    public ProfileImpl getProfile(String code)
    {
        SecDomainImpl.assertCode(code);
        Map<String, ProfileImpl> profiles = getProfilesMap();
        // Map lookup by lowercase code, so a missing profile yields null rather than an exception.
        return profiles.get(code.toLowerCase());
    }

    @Override
    public Collection<ProfileImpl> getProfiles()
    {
        Map<String, ProfileImpl> profiles = getProfilesMap();
        // Returns the values view of the cached map directly.
        return profiles.values();
    }

    public Collection<ProfileImpl> getProfilesForDomain(final SecDomainImpl domain)
    {
        final Set<String> domainRoleCodes = domain.getRoleCodes();
        // Keeps profiles that share at least one role code with the domain's role codes.
        return CollectionUtils.select(getProfiles(), new Predicate<ProfileImpl>()
        {
            @Override
            public boolean apply(ProfileImpl input)
            {
                return CollectionUtils.containsAny(input.getRolesCodes(), domainRoleCodes);
            }
        });
    }

    @Override
    public RoleImpl getRole(String code)
    {
        // The role-to-domain map is keyed by lowercase code. With no entry the result is null.
        // Otherwise the domain is resolved (possibly lazily created) and asked for the role by the
        // code as given.
        String domainCode = (String)cacheNode.getMultiProperty(ROLETODOMAIN, code.toLowerCase());
        if (domainCode != null)
        {
            return getDomain(domainCode).getRole(code);
        }
        return null;
    }

    @Override
    public void init()
    {
        // Global is created and attached on every node. init0 then runs only where the cluster
        // sync reports that no node has initialized the service yet.
        global = new SecDomainImpl(this, "##global");
        cacheNode.addAsHierarchicalCacheChild(global, "##global");
        // если есть кластер, то дергаем сихронизацию 
        initSync.sync("securityService", new ClusterServiceSynchronization.Initializer()
        {
            @Override
            public void initialize(boolean isServiceInitializedOnAnyNode)
            {
                if (isServiceInitializedOnAnyNode)
                {
                    return;
                }
                init0();
            }

        });

    }

    /**
     * The marker cache is recalculated after the transaction, once the initializers have filled
     * the domains.
     */
    public void init0()
    {
        initInTransaction();
        global.recalcMarkerCache();
    }

    @Override
    public void initCacheNode(HierarchicalCacheNodeAdapter cacheNode)
    {
        // Registers the four multi-property keys. This must run before any putMultiProperty or
        // getMultiProperty on them, which is why initInTransaction calls it first.
        cacheNode.initMultiProperties(PROFILES, GROUPS, PARENT_OVERRIDES, ROLETODOMAIN);
    }

    /**
     * Wraps the existing "##global" cache node instead of adding a new one, for use where the
     * cache is already populated.
     */
    public void initCluster()
    {
        global = new SecDomainImpl(this, "##global");
        global.initCacheNode(cacheNode.getAsHierarchicalCacheNode("##global"));
    }

    public void initInTransaction()
    {
        TransactionTemplate tt = new TransactionTemplate(txManager);
        tt.execute(new TransactionCallback<Void>()
        {
            @Override
            public Void doInTransaction(TransactionStatus status)
            {
                // Order matters here. The multi-properties must exist before the initializers
                // register roles and parent overrides. Persisting follows: domains, then the
                // declared roles of each domain, then groups and profiles, all in the same
                // transaction.
                initCacheNode(cacheNode);
                processInitializers();
                
                persister.persistDomains(getDomains());
                List<RoleImpl> roles = Lists.newArrayList(); 
                for (SecDomainImpl domain : getDomains())
                {
                    roles.addAll(domain.getDeclaredRoles());
                }
                persister.persistRoleTransients(roles);
                persister.persistGroups(getGroups());
                persister.persistProfiles(getProfiles());
                // Runs last and creates, through getDomain's lazy path, a cached domain for every
                // known metaclass.
                prepareDomainsForExistedMetaClasses();
                return null;
            }
            
            protected void prepareDomainsForExistedMetaClasses()
            {
                for (MetaClass mc : metainfoService.getMetaClasses())
                {
                    getDomain(mc.getFqn().toString());
                }
            }
        });
    }

    public boolean isGroupExists(String code)
    {
        // Uses the same lowercase group path as addGroup.
        return cacheNode.hasChild(getGroupPath(code));
    }

    public boolean isRoleExists(String code)
    {
        Map<String, String> data = cacheNode.getMultiPropertyData(ROLETODOMAIN);
        // Case-insensitive, because roles are registered under lowercase keys.
        return data.containsKey(code.toLowerCase());
    }

    @Override
    public void onApplicationEvent(LicenseChangedEvent event)
    {
        //сбрасываем кэшированную проверку на допустимость использования в лицензии
        for (RoleImpl role : getAllRoles())
        {
            // Clears the cached unlicensed flag on every role before it is recomputed. If the
            // license has no "rolesForUnlicensedUsers" parameter, the method stops after this
            // reset.
            role.setUnlicensedAllowed(null);
        }
        
        //получаем список кодов ролей, которые доступны для ограниченых сессий
        String roleCodes = event.getLicensingService().getLicenseParam("rolesForUnlicensedUsers");
        if (roleCodes == null)
        {
            return;
        }
        
        //помечаем все эти коды как доступные
        List<String> codes = Lists.newArrayList();
        // Codes may be separated by spaces, commas, semicolons, colons, newlines, carriage returns
        // or tabs.
        Collections.addAll(codes, ru.weldalix.commons.server.utils.StringUtilities.splitByDelimiters(roleCodes, " ,;:\n\r\t"));
        for (String code : codes)
        {
            // A lookup that throws is logged at debug level and skipped, so one bad code does not
            // stop the others from being marked.
            try
            {
                RoleImpl role = getRole(code);
                if (role != null)
                {
                    role.setUnlicensedAllowed(Boolean.TRUE);
                }
            }
            catch (Exception ignore)
            {
                LOG.debug(ignore.getMessage(), ignore);
            }
        }
        
        //у всех профилей без обычных пользователей удаляем из разрешенных все роли которые не разрешенны
        for (ProfileImpl profile : getProfiles())
        {
            if (!profile.isForLicensedUsers())
            {
                Set<String> set = Sets.newHashSet(profile.getRolesCodes());
                set.retainAll(codes);
                if (set.isEmpty())
                {
                    persister.deleteProfile(profile);
                    // evictProfile puts a new map and does not change the old one, so this loop
                    // over the old map's values keeps working.
                    evictProfile(profile);
                }
                else
                {
                    profile.setRolesCodes(set);
                    persister.persist(profile);
                }
            }
        }
    }

    public void overrideParent(String child, String parent)
    {
        // Maps a child fqn string to a parent fqn string. getDomainPath reads this before falling
        // back to the metaclass parent.
        cacheNode.putMultiProperty(PARENT_OVERRIDES, child, parent);
    }

    public void registerRoleForDomain(String roleCode, String domainCode)
    {
        cacheNode.putMultiProperty(ROLETODOMAIN, roleCode.toLowerCase(), domainCode);
    }

    @Override
    public boolean removeDomain(ClassFqn fqn)
    {
        // Removes only the node for this fqn from the flat "domains" children and returns what
        // removeChild reports.
        return this.global.getCacheNode().removeChild(DOMAINS, fqn.toString());
    }

    public String resolveMetaClassSPELVariables(String template)
    {
        // Parsed as a template, so literal text is kept and each #{...} part is evaluated against
        // the metaclass SpEL context. A new parser is built on each call, and a null template
        // gives null.
        return template == null ? null : (String)new SpelExpressionParser().parseExpression(template,
                ParserContext.TEMPLATE_EXPRESSION).getValue(classSPELEvaluationContext);
    }

    public void unregisterRole(String roleCode)
    {
        // Removes the same lowercase key that registerRoleForDomain writes.
        cacheNode.removeFromMultiProperty(ROLETODOMAIN, roleCode.toLowerCase());
    }

    /**
     * This changes a copy of the map read from the cache and puts the copy back, so the cached map
     * is never changed in place.
     */
    public void updateProfileInCache(ProfileImpl profile)
    {
        Map<String, ProfileImpl> profiles = new HashMap<>(getProfilesMap());
        profiles.put(profile.getCode().toLowerCase(), profile);
        //Здесь идет сохранение изменений в профиле
        getCacheNode().putProperty(PROFILES, profiles);
    }

    private void assertDontExists(String msg, String... fqn) throws ClassMetainfoServiceException
    {
        // TODO Заменить на haschild/hasProperty
        CacheNodeAdapter node = cacheNode.getAsCacheNode(fqn);
        if (null != node)
        {
            // The message ends with the path, for example "Group exists: [groups, admin]".
            throw new ClassMetainfoServiceException(msg + Arrays.toString(fqn));
        }
    }

    private void assertTrue(boolean condition, String msg) throws ClassMetainfoServiceException
    {
        if (!condition)
        {
            throw new ClassMetainfoServiceException(msg);
        }
    }

    /**
     * Возвращает путь относительно domains для домена представленного заданным классом и всех его предков.
     * Переопределения родителя (parent_overrides) имеют приоритет над родителем мета-класса.
     * 
     * @return путь относительно домена.
     */
    private List<String> getDomainPath(@Nullable ClassFqn classFqn)
    {
        // Builds the list from the class up to the root, then reverses it. Example: C has
        // metaclass parent B, B is overridden to parent A, and A has no parent; the list is
        // collected as [C, B, A] and returned as [A, B, C]. Every part without an override must
        // resolve to a metaclass.
        if (classFqn == null)
        {
            return Collections.emptyList();
        } 
            
        List<String> list = new ArrayList<>();
        // Инициализация цепочки доменов по мета-классам в обратном порядке
        for (ClassFqn part = classFqn; part != null;)
        {
            list.add(part.toString());
            String parent = cacheNode.getMultiProperty(PARENT_OVERRIDES, part.toString());
            part = parent != null ? ClassFqn.parse(parent) : this.metainfoService.getMetaClass(part).getParent();
        }
        Collections.reverse(list);
        return list;
    }

    private String[] getGroupPath(String code)
    {
        // Lowercasing makes group codes case-insensitive for every caller.
        return new String[] { GROUPS, code.toLowerCase() };
    }

    /**
     * Возвращает карту профилей. Ключем является код профиля, приведенный к нижнему регистру.
     * @return - нигде не может вернуть null!
     */
    private Map<String, ProfileImpl> getProfilesMap()
    {
        Map<String, ProfileImpl> profiles = cacheNode.getProperty(PROFILES);
        if (profiles == null)
        {
            // Before any profile is added the property is null, and an empty immutable map stands
            // in for it. Writers therefore always copy before changing.
            profiles = Collections.emptyMap();
        }
        return profiles;
    }

    private void processInitializers()
    {
        // Initializers run in list order, each timed under its class's simple name. The timing
        // table is printed only when debug logging is on.
        StopWatch sw = new StopWatch("processInitializers");
        for (IServiceInitializer<SecurityServiceBean> initializer : initializers)
        {
            String name = initializer.getClass().getSimpleName();
            sw.start(name);
            LOG.info("Process initializing " + name);
            initializer.initialize(this);
            sw.stop();
        }
        if (LOG.isDebugEnabled())
        {
            LOG.debug("\n" + sw.prettyPrint());
        }
    }
}
