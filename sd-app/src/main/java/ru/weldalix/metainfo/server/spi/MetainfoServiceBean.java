/*
 * Keeps the metainfo model in a shared hierarchical cache and answers queries over it. Metaclasses
 * are hierarchical child nodes under a metaclasses path keyed by the lowercased fqn, and catalogs
 * are child nodes keyed by code. Settings, themes, timers, escalation schemes, personal settings
 * and workflow profile folders are keyed entries of named multi-properties on the root node. Reads
 * wrap nodes into MetaClassImpl or CatalogImpl views bound to this bean, so the views can call
 * back into the service. Startup is coordinated across the cluster: the first node runs init0,
 * which fills the cache, persists it and stamps a version, while later nodes run only the cluster
 * initializers.
 */
package ru.weldalix.metainfo.server.spi;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.cache.Cache;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;
import javax.transaction.TransactionManager;

import org.apache.commons.lang.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.StopWatch;

import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.cache.CacheAdapter;
import ru.weldalix.core.server.cache.CacheBuilder;
import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.server.cache.HasCacheNodeAdapter;
import ru.weldalix.core.server.cache.HierarchicalCacheNodeAdapter;
import ru.weldalix.core.server.catalog.ICatalogItem;
import ru.weldalix.core.server.cluster.ClusterInitializationService;
import ru.weldalix.core.server.common.AttributeGroupService;
import ru.weldalix.core.server.escalation.EscalationSchemeValue;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsValue;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.advlist.AdvListProperties;
import ru.weldalix.core.shared.interfacesettings.InterfaceSettings;
import ru.weldalix.core.shared.personalsettings.PersonalSettings;
import ru.weldalix.core.shared.personalsettings.Theme;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.core.shared.utils.ILocaleInfo;
import ru.weldalix.fts.server.lucene.MetaClassSearchWrapper;
import ru.weldalix.fts.server.lucene.SearchSettingWrapper;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.CodeDuplicationException;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.elements.CatalogImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.store.WfProfile;
import ru.weldalix.metainfo.server.spi.store.WfProfileFolder;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.IClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfo.shared.mobile.MobileSettings;
import ru.weldalix.metainfo.shared.ui.Content;

@Component("metainfoService")
public class MetainfoServiceBean implements MetainfoService,
        HasCacheNodeAdapter<HierarchicalCacheNodeAdapter>,
        ClusterInitializationService
{
    /**
     * Public keys. RELATIONS is also registered as a multi-property in initCacheNode,
     * METAINFO_ROOT_KEY names the child created under both cache roots, and METAINFO_VERSION_KEY
     * is the single entry of the version cache.
     */
    public static final String RELATIONS = "relations";
    public static final String METAINFO_ROOT_KEY = "metainfo";
    public static final String METAINFO_VERSION_KEY = "version";

    /**
     * Names of root-node multi-properties and child groups. All but SIMPLE_SEARCH_METAINFO are
     * registered in initCacheNode; that one is a plain property holding a map. The interface,
     * navigation, mobile and advanced-list settings keep a single value under an entry whose key
     * equals the property name.
     */
    private static final String TIMER_DEFINITION = "timerDefinition";
    private static final String THEMES = "themes";
    private static final String PERSONAL_SETTINGS = "personalSettings";
    private static final String INTERFACE_SETTINGS = "interfaceSettings";
    private static final String ADVLIST_PROPERTIES = "advListProperties";
    private static final String NAVIGATION_SETTINGS = "navigationSettings";
    private static final String MOBILE_SETTINGS = "mobileSettings";
    private static final String METACLASSES = "metaclasses";
    private static final String ESCALATION_SCHEME = "escalationScheme";
    private static final String CATALOGS = "catalogs";
    private static final String WF_PROFILE_FOLDER = "workflowProfileFolder";
    private static final String SIMPLE_SEARCH_METAINFO = "simpleSearchMetainfo";

    /**
     * Extracts the code property of a catalog node for getCatalogCodes. A null node fails at once
     * with NullPointerException instead of reaching getProperty.
     */
    private static final Function<CacheNodeAdapter, String> CATALOG_CODE_TRANSFORMER = new Function<CacheNodeAdapter, String>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public String apply(CacheNodeAdapter input)
        {
            Preconditions.checkNotNull(input);
            return (String)input.getProperty("code");
        }
    };
    private static final Logger LOG = LoggerFactory.getLogger(MetainfoServiceBean.class);

    /**
     * Путь к узлу метакласса в кэше.
     *
     * @param fqn ClassFqn описание.
     * @return позиция для хранения.
     */
    public static String[] getMetaClassPath(ClassFqn fqn)
    {
        // The second element is the lowercased fqn text, so an fqn printing as "AbcDef" lives at
        // {"metaclasses", "abcdef"}. Lookup, existence checks and creation all use this path,
        // which makes them ignore case.
        return new String[] {METACLASSES, fqn.toString().toLowerCase()};
    }

    /**
     * Instance field, not static, because it captures this bean and reads the injected messages
     * inside apply, after injection has happened. Each call builds a new view, so two reads of the
     * same node give different objects.
     */
    private final Function<HierarchicalCacheNodeAdapter, MetaClassImpl> METACLASS_TRANSFORMER =
        new Function<HierarchicalCacheNodeAdapter, MetaClassImpl>()
        {
            @Override
            public MetaClassImpl apply(HierarchicalCacheNodeAdapter input)
            {
                return new MetaClassImpl(MetainfoServiceBean.this, input, MetainfoServiceBean.this.messages);
            }
        };

    /**
     * Wraps a catalog node into a new CatalogImpl view bound to this service; used by getCatalog,
     * getCatalogs and findCatalogByItemMetaClassFqn.
     */
    private final Function<CacheNodeAdapter, CatalogImpl> CATALOG_TRANSFORMER =
        new Function<CacheNodeAdapter, CatalogImpl>()
        {
            @Override
            public CatalogImpl apply(CacheNodeAdapter input)
            {
                return new CatalogImpl(MetainfoServiceBean.this, input);
            }
        };
    @Inject
    ILocaleInfo localeInfo;
    /**
     * Ordered list run by processInitializers during full initialization on the first cluster
     * node.
     */
    @Inject
    @Named("metainfoServiceInitializers")
    ArrayList<IServiceInitializer<MetainfoServiceBean>> initializers;
    /**
     * Run by processClusterInitializers instead of the full list when another node has already
     * initialized the service.
     */
    @Inject
    @Named("metainfoServiceClusterInitializers")
    ArrayList<IServiceInitializer<MetainfoServiceBean>> cluserInitializers;
    /**
     * Writes metaclasses, catalogs and UI forms to storage. Pure cache methods such as
     * addMetaClass and addCatalog do not call it; saveMetaClass, saveCatalog, setUIForm with store
     * and init0 do.
     */
    @Inject
    MetainfoServicePersister persister;
    @Inject
    XmlUtils xmlUtils;
    @Inject
    MessageFacade messages;
    /**
     * Backs the TransactionTemplate instances built in init0 and initCluster.
     */
    @Inject
    PlatformTransactionManager txManager;
    @Inject
    SecurityServiceBean securityService;
    /**
     * Decides whether this node runs full or cluster-only initialization; see init.
     */
    @Inject
    ClusterServiceSynchronization initSync;
    @Inject
    AttributeGroupService attributeGroupService;
    @Inject
    MetainfoUtils metainfoUtils;
    /**
     * Признак завершения инициализации сервиса.
     */
    private volatile boolean initialized;

    @Inject
    protected TransactionManager jtaTxManager;
    @Inject
    private RelationMetaInfoService relationService;

    /**
     * Root metainfo node under the shared jbCache adapter; every metaclass, catalog and
     * multi-property of this service lives below it.
     */
    private final HierarchicalCacheNodeAdapter cacheNode;
    /**
     * Node of the same name under the local adapter, exposed only through getStorageLocal.
     */
    private final HierarchicalCacheNodeAdapter localCacheNode;
    /**
     * Transactional cache holding one value, the metainfo version timestamp, written by
     * updateVersion and read by getMetainfoVersion.
     */
    private final Cache<String, Long> versionCacheNode;

    /**
     * Both roots are created here, so cacheNode exists before init runs; the version cache is
     * built with transactional writes.
     */
    @Inject
    public MetainfoServiceBean(@Named("jbCache") CacheAdapter metainfo, @Named("jbCacheLocal") CacheAdapter metainfoLocal)
    {
        this.cacheNode = metainfo.createRootChild(METAINFO_ROOT_KEY);
        this.versionCacheNode = CacheBuilder
                .newBuilder("metainfoVersionCache")
                .transactional(true)
                .build();
        this.localCacheNode = metainfoLocal.createRootChild(METAINFO_ROOT_KEY);
    }

    /**
     * The duplicate check ignores case while the cache key is the code as given, so "Abc" is
     * refused when "abc" exists. Nothing is persisted here; saveCatalog does that.
     */
    public CatalogImpl addCatalog(String code)
    {
        checkCatalogCodeDuplication(code);
        CatalogImpl catalog = new CatalogImpl(this);
        cacheNode.addAsCacheChild(catalog, CATALOGS, code);
        catalog.setCode(code);
        return catalog;
    }

    /**
     * Stored under the scheme code in the escalation multi-property; getEscalationScheme later
     * finds it by scanning values.
     */
    @Override
    public void addEscalationScheme(EscalationSchemeValue value)
    {
        LOG.info("Adding " + value);
        cacheNode.putMultiProperty(ESCALATION_SCHEME, value.getCode(), value);
    }

    /**
     * Добавление метакласса в кэш.
     *
     * @param fqn - код метакласса.
     * @return созданный метакласс
     */
    public MetaClassImpl addMetaClass(ClassFqn fqn)
    {
        // Throws CodeDuplicationException before anything touches the cache; the new view is
        // attached at the lowercased path and only then given its fqn.
        checkCodeDuplication(fqn);

        String[] metaClassPath = getMetaClassPath(fqn);

        MetaClassImpl metaClass = new MetaClassImpl(this, messages);
        cacheNode.addAsHierarchicalCacheChild(metaClass, metaClassPath);
        metaClass.setFqn(fqn);
        return metaClass;
    }

    @Override
    public void addPersonalSettings(PersonalSettings personalSettings)
    {
      // Keyed by the settings uuid, the same key getPersonalSettings reads.
      LOG.info("Adding " + personalSettings);
      cacheNode.putMultiProperty(PERSONAL_SETTINGS, personalSettings.getUuid(), personalSettings);
    }

    public void addRelation(Relation relation)
    {
        // Relations are kept by the relation service, not under this bean's root node.
        relationService.addRelation(relation);
    }

    @Override
    public void addTheme(Theme value)
    {
        LOG.info("Adding " + value);
        cacheNode.putMultiProperty(THEMES, value.getCode(), value);
    }

    @Override
    public void addTimerDefinition(TimerDefinition value)
    {
        LOG.info("Adding " + value);
        cacheNode.putMultiProperty(TIMER_DEFINITION, value.getCode(), value);
    }

    @Override
    public void addWorkflowProfile(WfProfile wfProfile)
    {
        LOG.info("Adding " + wfProfile);
        // Profiles are grouped by the id of their master. A missing folder is created with that id
        // as folder id, the profile is appended to its list, and the folder is written back. No
        // duplicate check is made, so adding the same profile twice appends it twice.
        WfProfileFolder folder = (WfProfileFolder)cacheNode.getMultiProperty(WF_PROFILE_FOLDER, wfProfile.getMaster().getId());
        if (folder == null)
        {
            folder = new WfProfileFolder();
            folder.setFolderId(wfProfile.getMaster().getId());
        }
        folder.getProfiles().add(wfProfile);
        // The folder is put back under its folder id whether it was new or read from the cache.
        cacheNode.putMultiProperty(WF_PROFILE_FOLDER, folder.getFolderId(), folder);
    }

    @Override
    public void addWorkflowProfileFolder(WfProfileFolder wfFolder)
    {
        LOG.info("Adding " + wfFolder);
        cacheNode.putMultiProperty(WF_PROFILE_FOLDER, wfFolder.getFolderId(), wfFolder);
    }

    @Override
    public void assertMetaClassExists(ClassFqn fqn)
    {
        // Checks the lowercased path only, without building a view, matching getMetaClass's
        // lookup.
        if (!isMetaclassExists(fqn))
        {
            throw new ClassMetainfoServiceException(messages.getMessage("metainfo.MetainfoServiceBean.metaClassNotFound", fqn));
        }
    }

    public void checkCatalogCodeDuplication(final String code)
    {
        // Every existing catalog code is compared ignoring case, and the stored spelling of the
        // first match goes into the message. For example, "ABC" with an existing "abc" throws,
        // naming "abc". A null code throws NullPointerException once at least one catalog exists,
        // since the predicate calls a method on it.
        Iterable<String> duplicatedCatalogs = Iterables.filter(getCatalogCodes(), new Predicate<String>()
        {
            @Override
            public boolean apply(String input)
            {
                return code.equalsIgnoreCase(input);
            }
        });
        Iterator iterator = duplicatedCatalogs.iterator();
        if (iterator.hasNext())
        {
            String catalog = (String)iterator.next();
            String catalogString = messages.getMessage("metainfo.MetainfoServiceBean.catalog");
            String errorMessage = messages.getMessage("metainfo.MetainfoServiceBean.exists", catalogString, catalog);
            throw new CodeDuplicationException(errorMessage);
        }
    }

    /**
     * Проверяет узлы метаклассов на наличие ClassFqn
     *
     * @param fqn проверяемый Fqn
     */
    public void checkCodeDuplication(final ClassFqn fqn)
    {
        // Scans the children of the metaclasses node for a node whose "classFqn"
        // property equals fqn exactly. The comparison uses ClassFqn.equals, not the lowercased
        // path.
        Iterable<CacheNodeAdapter> duplicatedFqns =
                Iterables.filter(cacheNode.getChildren(METACLASSES),
                        new Predicate<CacheNodeAdapter>()
                        {
                            @Override
                            public boolean apply(CacheNodeAdapter input)
                            {
                                return fqn.equals(input.getProperty("classFqn"));
                            }
                        });
        Iterator iterator = duplicatedFqns.iterator();
        if (iterator.hasNext())
        {
            CacheNodeAdapter duplicateCacheNodeAdapter = (CacheNodeAdapter)iterator.next();
            ClassFqn duplicateFqn = (ClassFqn)duplicateCacheNodeAdapter.getProperty("classFqn");
            // A case fqn is reported by the title of its parent class plus the case code. Any
            // other fqn is reported as a class, or as a catalog when its Java class implements
            // ICatalogItem.
            if (duplicateFqn.isCase())
            {
                throw new CodeDuplicationException(messages.getMessage("metainfo.MetainfoServiceBean.typeExists",
                        getMetaClass(duplicateFqn.fqnOfClass()).getTitle(), duplicateFqn.getCase()));
            }
            String existsMetaclassType = messages.getMessage("metainfo.MetainfoServiceBean.clazz");
            if (ICatalogItem.class.isAssignableFrom(getJavaClass(duplicateFqn)))
            {
                existsMetaclassType = messages.getMessage("metainfo.MetainfoServiceBean.catalog");
            }
            String errorMessage = messages.getMessage("metainfo.MetainfoServiceBean.exists",
                    existsMetaclassType, duplicateFqn.toString());
            throw new CodeDuplicationException(errorMessage);
        }
    }

    public boolean deleteCatalogFromCache(String code)
    {
        // Removes only the cache node and returns what removeChild reports; storage is not
        // touched.
        return cacheNode.removeChild(CATALOGS, code);
    }

    public void deleteEscalationSchemeFromCache(String escalationSchemeCode)
    {
        // Cache-only removal of the entry keyed by the scheme code.
        cacheNode.removeFromMultiProperty(ESCALATION_SCHEME, escalationSchemeCode);
    }

    public boolean deleteRelation(Relation relation)
    {
        return relationService.deleteRelation(relation);
    }

    public void deleteTimerDefinitionFromCache(String timerDefinitionCode)
    {
        cacheNode.removeFromMultiProperty(TIMER_DEFINITION, timerDefinitionCode);
    }

    public void deleteWorkflowProfileFromCache(String folderId, String code)
    {
        // The profile is located by indexOf with a probe carrying only the code, so the match goes
        // through WfProfile.equals. The folder is then written back through
        // addWorkflowProfileFolder.
        WfProfile profile = new WfProfile();
        profile.setCode(code);
        WfProfileFolder folder = getWorkflowProfileFolder(folderId);
        int pos = folder.getProfiles().indexOf(profile);
        folder.getProfiles().remove(pos);
        addWorkflowProfileFolder(folder);
    }

    public CatalogImpl findCatalogByItemMetaClassFqn(ClassFqn fqn)
    {
        // Linear scan over catalog nodes, returning the first catalog whose stored item metaclass
        // fqn equals the argument, or null. A node whose stored value parses to null never matches
        // a non-null fqn.
        for (CacheNodeAdapter node : cacheNode.getChildren(CATALOGS))
        {
            ClassFqn fqnFromCat = ClassFqn.parseNullSafe((String)node.getProperty("itemMetaClassFqn"));
            if (fqn.equals(fqnFromCat))
            {
                return CATALOG_TRANSFORMER.apply(node);
            }
        }
        return null;
    }

    @Override
    public AdvListProperties getAdvListProperties()
    {
      // Returns null when nothing has been saved, as getMultiProperty does for a missing entry.
      return (AdvListProperties)cacheNode.getMultiProperty(ADVLIST_PROPERTIES, ADVLIST_PROPERTIES);
    }

    @Override
    public Attribute getAttribute(AttributeFqn fqn)
    {
        // getMetaClass already throws for an unknown class, so the null check guards only a null
        // view. The attribute lookup itself is left to MetaClass.
        MetaClass metaClass = getMetaClass(fqn.getClassFqn());
        Preconditions.checkNotNull(metaClass);
        return metaClass.getAttribute(fqn.getCode());
    }

    @Override
    public HierarchicalCacheNodeAdapter getCacheNode()
    {
        return cacheNode;
    }

    @Override
    public CatalogImpl getCatalog(String code)
    {
        // Exact-key lookup, unlike the case-insensitive duplicate check in addCatalog. Returns
        // null for an unknown code.
        CacheNodeAdapter catalogNode = cacheNode.getAsCacheNode(CATALOGS, code);
        return catalogNode == null ? null : CATALOG_TRANSFORMER.apply(catalogNode);
    }

    @Override
    public Set<String> getCatalogCodes()
    {
        Collection<CacheNodeAdapter> nodes = cacheNode.getChildren(CATALOGS);
        Set<String> result = new HashSet<String>();
        // Collected into a new HashSet, so the caller gets its own unordered, mutable set.
        CollectionUtils.transform(nodes, CATALOG_CODE_TRANSFORMER, result);
        return result;
    }

    @Override
    public Collection<Catalog> getCatalogs(Collection<String> codes)
    {
        List<CatalogImpl> result = new ArrayList<CatalogImpl>();
        // A null argument means all catalogs. Otherwise codes are resolved one by one, skipping
        // unknown ones and keeping repeats. For example, ["a", "x", "a"] with only "a" stored
        // yields two views of "a".
        if (codes == null)
        {
            Collection<CacheNodeAdapter> nodes = cacheNode.getChildren(CATALOGS);
            CollectionUtils.transform(nodes, CATALOG_TRANSFORMER, result);
        }
        else
        {
            for (String code : codes)
            {
                CatalogImpl catalog = getCatalog(code);
                if (catalog != null)
                {
                    result.add(catalog);
                }
            }
        }
        // The raw cast widens List<CatalogImpl> to Collection<Catalog>.
        return (Collection)result;
    }

    @Override
    public ClassFqn getClassFqn(Object object)
    {
        // Accepts a metainfo holder, a ClassFqn, or the fqn string form, checked in that order.
        // Null raises NullPointerException and any other type raises
        // ClassMetainfoServiceException.
        if (object == null)
        {
            throw new NullPointerException("Object can't be null");
        }
        if (object instanceof IHasMetaInfo)
        {
            return ((IHasMetaInfo) object).getMetaClass();
        }
        if (object instanceof ClassFqn)
        {
            return (ClassFqn)object;
        }
        if (object instanceof String)
        {
            return ClassFqn.parse((String)object);
        }
        throw new ClassMetainfoServiceException("Can't determine metaclass for "+object);
    }

    public String getCurrentLang()
    {
        return localeInfo.getCurrentLang();
    }

    @Override
    public EscalationSchemeValue getEscalationScheme(String code)
    {
        // Scans all values instead of keying by code, using null-tolerant equality, so a null code
        // matches a scheme whose code is null. No match throws FxException.
        for (EscalationSchemeValue value : getEscalationSchemes())
        {
            if (ObjectUtils.equals(value.getCode(), code))
            {
                return value;
            }
        }
        throw new FxException("Escalation scheme with code " + code + " not founded!");
    }

    @Override
    public Collection<EscalationSchemeValue> getEscalationSchemes()
    {
        return cacheNode.<String, EscalationSchemeValue>getMultiPropertyData(ESCALATION_SCHEME).values();
    }

    @Override
    public Collection<MetaClass> getHasResponsibleClasses()
    {
        // Keeps metaclasses whose extracted fqn passes CLASS_PREDICATE and which pass the
        // hasResponsible predicate, then materializes the result into a collection.
        return FunctionalIterables.make(getMetaClasses())
                .filter(Predicates.compose(ClassFqn.CLASS_PREDICATE, MetaClassLite.FQN_EXTRACTOR))
                .filter(MetaClassLite.MetaClassLitePredicates.hasResponsible())
                .toCollection();
    }

    @Override
    public InterfaceSettings getInterfaceSettings()
    {
      return (InterfaceSettings)cacheNode.getMultiProperty(INTERFACE_SETTINGS, INTERFACE_SETTINGS);
    }

    @Override
    public Class<?> getJavaClass(ClassFqn fqn)
    {
        // Throws through getMetaClass for an unknown fqn before the Java class is read.
        return getMetaClass(fqn).getJavaClass();
    }

    @Override
    public MetaClassImpl getMetaClass(ClassFqn fqn)
    {
        if (null == fqn)
        {
            throw new NullPointerException("Fqn can't be null");
        }
        // Lookup by the lowercased path, so fqns differing only in case resolve to the same node.
        // A miss throws rather than returning null.
        HierarchicalCacheNodeAdapter node = cacheNode.getAsHierarchicalCacheNode(getMetaClassPath(fqn));
        if (null == node)
        {
            throw new ClassMetainfoServiceException(messages.getMessage("metainfo.MetainfoServiceBean.metaClassNotFound", fqn));
        }
        return METACLASS_TRANSFORMER.apply(node);
    }

    @Override
    public MetaClassImpl getMetaClass(Object obj)
    {
        return getMetaClass(getClassFqn(obj));
    }

    @Override
    public Collection<ClassFqn> getMetaClassDescendants(ClassFqn fqn, boolean includeSpecified)
    {
        // Delegates to the metaclass view; an unknown fqn throws in getMetaClass first.
        return getMetaClass(fqn).getDescendants(includeSpecified);
    }

    @Override
    public Collection<MetaClass> getMetaClasses()
    {
        // Walks the whole metaclasses subtree, accepting every node and wrapping each in a new
        // MetaClassImpl; the raw cast widens to Collection<MetaClass>.
        return (Collection)cacheNode.collectHierarchical(METACLASSES, Predicates.alwaysTrue(), METACLASS_TRANSFORMER);
    }

    @Override
    public Collection<MetaClass> getMetaClasses(IClassFqn fqn)
    {
        // Collections2.filter returns a live filtered view, so caseOf(fqn) is reapplied each time
        // the result is iterated.
        return Collections2.filter(getMetaClasses(), MetaClassFilters.caseOf(fqn));
    }

    public Collection<MetaClassImpl> getMetaClassImpls()
    {
        // Same walk as getMetaClasses, typed as implementations for callers such as getUiForms.
        return cacheNode.collectHierarchical(METACLASSES, Predicates.alwaysTrue(), METACLASS_TRANSFORMER);
    }

    @Override
    public long getMetainfoVersion()
    {
        // Millisecond timestamp written by updateVersion at the end of init0.
        return versionCacheNode.getIfPresent(METAINFO_VERSION_KEY);
    }

    @Override
    public MobileSettings getMobileSettings()
    {
        return (MobileSettings)cacheNode.getMultiProperty(MOBILE_SETTINGS, MOBILE_SETTINGS);
    }

    @Override
    public NavigationSettingsValue getNavigationSettings()
    {
        return (NavigationSettingsValue)cacheNode.getMultiProperty(NAVIGATION_SETTINGS, NAVIGATION_SETTINGS);
    }

    /**
     * Позволяет получить расположение интерфейса(UI) для указанного метакласса. Последовательно
     * проверяет текущий и все родительские метаклассы, сначала пользовательские, затем системные формы.
     *
     * @param fqn Класс, по которому производится поиск.
     * @param code Идентификатор расположения.
     * @return Содержимое первого найденного узла или null если отсутствует.
     */
    @Override
    @Nullable
    public ContentInfo getNullableUiForm(ClassFqn fqn, String code)
    {
        // Climbs from the requested metaclass through getParentMetaClass until null. At each level
        // the user form wins over the system form, and the first level with either ends the walk.
        // For example, a case with no forms whose parent class has only a system form for code
        // returns that form.
        for (MetaClassImpl metaClass = getMetaClass(fqn); null != metaClass; metaClass = metaClass.getParentMetaClass())
        {
            Content value = (Content)metaClass.getCacheNode().getMultiProperty("uiuser", code);
            if (null == value)
            {
                value = (Content)metaClass.getCacheNode().getMultiProperty("uisystem", code);
            }
            if (null != value)
            {
                // The info carries the fqn of the level where the form was found, which may be an
                // ancestor of the requested fqn.
                return new ContentInfo(metaClass.getFqn(), code, value);
            }
        }

        return null;
    }

    public Collection<Relation> getOutgoingRelation(ClassFqn metaClassFqn)
    {
        // Two steps: the cached outgoing relation codes are fetched first, then resolved to
        // relations.
        Collection<String> outgoingRelationCodes = relationService.getOutgoingRelationCached(metaClassFqn);
        return relationService.getRelationForCodes(outgoingRelationCodes);
    }

    /**
     * Получение персональнных настроек по uuid.
     * @param uuid - uuid для выбора персональных настроек.
     * @return Personal settings object
     */
    @Override
    public PersonalSettings getPersonalSettings(String uuid)
    {
        return (PersonalSettings)cacheNode.getMultiProperty(PERSONAL_SETTINGS, uuid);
    }

    /**
     * Получение наименования продукта в зависимости от настроек
     */
    @Override
    public String getProductName()
    {
        // Starts from the localized product name. The tab title from interface settings replaces
        // it only when settings exist and mark the title as non-standard.
        String productName = messages.getMessage("company.productname");
        boolean isStandardTitle = true;
        if ( getInterfaceSettings() != null)
        {
            isStandardTitle = getInterfaceSettings().getTabTitleSettings().isTabTitleStandard();
        }
        if (!isStandardTitle)
        {
           productName = getInterfaceSettings().getTabTitleSettings().getTabTitle();
        }
        return productName;
    }

    @Override
    public Collection<Relation> getRelations()
    {
        return relationService.getRelations();
    }

    @Override
    public Collection<MetaClassSearchWrapper> getSimpleSearchMetainfo()
    {
        // Read-only view over the map stored by initSimpleSearchMetainfo, which must have run
        // first for the property to exist.
        return Collections.unmodifiableCollection(
                ((Map<ClassFqn, MetaClassSearchWrapper>)cacheNode.getProperty(SIMPLE_SEARCH_METAINFO)).values());
    }

    public HierarchicalCacheNodeAdapter getStorageLocal()
    {
        return localCacheNode;
    }

    @Override
    public Collection<Theme> getThemes()
    {
        // Values of the theme map keyed by theme code.
        return cacheNode.<String, Theme>getMultiPropertyData(THEMES).values();
    }

    @Override
    public TimerDefinition getTimerDefinition(String code)
    {
        // Null for an unknown code; deleteTimerDefinitionFromCache removes entries from the same
        // map.
        return (TimerDefinition)cacheNode.getMultiProperty(TIMER_DEFINITION, code);
    }

    @Override
    public Collection<TimerDefinition> getTimerDefinitions()
    {
        return cacheNode.<String, TimerDefinition>getMultiPropertyData(TIMER_DEFINITION).values();
    }

    /**
     * Получить расположение интерфейса(UI) пользователя или системы для указанного метакласса.
     * Последовательно проверяет текущий и все родительские метаклассы; если расположение не найдено,
     * выбрасывает исключение.
     * @param fqn - код метакласса
     * @param code - код интерфейса
     * @return информация о расположении содержимого
     */
    @Override
    public ContentInfo getUiForm(ClassFqn fqn, String code)
    {
        // Same inherited lookup as getNullableUiForm, but a miss throws, naming code and fqn.
        ContentInfo info = getNullableUiForm(fqn, code);
        if (info == null)
        {
            throw new ClassMetainfoServiceException(code+" not found for "+fqn);
        }
        return info;
    }

    @Override
    public Collection<ContentInfo> getUiForms()
    {
        // Lists forms declared directly on each metaclass, user forms before system forms.
        // Inherited forms are not repeated for descendants, and a code present in both maps of one
        // class yields two entries.
        List<ContentInfo> result = new ArrayList<ContentInfo>();
        Collection<MetaClassImpl> mclss = getMetaClassImpls();
        for (MetaClassImpl mcl : mclss)
        {
            Map<String,Content> propertyData = mcl.getCacheNode().getMultiPropertyData("uiuser");
            for (Map.Entry<String, Content> e : propertyData.entrySet())
            {
                result.add(new ContentInfo(mcl.getFqn(), e.getKey(), e.getValue()));
            }
            propertyData = mcl.getCacheNode().getMultiPropertyData("uisystem");
            for (Map.Entry<String, Content> e : propertyData.entrySet())
            {
                result.add(new ContentInfo(mcl.getFqn(), e.getKey(), e.getValue()));
            }
        }
        return result;
    }

    @Override
    public WfProfile getWorkflowProfile(String folderCode, String profileCode)
    {
        // A missing folder gives null. Otherwise Iterables.find with a null default returns the
        // first profile whose code matches, or null.
        WfProfileFolder folder = getWorkflowProfileFolder(folderCode);
        if (folder != null)
        {
            return Iterables.find(folder.getProfiles(), (Predicate)new HasCode.HasCodeFilter(profileCode), null);
        }
        return null;
    }

    @Override
    public WfProfileFolder getWorkflowProfileFolder(String code)
    {
        return (WfProfileFolder)cacheNode.getMultiProperty(WF_PROFILE_FOLDER, code);
    }

    @Override
    public Collection<WfProfileFolder> getWorkflowProfileFolders()
    {
        return cacheNode.<String, WfProfileFolder>getMultiPropertyData(WF_PROFILE_FOLDER).values();
    }

    @Override
    @PostConstruct
    public void init()
    {
        // Runs after injection. The synchronizer reports whether any node has already initialized
        // the service; if so, only initCluster runs here, otherwise this node performs the full
        // init0.
        initSync.sync("metainfoService", new ClusterServiceSynchronization.Initializer()
            {
                @Override
                public void initialize(boolean isServiceInitializedOnAnyNode)
                {
                    if (isServiceInitializedOnAnyNode)
                    {
                        LOG.info("Cluster: Metainfo was initialized already");

                        initCluster();
                    }
                    else
                    {
                        init0();
                    }
                }
            });
    }

    /**
     * Полная инициализация метаинформации
     */
    public void init0()
    {
        // Cleared first so isInitialized reports false while loading runs.
        initialized = false;
        // If a step throws, the exception still propagates to the caller after the finally block
        // sets the flag.
        try
        {
            // Registering properties, running the initializers and persisting all metaclasses
            // share one transaction, and persist runs after the initializers have filled the
            // cache. A runtime exception from any of them rolls the transaction back.
            TransactionTemplate tt = new TransactionTemplate(txManager);
            tt.execute(new TransactionCallback<Void>()
            {
                @Override
                public Void doInTransaction(TransactionStatus status)
                {
                    initCacheNode(cacheNode);
                    processInitializers();
                    persister.persist(getMetaClasses());
                    return null;
                }
            });
            // These run after the template has committed. The version is stamped through its own
            // transaction, then security, the simple-search map (which reads every metaclass) and
            // attribute groups are initialized.
            updateVersion();
            securityService.init();
            initSimpleSearchMetainfo();
            attributeGroupService.init();
        }
        finally
        {
            // выставляем признак инициализации в любом случае
            initialized = true;
        }
    }

    @Override
    public void initCacheNode(HierarchicalCacheNodeAdapter cacheNode)
    {
        // Registers the multi-property names on the node passed in, not necessarily this bean's
        // root; init0 calls it on the root before the initializers populate it.
        cacheNode.initMultiProperties(
                TIMER_DEFINITION,
                ESCALATION_SCHEME,
                THEMES,
                PERSONAL_SETTINGS,
                WF_PROFILE_FOLDER,
                RELATIONS,
                CATALOGS,
                METACLASSES
                , INTERFACE_SETTINGS
                , NAVIGATION_SETTINGS
                , MOBILE_SETTINGS
                , ADVLIST_PROPERTIES
                );
    }

    public void initSimpleSearchMetainfo()
    {
        Map<ClassFqn, MetaClassSearchWrapper> simpleSearchMetainfo = Maps.newHashMap();
        // Builds a fresh map, skipping abstract metaclasses and those without declared search
        // settings. Storing it replaces the whole property, so entries from an earlier build are
        // dropped.
        for (MetaClass mc : getMetaClasses())
        {
            if (mc.isAbstract())
            {
                continue;
            }
            MetaClassSearchWrapper mcsw = new MetaClassSearchWrapper(mc);
            if (isMetaClassHasDeclaredSearchSettings(mcsw))
            {
                LOG.debug("Put metaClass = '{}' to metainfoCache of simpleSearch", mc.getTitle());
                simpleSearchMetainfo.put(mc.getFqn(), mcsw);
            }
        }
        LOG.info("Process initializing metainfoCache of simpleSearch");
        cacheNode.putProperty(SIMPLE_SEARCH_METAINFO, simpleSearchMetainfo);
    }

    @Override
    public boolean isInitialized()
    {
        return initialized;
    }

    @Override
    public boolean isMetaclassExists(ClassFqn fqn)
    {
        // Path check on the lowercased fqn, so it agrees with getMetaClass on case.
        return cacheNode.hasChild(getMetaClassPath(fqn));
    }

    @Override
    public Collection<Relation> queryRelations(ClassFqn left, ClassFqn right)
    {
        return relationService.queryRelations(left, right);
    }

    @Override
    public void saveAdvListProperties(AdvListProperties properties)
    {
        LOG.info("Adding " + properties);
        // Stored under the key equal to the property name, the same key getAdvListProperties
        // reads.
        cacheNode.putMultiProperty(ADVLIST_PROPERTIES, ADVLIST_PROPERTIES, properties);
    }

    public void saveCatalog(CatalogImpl catalog)
    {
        // Persists only; the cache is not touched here.
        persister.persistCatalog(catalog);
    }

    @Override
    public void saveInterfaceSettings(InterfaceSettings interfaceSettings)
    {
      LOG.info("Adding " + interfaceSettings);
      // Single entry keyed by the property name, read back by getInterfaceSettings and
      // getProductName.
      cacheNode.putMultiProperty(INTERFACE_SETTINGS, INTERFACE_SETTINGS, interfaceSettings);
    }

    public void saveMetaClass(MetaClassImpl metaClass)
    {
        // Persists only; cache changes must already have been made on the view.
        persister.persist(metaClass);
    }

    @Override
    public void saveMobileSettings(MobileSettings settings)
    {
        LOG.info("Adding mobile settings");
        // Single entry keyed by the property name, read back by getMobileSettings.
        cacheNode.putMultiProperty(MOBILE_SETTINGS, MOBILE_SETTINGS, settings);
    }

    @Override
    public void saveNavigationSettings(NavigationSettingsValue settings)
    {
        LOG.info("Adding {}", settings);
        // Single entry keyed by the property name, read back by getNavigationSettings.
        cacheNode.putMultiProperty(NAVIGATION_SETTINGS, NAVIGATION_SETTINGS, settings);
    }

    @Override
    public void setJavaClass(ClassFqn fqn, Class<?> javaClass)
    {
        // Sets the Java class on a fresh view of the node; an unknown fqn throws in getMetaClass.
        getMetaClass(fqn).setJavaClass(javaClass);
    }

    /**
     * Устанавливает информацию о расположении интерфейса (UI) для метакласса.
     *
     * @param fqn Идентификатор метакласса.
     * @param code Код расположения интерфейса.
     * @param ui Информация о содержимом расположения.
     * @param store Признак необходимости сохранения сведений в БД.
     * @param system True -- расположение относится к интерфейсу системы, false -- к интерфейсу пользователя.
     */
    public void setUIForm(ClassFqn fqn, String code, Content ui, boolean store, boolean system)
    {
        // The cache is written before persisting, and with store false only the cache changes. The
        // new form becomes visible to getNullableUiForm for this class and for descendants that
        // have no form of their own under that code.
        MetaClassImpl metaClass = getMetaClass(fqn);
        metaClass.getCacheNode().putMultiProperty(system ? "uisystem" : "uiuser", code, ui);
        if (store)
        {
            persister.persistUI(fqn, code, ui);
        }
    }

    public void updateSimpleSearchMetainfo(MetaClass mc)
    {
        // Works on the map already stored by initSimpleSearchMetainfo, changes it in place and
        // puts the same map back. A metaclass that no longer has declared settings is removed.
        // Unlike the initial build, abstract metaclasses are not skipped here.
        Map<ClassFqn, MetaClassSearchWrapper> simpleSearchMetainfo = (Map<ClassFqn, MetaClassSearchWrapper>)cacheNode
                .getProperty(SIMPLE_SEARCH_METAINFO);
        MetaClassSearchWrapper mcsw = new MetaClassSearchWrapper(mc);
        if (isMetaClassHasDeclaredSearchSettings(mcsw))
        {
            simpleSearchMetainfo.put(mc.getFqn(), mcsw);
        }
        else
        {
            simpleSearchMetainfo.remove(mcsw.getFqn());
        }
        LOG.info("Refresh metainfoCache of simpleSearch: metaClass = '{}'", mc.getTitle());
        cacheNode.putProperty(SIMPLE_SEARCH_METAINFO, simpleSearchMetainfo);
    }

    /**
     * Валидация длины кода элемента в МетаИнфо.
     *
     * @param code Код.
     */
    public void validateIdLength(String code)
    {
        // The limit is 14 as counted by StringUtilities.length: a 15-character code throws, while
        // a 14-character code passes.
        if (StringUtilities.length(code) > 14)
        {
            throw new ClassMetainfoServiceException(messages.getMessage("MetaClassImpl.maxIdLengthExceeded", code,
                    14));
        }
    }

    protected void initCluster()
    {
        LOG.info("Cluster: Run cluster initializers");

        // Set before the cluster initializers run, unlike init0, so the service reports
        // initialized while they work and even if they throw.
        initialized = true;

        TransactionTemplate tt = new TransactionTemplate(txManager);
        // Only the cluster initializer list runs inside the transaction. Security then gets its
        // cluster-specific init, while attribute groups get the same init as on the first node.
        tt.execute(new TransactionCallback<Void>()
        {
            @Override
            public Void doInTransaction(TransactionStatus status)
            {
                processClusterInitializers();
                return null;
            }
        });

        securityService.initCluster();
        attributeGroupService.init();
    }

    protected void processClusterInitializers()
    {
        // Runs in list order; an exception stops the loop and rolls back the transaction opened in
        // initCluster.
        for (IServiceInitializer<MetainfoServiceBean> initializer : cluserInitializers)
        {
            LOG.info("Process initializing " + initializer.getClass());
            initializer.initialize(this);
        }
    }

    protected void processInitializers()
    {
        // подсчитаем время работы иниицализации
        StopWatch sw = new StopWatch("processInitializers");

        // Each initializer runs in list order as a StopWatch task named by its simple class name.
        // The timing summary is logged only at debug level. A thrown exception stops the remaining
        // initializers and propagates into init0's transaction.
        for (IServiceInitializer<MetainfoServiceBean> initializer : initializers)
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

    protected void updateVersion()
    {
        // Runs through TransactionRunner with the NEW type, because the version cache is
        // transactional. The stored value is the current time in milliseconds.
        TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
        {
            @Override
            public void run()
            {
                versionCacheNode.put(METAINFO_VERSION_KEY, System.currentTimeMillis());
            }
        });
    }

    private boolean isMetaClassHasDeclaredSearchSettings(MetaClassSearchWrapper mcsw)
    {
        // No settings at all gives false. A class-level fqn with any settings gives true. A case
        // fqn needs at least one attribute or metaclass setting marked declared. For example, a
        // case with two attribute settings, neither declared, is left out of the simple-search
        // map.
        if (mcsw.getMetaClassSettings().isEmpty() && mcsw.getAttributeSettings().isEmpty())
        {
            return false;
        }
        if (mcsw.getFqn().isClass())
        {
            return true;
        }
        for (SearchSettingWrapper ss : CollectionUtils.union(mcsw.getAttributeSettings(), mcsw.getMetaClassSettings()))
        {
            if (ss.isDeclared())
            {
                return true;
            }
        }
        return false;
    }

}
