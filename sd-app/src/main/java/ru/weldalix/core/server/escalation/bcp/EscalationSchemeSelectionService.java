/*
 * Chooses the escalation schemes that apply to a business object and rebuilds its planned
 * escalation events. Schemes come from "esc" value-map catalog items linked to the object's
 * metaclass or its parent class. If neither has any value maps and none were removed, the schemes
 * from metainfo are used instead. The object's attributes named in the rows are mapped to a DTO,
 * turned into strings and matched by EscalationSchemeValueMapRowSetFilter, and the UUIDs in the
 * target column become schemes. reselect and recalcEscalationEvents first drop and flush existing
 * escalation events, then create new events for each qualifying timer attribute.
 */
package ru.weldalix.core.server.escalation.bcp;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.transaction.TransactionManager;

import org.apache.log4j.Logger;
import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.ICoreBO;
import ru.weldalix.core.server.catalog.valuemap.AttrReference;
import ru.weldalix.core.server.catalog.valuemap.AttrValue;
import ru.weldalix.core.server.catalog.valuemap.VMapValueConverter;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItemDao;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItemImpl;
import ru.weldalix.core.server.catalog.valuemap.ValueMapRow;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.common.AccessorWithRawValue;
import ru.weldalix.core.server.escalation.EscalationSchemeValue;
import ru.weldalix.core.server.events.EventService;
import ru.weldalix.core.server.jta.ds.CommitSynchronization;
import ru.weldalix.core.server.mapper.MappingContext;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.plannedevent.PlannedEventService;
import ru.weldalix.core.server.timer.BackTimer;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.server.EscalationSchemeExtractor;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.TimerAttributeType;

@Singleton
@Component
public class EscalationSchemeSelectionService
{
    private static final Logger logger = Logger.getLogger(EscalationSchemeSelectionService.class);
    /**
     * Properties that the mapping may put into the DTO but that are skipped during string
     * conversion, so they never take part in row matching.
     */
    private static final Set<String> NOT_CONVERT_PROPERTY = ImmutableSet.of(
            "hasMasterProblem",
            "hasSlaveProblems", "card_caption");
    /**
     * Keeps only schemes whose state equals "on"; a null scheme or any other state is rejected.
     * addEscalationEvents combines it with the caller's predicate.
     */
    public static final Predicate<EscalationSchemeValue> ENABLED_SCHEME_FILTER = new Predicate<EscalationSchemeValue>() 
    {
        @Override
        public boolean apply(EscalationSchemeValue input)
        {
            if(input == null)
            {
                return false;
            }
            return "on".equals(input.getState());
        }
    };
    @Inject
    MetainfoService metainfoService;
    @Inject
    PlannedEventService plannedEventService;
    @Inject
    AccessorHelper accessorHelper;
    @Inject
    SessionFactory sessionFactory;
    @Inject
    EventService eventService;
    @Inject
    TransactionManager txManager;
    @Inject
    ValueMapCatalogItemDao<ValueMapCatalogItemImpl> dao;
    @Inject
    MappingService mapperService;
    @Inject
    VMapValueConverter valueConverter;
    @Inject
    EscalationSchemeExtractor escalationSchemeExtractor;
    @Inject
    I18nUtil i18nUtil;
    @Inject
    SpringContext springContext;

    /**
     * Возвращает схемы эскалации, подходящие для объекта
     * @param metaClass метакласс объекта
     * @param currentObject объект
     * @return схемы эскалации
     */
    public Collection<EscalationSchemeValue> getEscalationSchemes(MetaClass metaClass, ICoreBO currentObject)
    {
        // null and empty mean different things here: null means no value maps exist and none were
        // removed, so every scheme from metainfo is a candidate; empty means value maps were
        // removed, so no scheme applies.
        Collection<ValueMapCatalogItemImpl> valueMaps = findValueMaps(metaClass);
        if(valueMaps == null)
        {
            return metainfoService.getEscalationSchemes();
        }
        if(valueMaps.isEmpty())
        {
            return Lists.newArrayList();
        }
        // Gathers the column codes used in any row of any value map, target column included, so
        // the object is mapped only for attributes that the rows can test.
        Set<String> newValue = new HashSet<String>();
        for(ValueMapCatalogItemImpl value : valueMaps)
        {
            Set<ValueMapRow> rowSet = value.getRowSet();
            for(ValueMapRow row : rowSet)
            {
                for(Map.Entry<AttrReference, AttrValue> entry : row.asMap().entrySet())
                {
                    newValue.add(entry.getKey().getCode());
                }
            }
        }
        Map<String, String> objectValuesAsString = convertObjectValuesToString(currentObject,
                metaClass, newValue);
        // Each row is tested against the object's string values; findEscalationSchemes then takes
        // the target of the single matching row in each map.
        Predicate<ValueMapRow> suitableRowFilter = new EscalationSchemeValueMapRowSetFilter(
                objectValuesAsString);
        return findEscalationSchemes(valueMaps, suitableRowFilter);
    }

    /**
     * Пересчитать запланированные события эскалации для изменившихся таймеров
     * @param subject объект
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void recalcEscalationEvents(ICoreBO subject, Set<String> escDependsOnTimersChanges)
    {
        // Drops only the events tied to the changed timer codes, then re-adds only schemes
        // accepted by HasCodeFilter over the same codes. No escalationChanged event is sent. The
        // raw cast lets the code filter be combined with the scheme predicates.
        deleteEscalationEvents(subject, escDependsOnTimersChanges);
        addEscalationEvents(subject, (Predicate)new HasCode.HasCodeFilter(escDependsOnTimersChanges), false);
    }

    /**
     * Перевыбрать эскалации
     * @param subject объект
     */
    public void reselect(ICoreBO subject)
    {
        // Drops every escalation event of the object before re-adding all enabled schemes, so
        // nothing from the previous selection survives. The escalationChanged event is requested.
        deleteEscalationEvents(subject);
        addEscalationEvents(subject, Predicates.<EscalationSchemeValue> alwaysTrue(), true);
    }

    /**
     * Ищет вмапы эскалации для класса {@link MetaClass#getFqn()}, а также для класса
     * {@link ClassFqn#fqnOfClass()}.
     *
     * Порядок поиска следующий:
     * 1. Ищем для класса {@link MetaClass#getFqn()}. Если не пусто - возвращаем
     * 2. Если {@link MetaClass#getFqn()} это класс, то возвращаем null, если для него нет удаленных
     * вмапов, иначе пустую коллекцию
     * 3. Ищем для класса {@link ClassFqn#fqnOfClass()}. Если не пусто - возвращаем результат 
     * 4. Если нет удаленных вмапов ни для {@link ClassFqn#fqnOfClass()}, ни для
     * {@link MetaClass#getFqn()}, то вернем null - будут использованы схемы из метаинформации
     * 5. Иначе возвращаем пустую коллекцию, даже несмотря на то, что в метаинформации 
     * тоже может что-то быть.
     * @param metaClass
     * @return
     */
    Collection<ValueMapCatalogItemImpl> findValueMaps(MetaClass metaClass)
    {
        //1
        List<ValueMapCatalogItemImpl> valueMaps = dao
                .getByLinkedClassTypeRemoved(metaClass.getFqn(), "esc",
                        false);
        // An own, non-removed value map on the exact metaclass always wins. Parent-class maps are
        // then not consulted.
        if(!valueMaps.isEmpty())
        {
            return valueMaps;
        }
        //2
        if(metaClass.getFqn().isClass())
        {
            // A class-level fqn has no parent to fall back to, so only the presence of removed
            // maps decides between metainfo fallback (null) and no schemes (empty).
            return hasNoRemovedVMaps(metaClass.getFqn())?null:Collections.<ValueMapCatalogItemImpl> emptyList();
        }
        //3
        List<ValueMapCatalogItemImpl> parentValueMaps = dao
                .getByLinkedClassTypeRemoved(metaClass.getFqn().fqnOfClass(),
                        "esc", false);
        if(!parentValueMaps.isEmpty())
        {
            return parentValueMaps;
        }
        //4
        if(hasNoRemovedVMaps(metaClass.getFqn().fqnOfClass())
                && hasNoRemovedVMaps(metaClass.getFqn()))
        {
            // Removed maps on either the parent class or the type are enough to make the result
            // empty rather than null.
            return null;
        }
        //5
        return Collections.<ValueMapCatalogItemImpl> emptyList();
    }

    /**Добавляет события эскалации
     * @param currentObject объект - субъект эскалаций
     * @param escalationSchemePredicate предикат для эскалации
     */
    private void addEscalationEvents(ICoreBO currentObject,
            Predicate<EscalationSchemeValue> escalationSchemePredicate, boolean sendEscalationChangedEvent)
    {
        // Only backTimer attributes whose current value has a deadline or is paused are considered
        // (see EscalationTimerFilter).
        MetaClass metaClass = metainfoService.getMetaClass(currentObject.getMetaClass());
        Collection<Attribute> timerAttrs = Collections2.filter(metaClass.getAttributes(),
                new EscalationTimerFilter(currentObject, accessorHelper));
        // Copying into a HashSet evaluates the lazy filtered view once. Later per-timer filters
        // then work on a fixed set and do not re-run the predicates each time.
        Collection<EscalationSchemeValue> escalationSchemes = Sets
                .newHashSet(Collections2.filter(
                        getEscalationSchemes(metaClass, currentObject),
                        Predicates.<EscalationSchemeValue> and(ENABLED_SCHEME_FILTER,
                                escalationSchemePredicate)));
        Set<EscalationSchemeValue> totalEscalations = Sets.newHashSet();
        Set<String> timerCodes = Sets.newHashSet();

        for(Attribute attr : timerAttrs)
        {
            // Several attributes may share one timer definition code. Only the first attribute for
            // each code gets events, so one timer is never escalated twice.
            String timerCode = TimerAttributeType.class.cast(attr.getType().cast())
                    .getTimerDefinitionCode();
            if(timerCodes.contains(timerCode))
            {
                continue;
            }
            timerCodes.add(timerCode);
            // Narrows the selected schemes to those EscalationSchemeDefinedForTimerFilter accepts
            // for this timer code and metaclass. If nothing is left, no creator is built for this
            // timer.
            Collection<EscalationSchemeValue> schemesForAttr = Collections2.filter(escalationSchemes,
                    new EscalationSchemeDefinedForTimerFilter(timerCode, metaClass.getFqn()));
            if(schemesForAttr.isEmpty())
            {
                continue;
            }
            totalEscalations.addAll(schemesForAttr);
            // создание нового задания на эскалацию
            EscalationSchemePlannedEventCreator plannedEventCreator = springContext
                    .getBean(EscalationSchemePlannedEventCreator.class);
            plannedEventCreator.init(getBackTimer(attr, currentObject), currentObject, attr, sendEscalationChangedEvent);
            logEscalationChanges(schemesForAttr, attr, currentObject);
            CommonUtils.execute(schemesForAttr, plannedEventCreator);
        }
        // totalEscalations is the union of schemes that got events across all timers, and it is
        // reported only when reselecting.
        if(sendEscalationChangedEvent)
        {
            sendEscalationReselectionEvent(totalEscalations, currentObject);
        }
        // Flushes so the newly planned events are written within the current transaction.
        sessionFactory.getCurrentSession().flush();
    }

    /**
     * Конвертация строковые значения атрибутов объекта
     * @param object
     * @param metaClass
     * @param valueMapAttr
     * @return
     */
    private Map<String, String> convertObjectValuesToString(ICoreBO object, MetaClass metaClass,
            Collection<String> valueMapAttr)
    {
        DtObject dtObject = new SimpleDtObject();
        // The collected attribute codes are given as the DTO properties to map, which limits what
        // the mapper fills in.
        MappingContext ctx = new MappingContext(new DtoProperties(null, valueMapAttr));
        mapperService.transform(object, dtObject, ctx);
        Map<String, String> result = Maps.newHashMap();
        for(String property : dtObject.propertyNames())
        {
            if(NOT_CONVERT_PROPERTY.contains(property))
            {
                continue;
            }
            // Each remaining property is converted to its string form using its attribute
            // definition from the metaclass, giving the strings the row filter compares, e.g.
            // comma-separated values for collections.
            result.put(property, valueConverter.toString(false, metaClass.getAttribute(property),
                    dtObject.getProperty(property)));
        }
        return result;
    }

    private void deleteEscalationEvents(ICoreBO currentObject, Set<String> escDependsOnTimersChanges)
    {
        plannedEventService.dropEscalationEvents(sessionFactory.getCurrentSession(), currentObject.getUUID(),
                escDependsOnTimersChanges);
        // The flush pushes the deletions before addEscalationEvents creates replacements for the
        // same object.
        sessionFactory.getCurrentSession().flush();
    }

    private void deleteEscalationEvents(IUUIDIdentifiable currentObject)
    {
        plannedEventService.dropEscalationEvents(sessionFactory.getCurrentSession(), currentObject.getUUID());
        sessionFactory.getCurrentSession().flush();
    }

    private Collection<EscalationSchemeValue> findEscalationSchemes(Collection<ValueMapCatalogItemImpl> valueMaps,
            Predicate<ValueMapRow> suitableRowFilter)
    {
        // A set, so a scheme named by several value maps is returned once. A target such as
        // "u1,u2" contributes two UUIDs.
        Set<String> uuids = Sets.newHashSet();
        for(ValueMapCatalogItemImpl valueMap : valueMaps)
        {
            String escalationSchemeUUID = findEscalationSchemeUUIDInValueMap(valueMap, suitableRowFilter);

            if(escalationSchemeUUID != null)
            {
                uuids.addAll(Arrays.asList(escalationSchemeUUID.split(",")));
            }
        }
        // Collections2.transform returns a lazy view, so each UUID is resolved through
        // escalationSchemeExtractor whenever the result is iterated.
        return Collections2.transform(uuids, escalationSchemeExtractor);
    }

    private String findEscalationSchemeUUIDInValueMap(ValueMapCatalogItemImpl valueMap,
            Predicate<ValueMapRow> suitableRowFilter)
    {
        Collection<ValueMapRow> suitableRows = Collections2.filter(valueMap.getRowSet(), suitableRowFilter);
        // Exactly one matching row is required. With zero or with two or more matches the map's
        // default object is used, and a null default adds nothing.
        if(suitableRows.size() != 1)
        {
            return valueMap.getDefaultObject();
        }
        // The result is read from the target column, addressed as
        // AttrReference("escalationTargetData", true).
        return suitableRows.iterator().next().asMap()
                .get(new AttrReference("escalationTargetData", true)).getValue();
    }

    @SuppressWarnings("unchecked")
    private BackTimer getBackTimer(Attribute attr, ICoreBO currentObject)
    {
        return ((AccessorWithRawValue<ICoreBO, BackTimer>)accessorHelper.<ICoreBO> getAccessor(attr))
                .getRawValue(currentObject, attr);
    }

    private boolean hasNoRemovedVMaps(ClassFqn fqn)
    {
        // The third argument selects removed value maps, so this is true when none of them are
        // linked to the fqn.
        return dao.getByLinkedClassTypeRemoved(fqn, "esc", true)
                .isEmpty();
    }

    private void logEscalationChanges(Collection<EscalationSchemeValue> schemesForAttr, Attribute attr,
            ICoreBO currentObject)
    {
        List<String> escalationSchemeTitles = Lists.newArrayList(Collections2.transform(schemesForAttr,
                this.i18nUtil.getTitleExtractor()));
        // Titles are sorted so the same set of schemes always gives the same log line.
        Collections.sort(escalationSchemeTitles);
        String titles = StringUtilities.join(escalationSchemeTitles, ",");
        logger.info("add escalation [attribute = " + attr.getCode() + ", object = " + currentObject
                + ", schemes = [" + titles + "]]");
    }

    private void sendEscalationReselectionEvent(final Collection<EscalationSchemeValue> newSchemes,
            final IUUIDIdentifiable currentObject)
    {
        try
        {
            // The event is deferred to commit, so a rolled-back reselection sends nothing. Titles
            // are computed only when the commit happens.
            txManager.getTransaction().registerSynchronization(new CommitSynchronization()
            {
                @Override
                protected void onCommit()
                {
                    List<String> newSchemeTitles = Lists.newArrayList(Collections2.transform(newSchemes,
                            i18nUtil.getTitleExtractor()));
                    Collections.sort(newSchemeTitles);
                    eventService.txEvent("escalationChanged", currentObject, null,
                            newSchemeTitles.toString());
                }
            });
        }
        catch(Exception e)
        {
            // Failing to register the synchronization is only logged. The reselection itself
            // continues, without the event.
            logger.error(e.getMessage(), e);
        }
    }
}
