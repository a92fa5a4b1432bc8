/*
 * Serves client-side metainfo from data supplied by CachedMetaInfoJsonExtractor, building full
 * MetaClass objects lazily and caching them, and answers most asynchronous calls at once by
 * calling the callback directly. init must run first: it loads the version, relations and the lite
 * class map synchronously and requests security roles from the server asynchronously. getMetaClass
 * is the hub: it assembles a class from the extractor snapshot, the shared relation list and its
 * parent's relations, then stores it in both the full cache and the lite map. Form, date,
 * template, tool and role data go through the dispatcher, and object-list metainfo combines cached
 * classes, attribute groups and permitted types into one response.
 */
package ru.weldalix.metainfo.client;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Singleton;

import net.customware.gwt.dispatch.shared.BatchAction;
import net.customware.gwt.dispatch.shared.BatchResult;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.advlist.ObjectListTools;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.core.shared.dispatch.GetDtObjectTemplateAction;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.PermittedTypeUtils;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.dispatch2.GetCurrentDateAction;
import ru.weldalix.metainfo.shared.dispatch2.GetCurrentDateResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetFormAction;
import ru.weldalix.metainfo.shared.dispatch2.GetFormActionResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoForObjectListResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityRolesAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityRolesResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetToolsAction;
import ru.weldalix.metainfo.shared.dispatch2.GetToolsActionResponse;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassForOperator;
import ru.weldalix.metainfo.shared.elements.MetaClassForOperator_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfo.shared.filters.RelationFilters;
import ru.weldalix.metainfo.shared.pageinfo.PrecalculatedMetainfoForClass;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.RelObjectList;

/**
 * Сервис метаинформации, кеширующий метаклассы на клиенте.
 */
@Singleton
public class CachedMetainfoServiceAsync extends AbstractMetainfoServiceAsync implements MetainfoServiceSync
{
    /**
     * Adapts getMetaClass to a Guava Function so collections of ClassFqn can be turned into full
     * metaclasses, as getTargetStates does; being an instance field, it always resolves through
     * this cache.
     */
    Function<ClassFqn, MetaClass> EXTRACT_METACLASS = new Function<ClassFqn, MetaClass>()
    {
        @Override
        public MetaClass apply(ClassFqn input)
        {
            return getMetaClass(input);
        }
    };
    /**
     * Source of the version, relations, lite classes, per-class snapshots, relation indexes,
     * permitted-type changes, group info and settings.
     */
    @Inject
    private CachedMetaInfoJsonExtractor metaClassExtractor;

    /**
     * Minimum gap between server version checks: 1000 * 60 * 5 = 300000 ms, that is five minutes.
     */
    private static final long RELOAD_PERIOD = 1000 * 60 * 5;

    /**
     * Metainfo version read from the extractor in init; the version fetched in reloadIfNecessary
     * is compared against it.
     */
    private long version;
    /**
     * Time of the last version check in milliseconds; it starts at 0, so the first getMetaClass
     * call always triggers a check.
     */
    private long lastReload;
    /**
     * While true, getMetaClass builds nothing new and returns only what metaClassCache already
     * holds, possibly null.
     */
    private boolean reloaded;

    /**
     * Full metaclasses built on demand by getMetaClass; getMetaClasses() returns only these, not
     * every known class.
     */
    private Map<ClassFqn, MetaClass> metaClassCache = Maps.newHashMap();
    /**
     * Filled asynchronously by the roles response requested in init; it stays null until that
     * response arrives, and both role getters read it.
     */
    private List<Role> rolesCache;
    /**
     * Relations in extractor order; the positions returned by getRelationIndex index into this
     * list.
     */
    private List<Relation> relationsCache;
    /**
     * Created in init from the extractor's lite list; getMetaClass overwrites an entry with the
     * full MetaClass once built, so lookups here may yield either kind.
     */
    private Map<ClassFqn, MetaClassLite> fqnToMetaClassesLite;
    /**
     * Memo of precalculated group info per class, filled by getGroupInfo.
     */
    private Map<ClassFqn, PrecalculatedMetainfoForClass> fqnToGroupsInfo = Maps.newHashMap();
    /**
     * Per metaclass, a multimap from attribute code to the resolved permitted types, filled by
     * getPermittedTypes.
     */
    private Map<ClassFqn, HashMultimap<String, ClassFqn>> permittedTypes = Maps.newHashMap();

    /**
     * Settings loaded lazily by getSettings on first use.
     */
    private Settings settingsCached;

    /** {@inheritDoc} */
    @Override
    public void getContentInfo(ClassFqn fqn, String code, AsyncCallback<ContentInfo> callback)
    {
        // The form action is built with its first flag set to true and the given form code; the
        // decorator's apply extracts the ContentInfo from the response for the caller's callback.
        GetFormAction action = new GetFormAction(true, fqn, code);

        dispatch.execute(action, new CallbackDecorator<GetFormActionResponse, ContentInfo>(callback)
        {
            /** {@inheritDoc} */
            @Override
            protected ContentInfo apply(GetFormActionResponse result)
            {
                return result.getContentInfo();
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public List<MetaClassLite> getDescendantClasses(ClassFqn fqn, boolean incAncestor)
    {
        // Delegates to the inherited three-argument overload with a fresh copy of the lite map's
        // values, which include any full classes built since init.
        return getDescendantClasses(fqn, incAncestor, getLiteMetaClasses());
    }

    /** {@inheritDoc} */
    @Override
    public void getFullMetaInfo(Collection<ClassFqn> fqns, AsyncCallback<List<MetaClass>> callback)
    {
        // Answers at once from the cache; each fqn is built via getMetaClass, so an unknown fqn
        // puts a null at its position in the list.
        List<MetaClass> result = Lists.newArrayListWithCapacity(fqns.size());
        for (ClassFqn fqn : fqns)
        {
            result.add(getMetaClass(fqn));
        }
        callback.onSuccess(result);
    }

    /** {@inheritDoc} */
    @Override
    public void getFullMetaInfo(Predicate<MetaClassLite> filter, AsyncCallback<List<MetaClass>> callback)
    {
        List<MetaClassLite> metaClassesLite = Lists.newArrayList();
        List<MetaClass> result = Lists.newArrayList();
        // Filters the lite map first, so only matching classes are built into full metaclasses.
        CollectionUtils.select(fqnToMetaClassesLite.values(), filter, metaClassesLite);
        for (MetaClassLite clazz : metaClassesLite)
            result.add(getMetaClass(clazz.getFqn()));

        callback.onSuccess(result);
    }

    /** {@inheritDoc} */
    @Override
    public void getGlobalRoles(AsyncCallback<List<Role>> callback)
    {
        // Selects global roles from rolesCache, so this needs the roles response requested in init
        // to have arrived.
        callback.onSuccess(FunctionalIterables.make(rolesCache).select(new GlobalRolePredicate()).toList());
    }

    /** {@inheritDoc} */
    @Override
    public MetaClass getMetaClass(ClassFqn fqn)
    {
        // Runs the throttled version check before every lookup.
        reloadIfNecessary();

        MetaClass result = metaClassCache.get(fqn);
        // A class is built only once: a cache hit, or any miss while the reloaded flag is set, is
        // returned as is.
        if (null == result && !reloaded)
        {
            // An unknown class yields null without caching, so later calls query the extractor
            // again.
            MetaClassForOperator mcOperator = metaClassExtractor.getMetaClass(fqn.toString());
            if (mcOperator == null)
                return null;

            // Positions from getRelationIndex point into relationsCache; the call with true feeds
            // the incoming list and the call with false the outgoing list.
            List<Relation> incomingRelations = Lists.newArrayList();
            for (Integer pos : metaClassExtractor.getRelationIndex(fqn, true))
                incomingRelations.add(relationsCache.get(pos));
            List<Relation> outgoingRelations = Lists.newArrayList();
            for (Integer pos : metaClassExtractor.getRelationIndex(fqn, false))
                outgoingRelations.add(relationsCache.get(pos));

            // The parent is built or fetched first, recursively up the chain, and its relations
            // are appended after the class's own. Example: C with parent B with parent A yields
            // C's relations, then B's, then A's, since B's lists already end with A's.
            if (mcOperator.getParent() != null)
            {
                MetaClass parent = getMetaClass(mcOperator.getParent());
                incomingRelations.addAll(parent.getIncomingRelations());
                outgoingRelations.addAll(parent.getOutgoingRelation());
            }

            ((MetaClassForOperator_SnapshotObject)mcOperator).__init__incomingRelations(incomingRelations);
            ((MetaClassForOperator_SnapshotObject)mcOperator).__init__outgoingRelation(outgoingRelations);

            // The snapshot was cast to MetaClassForOperator_SnapshotObject just above to set its
            // relations before initMetaClass turns it into a MetaClass, so the extractor must
            // return that concrete type.
            result = MetaClassOperatorHelper.initMetaClass(mcOperator, this, metaClassExtractor);

            // Stored in both maps, so later lite lookups for this fqn return the full object.
            metaClassCache.put(fqn, result);
            fqnToMetaClassesLite.put(fqn, result);
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public void getMetaClass(ClassFqn fqn, AsyncCallback<MetaClass> callback)
    {
        callback.onSuccess(getMetaClass(fqn));
    }

    /** {@inheritDoc} */
    @Override
    public void getMetaClass(ClassFqn fqn, String form, IProperties contextProperties,
        AsyncCallback<Object[]> callback)
    {
        // Sends the form, current date and object template requests as one batch that rolls back
        // on exception; results come back by position 0, 1 and 2 in that order.
        MapProperties properties = CommonUtils.prepareForServerRequest(contextProperties);

        GetFormAction formAction = new GetFormAction(true, fqn, form, properties);
        GetCurrentDateAction dateAction = new GetCurrentDateAction();
        GetDtObjectTemplateAction templateAction = new GetDtObjectTemplateAction(fqn, properties, form);
        BatchAction batchAction = new BatchAction(BatchAction.OnException.ROLLBACK, formAction, dateAction,
            templateAction);

        dispatch.execute(batchAction, new CallbackDecorator<BatchResult, Object[]>(callback)
        {
            @Override
            protected Object[] apply(BatchResult result)
            {
                // Result layout: 0 the cached metaclass, 1 the form content, 2 the server date, 3
                // the template object, 4 the form permissions; slots 1 and 4 both come from the
                // form response at position 0.
                Object[] val = new Object[5];
                val[0] = getMetaClass(fqn);
                val[1] = result.<GetFormActionResponse> getResult(0, GetFormActionResponse.class).getContentInfo()
                    .getContent();
                val[2] = result.<GetCurrentDateResponse> getResult(1, GetCurrentDateResponse.class).getDate();
                val[3] = result.<GetDtObjectResponse> getResult(2, GetDtObjectResponse.class).getObj();
                val[4] = result.<GetFormActionResponse> getResult(0, GetFormActionResponse.class).getPermissions();

                return val;
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public Collection<MetaClass> getMetaClasses()
    {
        // Only classes already built by getMetaClass appear here, and the collection returned is
        // the cache map's live values view.
        return metaClassCache.values();
    }

    /** {@inheritDoc} */
    @Override
    public void getMetaClasses(AsyncCallback<List<MetaClassLite>> callback)
    {
        callback.onSuccess(getLiteMetaClasses());
    }

    /** {@inheritDoc} */
    @Override
    public List<MetaClassLite> getMetaClasses(Collection<ClassFqn> fqns)
    {
        // Keeps the input order and silently drops fqns missing from the lite map; entries may be
        // full MetaClass objects if already built.
        List<MetaClassLite> result = Lists.newArrayListWithCapacity(fqns.size());
        for (ClassFqn fqn : fqns)
        {
            if (fqnToMetaClassesLite.containsKey(fqn))
            {
                result.add(fqnToMetaClassesLite.get(fqn));
            }
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public void getMetaClasses(Collection<ClassFqn> fqns, AsyncCallback<List<MetaClassLite>> callback)
    {
        callback.onSuccess(getMetaClasses(fqns));
    }

    /** {@inheritDoc} */
    @Override
    public List<MetaClassLite> getMetaClasses(Predicate<? extends MetaClassLite> filter)
    {
        List<MetaClassLite> result = Lists.newArrayList();
        CollectionUtils.select(fqnToMetaClassesLite.values(), filter, result);
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public void getMetaClasses(Predicate<? extends MetaClassLite> filter, AsyncCallback<List<MetaClassLite>> callback)
    {
        callback.onSuccess(getMetaClasses(filter));
    }

    /** {@inheritDoc} */
    @Override
    public MetaClassLite getMetaClassLite(ClassFqn fqn)
    {
        // Returns null for an fqn unknown to the lite map; no extractor call is made here.
        return fqnToMetaClassesLite.get(fqn);
    }

    /** {@inheritDoc} */
    @Override
    public String getMetaClassTitle(ClassFqn fqn)
    {
        MetaClassLite metaClass = getMetaClassLite(fqn);
        if (null != metaClass)
            return metaClass.getTitle();

        // Falls back to the inherited lookup only when the class is not in the lite map.
        return super.getMetaClassTitle(fqn);
    }

    /** {@inheritDoc} */
    @Override
    public void getMetainfoForObjectList(final ObjectListBase content, final ClassFqn cardFqn,
        final AsyncCallback<GetMetainfoForObjectListResponse> callback)
    {
        // The response is filled synchronously and delivered either at once or, for advanced
        // lists, after the tools request returns.
        final GetMetainfoForObjectListResponse response = new GetMetainfoForObjectListResponse();

        // Builds every class matching the list's filter into a full metaclass.
        List<MetaClass> metaClasses = getMetaClassesForObjectList(content);

        response.setMetaClassesFqn(Sets.newHashSet(Collections2.transform(metaClasses, MetaClassLite.FQN_EXTRACTOR)));

        if (content instanceof RelObjectList)
        {
            // For a related-object list, the last reference in the attribute chain names the
            // attribute; with a single link its owner is the card's class, otherwise the class
            // stored in that reference. Example: chain [a] on card X looks up a on X, while chain
            // [a, b] looks up b on b's own class fqn.
            List<AttrReference> attrsChain = ((RelObjectList)content).getAttributesChain();
            AttrReference ar = attrsChain.get(attrsChain.size() - 1);
            ClassFqn fqn = attrsChain.size() == 1
                                                  ? cardFqn
                                                  : ar.getClassFqn();

            // Permitted types unknown to the lite map are dropped by getMetaClasses before the fqn
            // set and the add-button check use them.
            List<MetaClassLite> permittedTypes = getMetaClasses(getMetaClass(fqn).getAttribute(ar.getAttrCode())
                .getType().getPermittedTypes());
            response.setPermittedTypes(Sets.newHashSet(Collections2.transform(permittedTypes,
                MetaClassLite.FQN_EXTRACTOR)));

            response.setReferencedAttribute(getMetaClass(fqn).getAttribute(ar.getAttrCode()));
            response.setHasAddButton(hasAddButtonForRelObjectList(content, cardFqn, metaClasses, permittedTypes));
        }
        else
        {
            response.setHasAddButton(hasAddButton(content, metaClasses));
        }

        // The list's class goes first, so its group attributes win over same-fqn attributes of
        // subtypes, and getTargetStates, when forClass is true, reads it as the first fqn.
        MetaClass metaClassOfClass = getMetaClass(content.getFqnOfClass());
        List<MetaClass> metaClasses2 = Lists.newArrayList(metaClasses);
        metaClasses2.add(0, metaClassOfClass);

        // attributeCodes is filled in step with the map and keeps the first-seen order that the
        // HashMap cannot.
        List<String> attributeCodes = Lists.newArrayList();
        Map<String, Attribute> attributes = getAttributesForObjectList(content, metaClasses2, attributeCodes);
        response.setAttributes(attributes);
        response.setAttributeCodes(attributeCodes);
        response.setEditableInListsOverrides(MetainfoUtils.getEditableInListsOverridesMap(metaClasses2, attributes));

        // Set only when the list's class has a removalDate attribute; otherwise the field stays
        // unset.
        if (metaClassOfClass.hasAttribute("removalDate"))
            response.setRemovalDateAttribute(metaClassOfClass.getAttribute("removalDate"));

        if (ObjectListBase.PresentationType.ADVLIST.getCode().equals(content.getPresentation()))
        {
            response.setTargetStates(getTargetStates(content.getEnvelopingFqn().isClass(),
                Collections2.transform(metaClasses2, MetaClassLite.FQN_EXTRACTOR)));

            // The caller's callback fires only from this success handler, after tools and toolbar
            // features are set on the response.
            dispatch.execute(new GetToolsAction(Lists.newArrayList(content.getFqns())),
                new BasicCallback<GetToolsActionResponse>()
                {
                    /** {@inheritDoc} */
                    @Override
                    protected void handleSuccess(GetToolsActionResponse toolsResponse)
                    {
                        response.setTools(toolsResponse.getTools());
                        response.setToolBarFeatures(toolsResponse.getToolBarFeatures());
                        callback.onSuccess(response);
                    }
                });
        }
        else
        {
            callback.onSuccess(response);
        }
    }

    @Override
    public void getParentRelation(ClassFqn fqn, final AsyncCallback<Collection<Relation>> callback)
    {
        // Returns a filtered view over the class's outgoing relations, inherited ones included,
        // keeping those RelationFilters.isParent accepts.
        Collection<Relation> relations = getMetaClass(fqn).getOutgoingRelation();
        Collection<Relation> parents = Collections2.filter(relations, RelationFilters.isParent());

        callback.onSuccess(parents);
    }

    /**
     * Resolves permitted types by walking up the parent chain: the parent's resolved set is
     * copied, then this class's changes from the extractor are applied in order. Each change
     * string has a one-character prefix: '-' removes the fqn that follows, and any other prefix
     * adds it. Example: parent set {A, B} with changes ["-A", "+C"] gives {B, C}. A null fqn,
     * reached above the root, gives the empty set.
     */
    public Set<ClassFqn> getPermittedTypes(ClassFqn metaClassFqn, String attrCode)
    {
        if (metaClassFqn == null)
        {
            return Collections.emptySet();
        }
        // Each metaclass gets its own multimap on first use.
        if (!permittedTypes.containsKey(metaClassFqn))
            permittedTypes.put(metaClassFqn, HashMultimap.<String, ClassFqn> create());

        HashMultimap<String, ClassFqn> metaClassPermittedTypes = permittedTypes.get(metaClassFqn);
        // Results are memoized per attribute code; an empty result leaves no key in the multimap,
        // so it is recomputed on every call.
        if (!metaClassPermittedTypes.containsKey(attrCode))
        {
            Set<String> permittedTypeChanges = metaClassExtractor.getPermittedTypesChanges(metaClassFqn, attrCode);
            Set<ClassFqn> parentPermittedTypes = Sets.newHashSet(getPermittedTypes(
                getMetaClassLite(metaClassFqn).getParent(), attrCode));
            for (String permittedTypeChange : permittedTypeChanges)
            {
                String fqn = permittedTypeChange.substring(1);
                if (permittedTypeChange.charAt(0) == '-')
                {
                    parentPermittedTypes.remove(ClassFqn.parse(fqn));
                }
                else
                {
                    parentPermittedTypes.add(ClassFqn.parse(fqn));
                }
            }
            metaClassPermittedTypes.putAll(attrCode, parentPermittedTypes);
        }
        // Returns the multimap's set for this code, not a copy.
        return metaClassPermittedTypes.get(attrCode);
    }

    /** {@inheritDoc} */
    @Override
    public void getPermittedTypes(final ClassFqn fqn, final String attr,
        AsyncCallback<Collection<MetaClassLite>> callback)
    {
        // Resolves the attribute's permitted fqns to lite classes, dropping any not in the lite
        // map.
        Attribute attribute = getMetaClass(fqn).getAttribute(attr);
        Collection<MetaClassLite> metaClasses = getMetaClasses(attribute.getType().getPermittedTypes());
        callback.onSuccess(metaClasses);
    }

    /** {@inheritDoc} */
    @Override
    public void getPermittedTypesFqn(Attribute attr, AsyncCallback<Collection<ClassFqn>> callback)
    {
        callback.onSuccess(attr.getType().getPermittedTypes());
    }

    /** {@inheritDoc} */
    @Override
    public void getPermittedTypesFqn(AttrReference attr, AsyncCallback<Collection<ClassFqn>> callback)
    {
        // The reference resolves to class fqn and code, then to the full attribute, then to its
        // type's permitted fqns.
        getPermittedTypesFqn(attr.getClassFqn(), attr.getAttrCode(), callback);
    }

    /** {@inheritDoc} */
    @Override
    public void getPermittedTypesFqn(ClassFqn fqn, String attr, AsyncCallback<Collection<ClassFqn>> callback)
    {
        getPermittedTypesFqn(getMetaClass(fqn).getAttribute(attr), callback);
    }

    /** {@inheritDoc} */
    @Override
    public void getPermittedTypesFqn(Iterable<ClassFqn> fqns, String attr,
        AsyncCallback<Collection<ClassFqn>> callback)
    {
        // Collects the union of the attribute's permitted types over all given classes, each of
        // which must have the attribute, then passes it through
        // PermittedTypeUtils.removeUnnecessaryTypes.
        HashSet<ClassFqn> result = Sets.newHashSet();
        for (ClassFqn fqn : fqns)
        {
            result.addAll(getMetaClass(fqn).getAttribute(attr).getType().getPermittedTypes());
        }
        result = PermittedTypeUtils.removeUnnecessaryTypes(result);

        callback.onSuccess(result);
    }

    /** {@inheritDoc} */
    @Override
    public void getRelations(Predicate<Relation> filter, AsyncCallback<Collection<Relation>> callback)
    {
        // A null filter hands back the cached list itself, while a filter yields a new list.
        if (null == filter)
        {
            callback.onSuccess(relationsCache);
            return;
        }
        callback.onSuccess(Lists.newArrayList(Iterables.filter(relationsCache, filter)));
    }

    /** {@inheritDoc} */
    @Override
    public Settings getSettings()
    {
        // Loaded once; a null from the extractor is not remembered and leads to another load on
        // the next call.
        if (null == settingsCached)
        {
            settingsCached = metaClassExtractor.getSettings();
        }
        return settingsCached;
    }

    /** {@inheritDoc} */
    @Override
    public void getSettings(AsyncCallback<Settings> callback)
    {
        callback.onSuccess(getSettings());
    }

    /** {@inheritDoc} */
    @Override
    public void getSystemRoles(String domain, AsyncCallback<List<Role>> callback)
    {
        // Like getGlobalRoles, this relies on rolesCache from init; SystemRolePredicate selects
        // roles by the given domain.
        callback.onSuccess(FunctionalIterables.make(rolesCache).select(new SystemRolePredicate(domain)).toList());
    }

    /**
     * Инициализировать метаинфу.
     * 
     * @param readyState управление готовностью
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void init(ReadyState readyState)
    {
        // The roles request is asynchronous and tied to readyState, while the steps below run
        // synchronously, so version, relations and the lite map are ready when init returns but
        // rolesCache may not be.
        dispatch.execute(new GetSecurityRolesAction(), new BasicCallback<GetSecurityRolesResponse>(readyState)
        {
            /** {@inheritDoc} */
            @Override
            protected void handleSuccess(GetSecurityRolesResponse value)
            {
                rolesCache = (List)value.get();
            }
        });

        version = metaClassExtractor.getVersion();
        relationsCache = metaClassExtractor.getRelations();

        List<MetaClassLite> metaClassesLite = metaClassExtractor.getMetaClassesLite();
        // A fresh map replaces any earlier one, dropping full classes stored there, though
        // metaClassCache keeps its entries.
        fqnToMetaClassesLite = Maps.newHashMap();
        for (MetaClassLite lite : metaClassesLite)
        {
            fqnToMetaClassesLite.put(lite.getFqn(), lite);
        }

    }

    protected void reloadIfNecessary()
    {
        // Throttle: returns until RELOAD_PERIOD has passed since the last check. Example: a check
        // at t = 1000000 ms blocks further checks until t reaches 1300000 ms.
        if (lastReload + RELOAD_PERIOD > System.currentTimeMillis())
            return;
        // The timestamp is set before the request, so calls made while it is pending send no more
        // requests.
        lastReload = System.currentTimeMillis();
        getMetainfoVersion(new AsyncCallback<Long>()
        {
            // lastReload is already updated when a failure arrives, so the next check still waits
            // a full period.
            @Override
            public void onFailure(Throwable caught)
            {
                // nop out
            };

            @Override
            public void onSuccess(Long result)
            {
                if (result <= version) // если версия на сервере не новее, то ничего не делаем
                    return;
            }
        });
    }

    /**
     * Collects the attributes of the list's attribute group from each class in order, skipping
     * classes without that group; the first attribute seen for an fqn string wins, and its code is
     * appended to attributeCodes in the same order.
     */
    private Map<String, Attribute> getAttributesForObjectList(ObjectListBase content,
        Collection<MetaClass> metaClasses, List<String> attributeCodes)
    {
        Map<String, Attribute> attributes = Maps.newHashMap();
        for (MetaClass metaClass : metaClasses)
        {
            if (!metaClass.getAttributeGroupCodes().contains(content.getAttributeGroup()))
            {
                continue;
            }
            for (Attribute attr : metaClass.getGroupAttributes(content.getAttributeGroup()))
            {
                if (attributes.containsKey(attr.getFqn().toString()))
                {
                    continue;
                }
                attributes.put(attr.getFqn().toString(), attr);
                attributeCodes.add(attr.getFqn().toString());
            }
        }
        return attributes;
    }

    private PrecalculatedMetainfoForClass getGroupInfo(ClassFqn fqn)
    {
        // containsKey is used rather than a null check, so a null from the extractor is memoized
        // too.
        if (!fqnToGroupsInfo.containsKey(fqn))
        {
            PrecalculatedMetainfoForClass attrsForClass = metaClassExtractor.getAttrsForClass(fqn.toString());
            fqnToGroupsInfo.put(fqn, attrsForClass);
        }
        return fqnToGroupsInfo.get(fqn);
    }

    private List<MetaClassLite> getLiteMetaClasses()
    {
        // Copies the values, so callers can change the list without touching the map.
        return Lists.newArrayList(fqnToMetaClassesLite.values());
    }

    private List<MetaClass> getMetaClassesForObjectList(ObjectListBase content)
    {
        // Iteration follows the HashMap's order, so the resulting list has no defined order.
        Predicate<MetaClassLite> filter = ObjectListTools.getMetaClassesFilter(content);

        List<MetaClass> result = Lists.newArrayList();
        for (MetaClassLite metaClassLite : fqnToMetaClassesLite.values())
        {
            if (filter.apply(metaClassLite))
            {
                result.add(getMetaClass(metaClassLite.getFqn()));
            }
        }

        return result;
    }
    
    /**
     * For a class-level list only the first fqn matters, and its class's precalculated group info
     * supplies the states; otherwise each fqn is built into a full metaclass and the states are
     * computed across them.
     */
    private HashMap<String, ArrayList<String>> getTargetStates(boolean forClass, Collection<ClassFqn> fqns)
    {
        if (forClass)
        {
            ClassFqn fqn = fqns.iterator().next();
            return getGroupInfo(fqn.fqnOfClass()).getTargetStates();
        }
        else
        {
            Collection<MetaClass> metaClasses = FunctionalIterables.make(fqns).transform(EXTRACT_METACLASS)
                .toCollection();
            return PrecalculatedMetainfoForClass.getTargetStates(metaClasses);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean hasAddButton(ObjectListBase content, Collection<MetaClass> shownTypesAndSubtypesMetaClasses)
    {
        // Only active classes count toward the add button.
        Collection<MetaClass> metaClasses = Collections2.filter(shownTypesAndSubtypesMetaClasses,
            MetaClassLite.MetaClassLitePredicates.active());

        // нет активных метаклассов - добавлять нечего
        if (null == metaClasses || metaClasses.isEmpty())
            return false;

        // если список по такому классу, что добавлять нечего
        if (metaClasses.size() == 1 && metaClasses.iterator().next().getFqn().isClass())
            return false;

        // если в списке выбраны все доступные для создания классы
        if (content.getClazz() == null && content.getCase().size() == metaClasses.size())
            return false;

        // Reached when there are active classes, not just a single class-level one, and either the
        // list has a class set or its case count differs from the active count. Example: no class,
        // two selected cases and three active classes gives true.
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean hasAddButtonForRelObjectList(ObjectListBase content, ClassFqn cardFqn,
        Collection<MetaClass> shownTypesAndSubtypesMetaClasses, Collection<? extends MetaClassLite> permittedTypes)
    {
        // Indexes the permitted lite classes by fqn for the active check below.
        Map<ClassFqn, MetaClassLite> permittedTypesMap = CollectionUtils.convertToMap(permittedTypes,
            MetaClassLite.FQN_EXTRACTOR, (Function)new CommonUtils.NoFunction());
        Set<ClassFqn> shownTypesAndSubtypes = Sets.newHashSet(Collections2.transform(shownTypesAndSubtypesMetaClasses,
            MetaClassLite.FQN_EXTRACTOR));

        List<AttrReference> attrChain = ((RelObjectList)content).getAttributesChain();
        // условия когда показ кнопки не нужен:
        // длина цепочки не 1, или у связанного атрибута не тип "Обратные бизнес-объекты",
        // или включен показ дочерних списков для вложенных связей, или в списке нет разрешенных классов, по
        // которым создается новый объект
        if (attrChain.size() != 1)
            return false;

        if (((RelObjectList)content).isShowRelatedWithNested())
            return false;

        Attribute attribute = getMetaClass(cardFqn).getAttribute(attrChain.get(0).getAttrCode());
        if (!"backBOLinks".equals(attribute.getType().getCode()))
            return false;

        // With no class chosen on the list, at least one type must be permitted, shown in the list
        // and active; otherwise no button. Example: permitted {A, B}, shown {B, C}, with B
        // inactive, gives false.
        if (((RelObjectList)content).getClazz() == null)
        {
            Set<ClassFqn> permittedTypesFqn = permittedTypesMap.keySet();
            Collection<ClassFqn> casesIntersection = Sets.intersection(permittedTypesFqn, shownTypesAndSubtypes);
            Collection<ClassFqn> activeCasesIntersection = Lists.newArrayList();
            for (ClassFqn fqn : casesIntersection)
            {
                if (MetaClassLite.MetaClassLitePredicates.active().apply(permittedTypesMap.get(fqn)))
                    activeCasesIntersection.add(fqn);
            }
            if (activeCasesIntersection.isEmpty())
                return false;
        }

        // Passing all checks above still leaves the general rule of hasAddButton to decide.
        return hasAddButton(content, shownTypesAndSubtypesMetaClasses);
    }
}
