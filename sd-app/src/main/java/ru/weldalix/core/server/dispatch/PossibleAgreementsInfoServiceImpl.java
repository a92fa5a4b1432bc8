/*
 * Computes which agreements and services fit a possible-agreements action, and builds DTO maps and
 * folder maps for them. getAgreementServiceInfo runs the steps in a fixed order. Agreements are
 * loaded first, and services are found from the agreement ids. Multimaps of call cases,
 * service-agreement links and folders are then filled, DTOs are built from those multimaps, and
 * folder DTOs are built from the DTO maps. All per-request state lives in one
 * AgreementServiceInfo, created per call. Separately, a shared cache guarded by striped per-key
 * locks offers get, put and remove.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.google.common.util.concurrent.Striped;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.infinispan.CacheImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.BOLinksFiltrationUtils;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.ICoreBO;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.bo.agreement.Agreement;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.bo.service.SlmService;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.script.ScriptServiceException;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.settings.SCParameters;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;

@Component
public class PossibleAgreementsInfoServiceImpl implements PossibleAgreementsInfoService
{
    /**
     * Per-call result holder; every key in its maps and multimaps is an object UUID.
     * LinkedHashMultimap keeps insertion order and stores each key-value pair once, so a link
     * returned twice by a query is recorded once.
     */
    protected class AgreementServiceInfo
    {
        GetPossibleAgreementsAction<?> action;
        SCParameters settings;

        Multimap<String, ClassFqn> serviceCallCases = LinkedHashMultimap.create();
        Multimap<String, String> serviceAgreements = LinkedHashMultimap.create();
        Multimap<String, String> agreementServices = LinkedHashMultimap.create();
        Multimap<String, String> objectFolders = LinkedHashMultimap.create();

        HashMap<String, DtObject> agreementsDto = Maps.newHashMap();
        HashMap<String, DtObject> servicesDto = Maps.newHashMap();
        HashMap<String, DtObject> agreementFolders = Maps.newHashMap();
        HashMap<String, DtObject> serviceFolders = Maps.newHashMap();
    }

    private final Logger LOG = LoggerFactory.getLogger(PossibleAgreementsInfoServiceImpl.class);
    /**
     * Upper bound on the agreements loaded for one action. The query asks for one row more than
     * this, so 32769 returned ids mean the limit was exceeded.
     */
    private static final int MAX_AGREEMENT_COUNT = 32768;

    // Запросы с IN-условием разбиваем на пачки по 1000 элементов.
    private static final int IN_BATCH_SIZE = 1000;

    /**
     * Selects ids of non-removed services linked to at least one agreement in the batch. The
     * exists subquery filters rather than joins, so each service id appears at most once per
     * batch.
     */
    private static final String LIST_SERVICE_IDS_BY_AGREEMENTS_QUERY = "select service.id from slmService service where service.removed=:removed \n" +
            "and exists ( from slmService service1 inner join service1.agreements agreement1 WHERE service.id=service1.id and agreement1.id in (:agreementIds)) \n";

    /**
     * Same as the query above, but the service must also have at least one of the given call
     * cases.
     */
    private static final String LIST_SERVICE_IDS_BY_AGREEMENTS_AND_CASES_QUERY = "select service.id from slmService service where service.removed=:removed \n" +
            "and exists ( from slmService service1 inner join service1.agreements agreement1 WHERE service.id=service1.id and agreement1.id in (:agreementIds)) \n"
            +
            " and exists ( from slmService service2 inner join service2.callCases callCase1 " +
            "WHERE service.id=service2.id and callCase1.id in (:callCases))";

    /**
     * The %s is filled with a class id. Each row is a pair of object id and folder id, counting
     * only non-removed folders.
     */
    private static final String LIST_FOLDER_IDS_QUERY = "select obj.id, folder.id from %s obj inner join obj.folders folder where obj.id in (:ids) and folder.removed = false";

    @Inject
    private MetainfoService metainfoService;
    @Inject
    private IPrefixObjectLoaderService objectLoaderService;
    @Inject
    private BOLinksFiltrationUtils filtrationUtils;

    @Inject
    private HandlerUtils handlerUtils;

    @Inject
    private ru.weldalix.metainfo.server.spi.dispatch.HandlerUtils metainfoHandlerUtils;

    @Inject
    private ResolverUtils resolverUtils;

    @Inject
    @Named("sessionFactory")
    private SessionFactory sessionFactory;

    @Inject
    @Named("agreementServiceCache")
    private CacheImpl<Object, Object> cache;

    @Inject
    private DaoFactory daoFactory;

    /**
     * Ten lazily created weak lock stripes. Equal keys always get the same lock, but unrelated
     * keys can share a stripe and then block each other.
     */
    private Striped<Lock> locks = Striped.lazyWeakLock(10);

    @Override
    public AgreementServiceInfo getAgreementServiceInfo(GetPossibleAgreementsAction<?> action)
    {

        AgreementServiceInfo info = new AgreementServiceInfo();
        info.action = action;
        // отфильтровываем концепции, оставляя только типы обращений
        if (action.getPossibleServiceCalls() != null)
            action.setPossibleServiceCalls(
                    Lists.newArrayList(Collections2.filter(action.getPossibleServiceCalls(), ClassFqn.CASE_PREDICATE)));

        StopWatch sw = new StopWatch("GetPossibleAgreementsActionHandlerBase");
        sw.start("settings");
        // Settings are read first because every later step consults info.settings.
        info.settings = metainfoHandlerUtils.getSettings().getScParameters();
        sw.stop();

        sw.start("aggrements");
        // Agreements must be loaded before services, since services are searched by agreement ids.
        Collection<Agreement> agreements = getAgreements(action, info);
        sw.stop();

        sw.start("services");
        Collection<SlmService> services = getServices(action, agreements, info);
        sw.stop();

        sw.start("initValues");
        // These multimaps must be filled before any DTO is built, because create reads call cases,
        // links and folders from them.
        initAgreementsValues(info, agreements);
        initServicesValues(info, agreements, services);
        sw.stop();

        sw.start("agreements dto");
        // Agreement DTOs must exist before service DTOs: create keeps only those service
        // agreements that are keys of agreementsDto.
        info.agreementsDto = getAgreementsDto(agreements, info);
        sw.stop();

        sw.start("services dto");
        info.servicesDto = getServicesDto(services, info);
        sw.stop();

        sw.start("agreements folders dto");
        // Folders are built from the DTO maps, so services dropped by create (no call cases) get
        // no folder entry.
        info.agreementFolders = getAgreementFolders(info);
        sw.stop();

        sw.start("services folders dto");
        info.serviceFolders = getServiceFolders(info);
        sw.stop();

        if (LOG.isDebugEnabled())
            LOG.debug(sw.prettyPrint());

        return info;
    }

    /**
     * @param key
     *            - ключ
     */
    @Override
    public Object getFromCache(Object key)
    {
        // Taking the key's lock serialises this read with putInCache and release on the same key
        // and on any key sharing its stripe.
        Lock lock = getLock(key);
        try
        {
            lock.lock();
            return cache.get(key);
        }
        finally
        {
            lock.unlock();
        }
    }

    @Override
    public void putInCache(Object key, Object value)
    {
        // Same stripe as getFromCache and release for this key, so a put never interleaves with a
        // read or removal of that key.
        Lock lock = getLock(key);
        try
        {
            lock.lock();
            cache.put(key, value);
        }
        finally
        {
            lock.unlock();
        }
    }

    @Override
    public void release(Object key)
    {
        // Removes the entry under the key's lock.
        Lock lock = getLock(key);
        try
        {
            lock.lock();
            cache.remove(key);
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Builds a DTO from uuid, title and class fqn; obj must be an ICoreBO or the cast fails. A
     * service with no recorded call cases yields null. Its agreement list is cut to agreements
     * that have DTOs: a service linked to a1 and a2, with only a1 in agreementsDto, gets ["a1"].
     * An agreement's service list is not cut this way. Folders are added only when the folders
     * setting is on.
     */
    private DtObject create(Object obj, AgreementServiceInfo info)
    {
        ICoreBO bo = (ICoreBO)obj;
        SimpleDtObject dto = new SimpleDtObject(bo.getUUID(), bo.getTitle(), metainfoService.getClassFqn(bo));

        if (obj instanceof SlmService)
        {
            // служба без найденных типов обращений не подходит, DTO не возвращается
            SlmService service = (SlmService)obj;
            Collection<ClassFqn> cases = Lists.newArrayList(info.serviceCallCases.get(service.getUUID()));
            if (cases.isEmpty())
                return null;
            dto.setProperty("callCases", cases);
            Collection<String> agreements = Lists.newArrayList(info.serviceAgreements.get(service.getUUID()));
            agreements.retainAll(info.agreementsDto.keySet());
            dto.setProperty("agreements", agreements);

        }
        if (obj instanceof Agreement)
        {
            Agreement agreement = (Agreement)obj;
            ArrayList<String> services = Lists.newArrayList(info.agreementServices.get(agreement.getUUID()));
            dto.setProperty("services", services);
        }
        if (info.settings.getAgreementServiceEditPrs().isWithFolders())
        {
            List<String> folders = Lists.newArrayList(info.objectFolders.get(bo.getUUID()));
            dto.setProperty("folders", folders);
        }
        return dto;
    }

    /**
     * Wraps create for Guava transforms. With Collections2.transform the result is a lazy view, so
     * create runs only when that view is iterated.
     */
    private Function<Object, DtObject> createFunction(final AgreementServiceInfo info)
    {
        return new Function<Object, DtObject>()
        {
            @Override
            public DtObject apply(Object obj)
            {
                return create(obj, info);
            }
        };
    }

    /**
     * The fqn is read from the "metaClass" property. A script error is logged and gives an empty
     * list, which makes filterObjects drop every object.
     */
    private List<Object> executeScript(IProperties properties, Script script)
    {
        try
        {
            ClassFqn fqn = (ClassFqn)properties.getProperty("metaClass");
            return filtrationUtils.getObjectsFromScript(script, properties, fqn);
        }
        catch (ScriptServiceException e)
        {
            LOG.error("Error calculating possible values for 'agreement/service': " + e.getMessage(), e);
            return Collections.<Object>emptyList();
        }
    }

    /**
     * фильтрация переданной коллекции скриптом
     *
     * @param objs
     * @param action
     * @param script
     * @return Collection<T>
     */
    private <T extends IUUIDIdentifiable> Collection<T> filterObjects(Collection<T> objs,
            GetPossibleAgreementsAction<?> action, Script script)
    {
        // Without filtration properties the collection is returned unfiltered.
        IProperties filtrationProperties = action.getFiltrationProperties();
        if (filtrationProperties == null)
            return objs;

        List<Object> scriptResult = executeScript(filtrationProperties, script);

        List<String> scriptResultAsUUIDs = CollectionUtils.transformList(scriptResult, UuidHelper.SAFE_UUID_EXTRACTOR);

        // Matching is by UUID, so script results that are other instances of the same objects
        // still match. Predicates.in over a list checks each UUID by linear scan. Survivors are
        // then obtained again through the resolver from their UUIDs.
        Collection<String> objsUUIDS = Collections2.transform(objs, UuidHelper.SAFE_UUID_EXTRACTOR);
        Collection<String> filteredObjectsUUIDS = CollectionUtils.select(objsUUIDS, Predicates.in(scriptResultAsUUIDs));

        return CollectionUtils.asArrayList(resolverUtils.resolvCollection("boLinks", filteredObjectsUUIDS));
    }

    private HashMap<String, DtObject> getAgreementFolders(AgreementServiceInfo info)
    {
        return getFolders(info.agreementsDto, "agreement", info.settings);
    }

    private Collection<Agreement> getAgreements(GetPossibleAgreementsAction<?> action, AgreementServiceInfo info)
    {
        // When call case is the main setting, an agreement list is produced only if exactly one
        // non-class case was chosen. Zero or several choices give an empty set.
        ClassFqn serviceCallFqn = getPossibleServiceCall(action);
        // если тип обращения главный, а единственный тип не выбран, соглашений нет
        if (info.settings.getOrderScSetting().isCaseMain() && (null == serviceCallFqn || serviceCallFqn.isClass()))
            return Sets.newHashSet();

        String clientUUID = action.getClientUUID();
        // The client is loaded only for a non-empty uuid. Employee maps to "recipients", OU to
        // "recipientsOU" and Team to "recipientTeam". Any other type, or no client, leaves
        // agreements unrestricted by recipient.
        IUUIDIdentifiable client = !StringUtilities.isEmpty(clientUUID) ? objectLoaderService.get(clientUUID) : null;

        HCriteria criteria = HHelper.create().addSource(Constants.Agreement.FQN.toString());
        criteria.addColumn("id");
        criteria.add(HRestrictions.eq(criteria.getProperty("removed"), Boolean.FALSE));
        String recipientAttr = client instanceof Employee ? "recipients"
                : (client instanceof OU ? "recipientsOU"
                        : client instanceof Team ? "recipientTeam" : null);
        if (null != recipientAttr)
        {
            // The correlated exists keeps agreements whose recipient collection contains the
            // client, without multiplying rows through the join.
            HCriteria subCriteria = HHelper.createOverCriteria(criteria).addSource(Constants.Agreement.FQN.toString());
            HCriteria recipient = subCriteria.addInnerJoin(recipientAttr);
            subCriteria.add(HRestrictions.eqProperty(criteria.getProperty("id"), subCriteria.getProperty("id")));
            subCriteria.add(HRestrictions.eq(recipient, client));
            criteria.add(HRestrictions.exists(subCriteria));
        }
        // One extra row lets the size check below tell "exactly at the limit" from "over the
        // limit".
        criteria.setMaxResults(MAX_AGREEMENT_COUNT + 1);

        @SuppressWarnings("unchecked")
        Collection<Long> ids = criteria.createQuery(sessionFactory.getCurrentSession())
                .setCacheable(true).list();

        if (ids.size() > MAX_AGREEMENT_COUNT)
            throw new OperationException("agreement max count exceeded");

        IDao<Agreement> dao = daoFactory.get(Constants.Agreement.FQN);
        Collection<Agreement> agreements = dao.listByIds(ids);

        // The script filter runs only when filtering is enabled and a script is set.
        Script script = info.settings.getAgreementsFiltrationScript();
        if (info.settings.isFilterAgreements() && null != script)
            agreements = filterObjects(agreements, action, script);

        return agreements;
    }

    private HashMap<String, DtObject> getAgreementsDto(Collection<Agreement> agreements, AgreementServiceInfo info)
    {
        // No null filter is needed here, unlike getServicesDto, because create returns null only
        // for SlmService instances.
        Collection<DtObject> dtos = Collections2.transform(agreements, createFunction(info));
        return Maps.newHashMap(CollectionUtils.index(dtos, (Function)CommonUtils.UUIDExtractor.INSTANCE));
    }

    private HashMap<String, DtObject> getFolders(HashMap<String, DtObject> objects, String classId,
            SCParameters settings)
    {
        // With folders off or no objects, an empty map is returned without calling handlerUtils.
        if (!settings.getAgreementServiceEditPrs().isWithFolders() || objects.isEmpty())
            return Maps.newHashMap();
        return handlerUtils.getFolders(objects, classId);
    }

    private Lock getLock(Object key)
    {
        return locks.get(key);
    }

    private ClassFqn getPossibleServiceCall(GetPossibleAgreementsAction<?> action)
    {
        List<ClassFqn> possibles = action.getPossibleServiceCalls();
        // Only a list of exactly one element yields a case; null, empty or several give null.
        return (null != possibles && possibles.size() == 1) ? possibles.get(0) : null;
    }

    private HashMap<String, DtObject> getServiceFolders(AgreementServiceInfo info)
    {
        return getFolders(info.servicesDto, "slmService", info.settings);
    }

    private Collection<SlmService> getServices(GetPossibleAgreementsAction<?> action, Collection<Agreement> agreements,
            AgreementServiceInfo info)
    {
        // With services disabled in settings, no services are queried and the service maps stay
        // empty.
        if (!info.settings.getAgreementServiceSetting().isWithServices())
            return Collections.emptyList();

        ArrayList<ClassFqn> possibleCallCases = action.getPossibleServiceCalls();
        // True only if the list holds at least one case. With an empty list the query without call
        // cases is used.
        boolean withCallCases = possibleCallCases != null
                && !ObjectUtils.isEmpty(Collections2.filter(possibleCallCases, ClassFqn.CASE_PREDICATE));
        // A TreeSet sorts and deduplicates agreement ids. 2500 ids become batches of 1000, 1000
        // and 500, so three queries run. Their results are merged into a HashSet, so a service
        // found in several batches is kept once. With no agreements no query runs and serviceIds
        // stays empty.
        Set<Long> agreementIds = (Set)CollectionUtils.transform(agreements,
                Functions.compose(UuidHelper.TO_ID, (Function)CommonUtils.UUIDExtractor.INSTANCE),
                Sets.<Long>newTreeSet());

        Collection<Long> serviceIds = Sets.newHashSet();
        for (List<Long> batch : Lists.partition(Lists.newArrayList(agreementIds), IN_BATCH_SIZE))
        {
            String hql = withCallCases ? LIST_SERVICE_IDS_BY_AGREEMENTS_AND_CASES_QUERY
                    : LIST_SERVICE_IDS_BY_AGREEMENTS_QUERY;
            Query query = sessionFactory.getCurrentSession().createQuery(hql);
            query.setBoolean("removed", false);
            query.setParameterList("agreementIds", batch);
            if (withCallCases)
            {
                // The whole possibleCallCases list is bound, not only its case elements.
                query.setParameterList("callCases", possibleCallCases);
            }

            Collection<Long> batchServices = query.setCacheable(true).list();
            serviceIds.addAll(batchServices);
        }

        IDao<SlmService> dao = daoFactory.get(Constants.SlmService.FQN);
        Collection<SlmService> services = dao.listByIds(serviceIds);

        // Same optional script filtering as for agreements, using the services settings.
        Script script = info.settings.getServicesFiltrationScript();
        if (info.settings.isFilterServices() && null != script)
            services = filterObjects(services, action, script);

        return services;
    }

    private HashMap<String, DtObject> getServicesDto(Collection<SlmService> services, AgreementServiceInfo info)
    {
        // Services for which create returned null (no call cases) are dropped before indexing by
        // UUID.
        Collection<DtObject> dtos = FunctionalIterables.make(services).transform(createFunction(info))
                .filter(Predicates.<DtObject>notNull()).toList();
        return Maps.newHashMap(CollectionUtils.index(dtos, (Function)CommonUtils.UUIDExtractor.INSTANCE));
    }

    private void initAgreementsValues(AgreementServiceInfo info, Collection<Agreement> agreements)
    {
        // Agreements need only folder data, so nothing is loaded when there are no agreements or
        // folders are off.
        if (agreements.isEmpty() || !info.settings.getAgreementServiceEditPrs().isWithFolders())
            return;

        ArrayList<Long> ids = Lists.newArrayList(CollectionUtils.transform(agreements,
                Functions.compose(UuidHelper.TO_ID, (Function)CommonUtils.UUIDExtractor.INSTANCE)));
        Collections.sort(ids);
        initFolders(info, Constants.Agreement.FQN, ids);
    }

    /**
     * Loads folders per batch of at most 1000 ids. Each row's object id and folder id are turned
     * into UUIDs with the class id and "folder". An object with no non-removed folders gets no
     * entry.
     */
    private void initFolders(AgreementServiceInfo info, ClassFqn fqn, List<Long> ids)
    {
        if (!info.settings.getAgreementServiceEditPrs().isWithFolders())
            return;

        for (List<Long> batch : Lists.partition(ids, IN_BATCH_SIZE))
        {
            String listQuery = String.format(LIST_FOLDER_IDS_QUERY, fqn.getId());
            Query query = sessionFactory.getCurrentSession().createQuery(listQuery);
            query.setParameterList("ids", batch);
            query.setCacheable(true);

            @SuppressWarnings("unchecked")
            List<Object[]> objs = query.list();
            for (Object[] row : objs)
            {
                String uuid = UuidHelper.toUuid((Long)row[0], fqn.getId());
                String folderUUID = UuidHelper.toUuid((Long)row[1], "folder");
                info.objectFolders.put(uuid, folderUUID);
            }
        }
    }

    /**
     * For each batch of service ids, fetches pairs of service id and non-removed agreement id. A
     * pair is kept only if its agreement is among the loaded agreements, and it is then stored in
     * both directions. The check compares UUIDs built by toUuid with the "agreement" prefix
     * against those extracted from the entities.
     */
    private void initServiceAgreements(Collection<Agreement> agreements, ArrayList<Long> ids, AgreementServiceInfo info)
    {
        Set<String> aggreementUUIDs = Sets.newHashSet(CommonUtils.extractUuids(agreements));
        for (List<Long> batch : Lists.partition(ids, IN_BATCH_SIZE))
        {
            HCriteria criteria = HHelper.create();
            criteria = criteria.addSource(Constants.SlmService.FQN.toString());
            HCriteria agreement = criteria.addInnerJoin("agreements");
            //@formatter:off
            criteria.addColumn(criteria.getProperty("id"))
                    .addColumn(agreement + ".id");
            
            criteria.add(HRestrictions.in(criteria.getProperty("id"), batch));
            
            criteria.add(HRestrictions.eq(agreement.getProperty("removed"), false));

            List<Object[]> objs = criteria
                                        .createQuery(sessionFactory.getCurrentSession())
                                        .setCacheable(true).list();
            //@formatter:on
            for (Object[] row : objs)
            {
                String serviceUUID = UuidHelper.toUuid((Long)row[0], "slmService");
                String agreementUUID = UuidHelper.toUuid((Long)row[1], "agreement");
                if (aggreementUUIDs.contains(agreementUUID))
                {
                    info.serviceAgreements.put(serviceUUID, agreementUUID);
                    info.agreementServices.put(agreementUUID, serviceUUID);
                }
            }
        }
    }

    /**
     * Each row is a service id and the joined call case, read as a ClassFqn. A service without
     * call cases gets no entry, which later makes create drop it.
     */
    private void initServiceCallCases(ArrayList<Long> ids, AgreementServiceInfo info)
    {
        for (List<Long> batch : Lists.partition(ids, IN_BATCH_SIZE))
        {
            HCriteria criteria = HHelper.create();
            criteria = criteria.addSource(Constants.SlmService.FQN.toString());
            HCriteria join = criteria.addInnerJoin("callCases");
            criteria.addColumn(criteria.getProperty("id")).addColumn(join);
            criteria.add(HRestrictions.in(criteria.getProperty("id"), batch));

            @SuppressWarnings("unchecked")
            List<Object[]> objs = criteria.createQuery(sessionFactory.getCurrentSession())
                                          .setCacheable(true).list();

            for (Object[] row : objs)
            {
                String uuid = UuidHelper.toUuid((Long)row[0], "slmService");
                ClassFqn fqn = (ClassFqn)row[1];
                info.serviceCallCases.put(uuid, fqn);
            }
        }
    }

    /**
     * Does nothing when no services were found. Otherwise the sorted service ids drive three
     * loads: call cases, agreement links and folders. All must finish before DTOs are built.
     */
    private void initServicesValues(AgreementServiceInfo info, Collection<Agreement> agreements,
            Collection<SlmService> services)
    {
        if (services.isEmpty())
            return;

        ArrayList<Long> ids = Lists.newArrayList(CollectionUtils.transform(services,
                Functions.compose(UuidHelper.TO_ID, (Function)CommonUtils.UUIDExtractor.INSTANCE)));
        Collections.sort(ids);
        initServiceCallCases(ids, info);
        initServiceAgreements(agreements, ids, info);
        initFolders(info, Constants.SlmService.FQN, ids);
    }
}
