/*
 * Decides whether values submitted from an object card differ from the stored values of a domain
 * object. isObjectChanged goes through the submitted attributes one at a time and reads each
 * current value through AccessorHelper. It then runs an ordered chain of lenient comparisons: the
 * first test that finds the pair equal moves on to the next attribute, and the first test that
 * finds a difference returns true. checkIfObjectChangedInTransaction first loads the object by
 * uuid inside a transaction. The overload that takes dependency sets also reports a change when
 * either set holds a uuid.
 */
package ru.weldalix.core.server.dispatch;

import groovy.lang.GString;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.hibernate.collection.internal.PersistentBag;
import org.hibernate.proxy.HibernateProxy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.catalog.servicetime.ServiceTimeExclusion;
import ru.weldalix.core.server.catalog.servicetime.ServiceTimePeriod;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.script.spi.AggregateContainerWrapper;
import ru.weldalix.core.shared.AggregateContainer;
import ru.weldalix.core.shared.AggregateValue;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Утилитный класс для проверки изменений на карточке
 * 
 */
@Component
public class EditObjectServiceUtils
{
    /**
     * Used only to log, at debug level, the message of a metainfo exception that ends the
     * comparison.
     */
    private static final Logger LOG = LoggerFactory.getLogger(EditObjectServiceUtils.class.getName());

    /**
     * Reads current attribute values: without permission checks for ordinary attributes, and
     * through getAttributeValue for the parent.
     */
    @Inject
    private AccessorHelper accessor;
    
    /**
     * Backs the TransactionTemplate that checkIfObjectChangedInTransaction builds on each call.
     */
    @Inject
    private PlatformTransactionManager txManager;
    
    /**
     * Resolves the uuid passed to checkIfObjectChangedInTransaction into the domain object that is
     * compared.
     */
    @Inject
    private IPrefixObjectLoaderService loader;

    /**
     * Проверяет данные карточки на изменения в транзакции
     * 
     * @param properties - карта изменений карточки, ключ: название атрибута
     * @param uuid - uuid проверяемого объекта
     * 
     * @return true - данные объекта были изменены
     */
    public Boolean checkIfObjectChangedInTransaction(MapProperties properties, String uuid)
    {
        // PROPAGATION_REQUIRED joins a surrounding transaction or starts a new one, so the object
        // is loaded and its values are read within one transaction.
        TransactionTemplate tt = new TransactionTemplate(txManager);
        tt.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
        return tt.execute(new TransactionCallback<Boolean>()
        {
            @Override
            public Boolean doInTransaction(TransactionStatus status)
            {
                IUUIDIdentifiable obj = loader.get(uuid);
                return isObjectChanged(properties, obj);
            }
        });
    }
    
    /**
     * Проверяет данные объекта на изменения
     * 
     * @param properties - карта изменений объекта, ключ: название атрибута
     * @param obj - доменный объект с оригиналом данных
     * 
     * @return true - данные объекта были изменены
     */
    @Transactional
    public boolean isObjectChanged(MapProperties properties, IUUIDIdentifiable obj)
    {
        Map<String, Object> newProperties = new HashMap<String, Object>();
        // A null properties map is treated as empty, and an empty map returns false without
        // reading obj at all.
        newProperties = properties != null ? properties.asMap() : Collections.emptyMap();
        if (newProperties.isEmpty())
            return false;

        try
        {
            // Returns true at the first attribute that differs, so later entries are not examined
            // once a change is found.
            for (Map.Entry<String, Object> entry : newProperties.entrySet())
            {
                Object newAttrValue = entry.getValue();
                Object currentAttrValue = null;

                // A String parentUUID is compared with the object's parent attribute, not read as
                // an attribute of its own. A non-String value under this key goes through the
                // general chain below.
                if (newAttrValue instanceof String && "parentUUID".equals(entry.getKey()))
                {
                    if (!equalsParentUuid((String)newAttrValue, obj))
                        return true;
                }
                else
                {
                    // The read skips permission checks, so attributes the current user cannot see
                    // are still compared.
                    currentAttrValue = accessor.getAttributeValueWithoutPermission(obj, entry.getKey());

                    // Also true when one side is a ClassFqn and the other is null, so clearing or
                    // setting a metaclass is never counted as a change.
                    if (equalsMetaClasses(newAttrValue, currentAttrValue))
                        continue;
    
                    // Compares trimmed text with null read as empty, so "  " against null or " a"
                    // against "a" counts as unchanged.
                    if (equalsStrings(currentAttrValue, newAttrValue))
                        continue;

                    // Runs before the generic collection check. A true result means a stored
                    // service-time entry no longer matches its submitted copy.
                    if (checkServiceTime(newAttrValue, currentAttrValue))
                        return true;
                    // Collections of the same size are compared element by element after proxies
                    // are unwrapped and identifiable elements are reduced to UUIDs.
                    if (equalsCollections(newAttrValue, currentAttrValue))
                        continue;
                    
                    if (equalsNullAndEmptyCollection(newAttrValue, currentAttrValue))
                        continue;
                    
                    // A one-element Set is treated as equal to the plain value it holds.
                    if (equalsSetAndObject(newAttrValue, currentAttrValue))
                        continue;
    
                    if (newAttrValue instanceof String && StringUtilities.isEmptyTrim((String)newAttrValue)
                            && currentAttrValue == null)
                    {
                        newAttrValue = null;
                    }
    
                    // For every key other than responsible this check passes, so only that
                    // attribute can end the loop here.
                    if (!equalsResponsible(entry.getKey(), newAttrValue, currentAttrValue))
                    {
                        return true;
                    }
    
                    // A Date and a Timestamp holding the same millisecond are equal even though
                    // their classes differ.
                    if (equalsDateAndTimestamp(currentAttrValue, newAttrValue))
                        continue;
                    
                    // Values that are neither an AggregateContainer nor a wrapper become null
                    // before the comparison, so a difference is found here only when an aggregate
                    // value is involved.
                    if(!equalsAggregates(currentAttrValue, newAttrValue))
                    {
                        return true;
                    }
                    
                    // Final fallback, reached only when none of the lenient tests above matched.
                    if (!ObjectUtils.equalsDeep(currentAttrValue, newAttrValue))
                    {
                        return true;
                    }
                }
            }
        }
        catch (ClassMetainfoServiceException e)
        {
            // An attribute whose metainfo cannot be resolved is reported as a change rather than
            // skipped.
            LOG.debug(e.getMessage());
            return true;
        }
        // Reached only when every submitted entry passed one of the equality tests.
        return false;
    }
    
    /**
     * Проверяет данные объекта на изменения с учетом изменения зависимостей
     * 
     * @param properties - карта изменений карточки объекта, ключ: название атрибута
     * @param obj - доменный объект с оригиналом данных
     * @param excludedDependentUuids - uuid объектов, с которых снимается зависимость
     * @param includedDependentUuids - uuid объектов, к которым устанавливается зависимость
     * 
     * @return true - если данные объекта были изменены или задан хотя бы один uuid в наборах зависимостей
     */
    public boolean isObjectChanged(MapProperties properties,
            IUUIDIdentifiable obj,
            Set<String> excludedDependentUuids,
            Set<String> includedDependentUuids)
    {
        // проверяем обычные изменения самого объекта
        if (isObjectChanged(properties, obj))
            return true;
        
        // Once the attributes match, any uuid in either dependency set still counts as a change.
        // False is returned only when both sets are empty.
        if (CollectionUtils.isEmpty(excludedDependentUuids) && CollectionUtils.isEmpty(includedDependentUuids))
            return false;

        return true;
    }
    
    /**
     * Handles only a submitted Set against a stored PersistentBag; any other pair returns false
     * and is left to the later checks. Each stored entry is matched by UUID against the submitted
     * periods and exclusions, and true is returned at the first stored entry whose values are not
     * found. If no submitted element yields a usable UUID entry, the result is false.
     */
    private boolean checkServiceTime(Object objNew, Object objCurrent)
    {
        if (objNew instanceof Set<?> && objCurrent instanceof PersistentBag)
        {
            Map<String, Map<String, Object>> newServiceTimeExclusions = getServiceTimeValues((Set<Object>)objNew);
            if (newServiceTimeExclusions.isEmpty())
            {
                return false;
            }
            else
            {
                Iterator<Object> iter = ((PersistentBag)objCurrent).iterator();
                while (iter.hasNext())
                {
                    Object serviceTime = iter.next();
                    if (!isServiceTimeValueAlreadyExists(serviceTime,newServiceTimeExclusions))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }  

    /**
     * Both sides are unproxied and reduced to UUIDs first, so entities compare by identity instead
     * of by field values.
     */
    private <T> boolean compareElementByElement(Collection<T> collection1, Collection<T> collection2)
    {
        return  ru.weldalix.commons.server.utils.ObjectUtils.collectionsDeepEquals(getUnproxiedObjects(collection1), getUnproxiedObjects(collection2), false);
    }

    /**
     * Both sides are converted to AggregateValue (ou, team and employee UUIDs) before the
     * comparison, so a container and its script wrapper can compare equal.
     */
    private boolean equalsAggregates(Object currentAttrValue, Object newAttrValue)
    {
        AggregateValue currentValue = object2AggregateValue(currentAttrValue);
        AggregateValue newValue = object2AggregateValue(newAttrValue);

        return ObjectUtils.equals(currentValue, newValue); 
    }

    /**
     * Sizes are checked first, so collections of different sizes fall through to the later checks
     * instead of being called equal. A non-collection on either side also returns false.
     */
    private <T> boolean equalsCollections(Object obj1, Object obj2)
    {
        if (obj1 instanceof Collection && obj2 instanceof Collection)
        {
            Collection<T> collection1 = (Collection<T>)obj1;
            Collection<T> collection2 = (Collection<T>)obj2;
            
            boolean isSizesEqual = collection1.size() == collection2.size();
            if(!isSizesEqual)
            {
                return false;
            }
            
            return compareElementByElement(collection1, collection2);
        }
        return false;
    }

    /**
     * Timestamp extends Date, so a pair of Timestamps also passes the type test. For example,
     * Date(1000) against Timestamp(1000) gives 1000 == 1000, which is equal.
     */
    private boolean equalsDateAndTimestamp(Object obj1, Object obj2)
    {
        if ((obj1 instanceof Date && obj2 instanceof Timestamp) || (obj2 instanceof Date && obj1 instanceof Timestamp))
        {
            long time1 = obj1 instanceof Date ? ((Date)obj1).getTime() : ((Timestamp)obj1).getTime();
            long time2 = obj2 instanceof Date ? ((Date)obj2).getTime() : ((Timestamp)obj2).getTime();
            return time1 == time2;
        }
        return false;
    }

    /**
     * Returns true when either side is a ClassFqn and the other is null, or when the two are
     * deeply equal. Pairs without a ClassFqn always return false.
     */
    private boolean equalsMetaClasses(Object obj1, Object obj2)
    {
        boolean isOneOfObjectsClassFqn = obj1 instanceof ClassFqn || obj2 instanceof ClassFqn;
        boolean isOneOfClassFqnsNull = obj1 == null || obj2 == null;
        if (isOneOfObjectsClassFqn)
        {
            return isOneOfClassFqnsNull || ObjectUtils.equalsDeep(obj1, obj2);
        }
        return false;
    }

    /**
     * Null on either side matches an empty collection on the other, in both directions.
     */
    private <T> boolean equalsNullAndEmptyCollection(Object obj1, Object obj2)
    {
        if (obj1 == null && obj2 instanceof Collection<?>)
        {
            return ((Collection<?>)obj2).isEmpty();
        }
        if (obj2 == null && obj1 instanceof Collection<?>)
        {
            return ((Collection<?>)obj1).isEmpty();
        }
        return false;
    }

    /**
     * With no current parent, a submitted value that contains the root FQN text, or one that is
     * blank, counts as the same. Otherwise a blank value matches only a blank current text, and
     * any other value matches when the text of the current parent contains it as a substring.
     */
    private boolean equalsParentUuid(String newAttrValue, IUUIDIdentifiable obj)
    {
        Object currentAttrValue = accessor.getAttributeValue(obj, "parent");
        String rootFqn = Constants.Root.FQN.toString();
        boolean isNewValueEmpty = StringUtilities.isEmptyTrim(newAttrValue);

        if (currentAttrValue == null)
        {
            if (newAttrValue.contains(rootFqn))
                return true;
            
            return isNewValueEmpty;
        }

        if (isNewValueEmpty)
            return StringUtilities.isEmptyTrim(currentAttrValue.toString());

        return currentAttrValue.toString().contains(newAttrValue);
    }

    /**
     * Both values must be non-null. The submitted value is turned into a set of ids: a string is
     * split on ":", so "a:b" gives {a, b}. A container adds its team and employee UUIDs, and a
     * tree object adds its own UUID and its parent's. The stored team and employee UUIDs, with the
     * literal "null" for a missing one, must both be in that set. For example, "t1:e1" matches
     * team t1 with employee e1, but not team t1 with no employee, because "null" is not in {t1,
     * e1}.
     */
    private boolean equalsResponsible(String code, Object obj1, Object obj2)
    {
        if (!"responsible".equalsIgnoreCase(code))
            return true;

        if (obj1 == obj2)
            return true;

        if (obj1 == null || obj2 == null)
            return false;

        Set<String> params = new HashSet<>();

        if (obj1 instanceof String && !StringUtilities.isEmptyTrim((String)obj1))
        {
            params.addAll(Arrays.asList(((String)obj1).split(":")));
        }

        // With no ids taken from a string and no stored container, there is nothing to compare, so
        // the values count as equal.
        if (CollectionUtils.isEmpty(params) && !(obj2 instanceof AggregateContainer))
            return true;

        if (obj1 instanceof AggregateContainer)
        {
            String newTeamUuid = ((AggregateContainer)obj1).getTeam() != null ? ((AggregateContainer)obj1).getTeam().getUUID()
                    : "null";
            String newEmployeeUuid = ((AggregateContainer)obj1).getEmployee() != null ? ((AggregateContainer)obj1).getEmployee().getUUID()
                    : "null";
            params.add(newTeamUuid);
            params.add(newEmployeeUuid);
        }
        else if (obj1 instanceof SimpleTreeDtObject)
        {
            params.add(((SimpleTreeDtObject)obj1).getUUID());
            if (((SimpleTreeDtObject)obj1).getParent() != null)
                params.add(((SimpleTreeDtObject)obj1).getParent().getUUID());
        }

        String teamUuid = ((AggregateContainer)obj2).getTeam() != null ? ((AggregateContainer)obj2).getTeam().getUUID()
                : "null";
        String employeeUuid = ((AggregateContainer)obj2).getEmployee() != null ? ((AggregateContainer)obj2).getEmployee().getUUID()
                : "null";

        if (params.contains(teamUuid) && params.contains(employeeUuid))
            return true;

        return false;
    }

    /**
     * The Set in the first argument is checked first. Only sets of exactly one element are
     * unwrapped, and larger sets return false.
     */
    private <T> boolean equalsSetAndObject(Object obj1, Object obj2)
    {
        if (obj1 instanceof Set && ((Set<?>)obj1).size() == 1)
        {
            return ObjectUtils.equalsDeep(((Set<T>)obj1).iterator().next(), obj2);
        }
        if (obj2 instanceof Set && ((Set<?>)obj2).size() == 1)
        {
            return ObjectUtils.equalsDeep(((Set<T>)obj2).iterator().next(), obj1);
        }
        return false;
    }
    
    /**
     * Returns false unless each side is a String, a GString or null. A GString is compared through
     * its text, and both sides are trimmed, with null read as empty.
     */
    private boolean equalsStrings(Object obj1, Object obj2)
    {
        if (!(obj1 instanceof String) && !(obj1 instanceof GString) && obj1 != null
                || !(obj2 instanceof String) && !(obj2 instanceof GString) && obj2 != null)
            return false;

        String strValue1 = "";
        String strValue2 = "";

        if (obj1 != null)
        {
            strValue1 = obj1 instanceof GString ? StringUtilities.trimToEmpty(((GString)obj1).toString())
                    : StringUtilities.trimToEmpty((String)obj1);
        }

        if (obj2 != null)
        {
            strValue2 = obj2 instanceof GString ? StringUtilities.trimToEmpty(((GString)obj2).toString())
                    : StringUtilities.trimToEmpty((String)obj2);
        }

        return strValue1.equals(strValue2);
    }
    
    /**
     * Builds a map from UUID to the submitted fields of each SimpleDtObject. An object with
     * dayOfWeek is read as a period, and one with exclusionDate is read as an exclusion. Elements
     * that are not SimpleDtObject, or have a blank UUID, are skipped. A repeated UUID keeps the
     * last element read.
     */
    private Map<String, Map<String, Object>> getServiceTimeValues(Set<Object> dtObjects)
    {
        Map<String, Map<String, Object>> newServiceTimeValues = new HashMap<>();
        if (CollectionUtils.isEmpty(dtObjects))
            return newServiceTimeValues;
        for (Object object : dtObjects)
        {
            if (!(object instanceof SimpleDtObject))
                continue;
            String uuid = (String)((SimpleDtObject)object).getProperty("UUID");
            if (StringUtilities.isEmptyTrim(uuid))
                continue;
            if (((SimpleDtObject)object).hasProperty("dayOfWeek"))
            {
                Map<String, Object> serviceTimePeriods = new HashMap<>();
                Integer dayOfWeek = (Integer)((SimpleDtObject)object).getProperty("dayOfWeek");
                Long startTime = (Long)((SimpleDtObject)object).getProperty("startTime");
                Long endTime = (Long)((SimpleDtObject)object).getProperty("endTime");
                serviceTimePeriods.put("dayOfWeek", dayOfWeek);
                serviceTimePeriods.put("startTime", startTime);
                serviceTimePeriods.put("endTime", endTime);
                newServiceTimeValues.put(uuid, serviceTimePeriods);
                continue;
            }
            if (((SimpleDtObject)object).hasProperty("exclusionDate"))
            {
                Map<String, Object> serviceTimeExclusions = new HashMap<>();
                Date exclusionDate = (Date)((SimpleDtObject)object).getProperty("exclusionDate");
                Long startTime = (Long)((SimpleDtObject)object).getProperty("startTime");
                Long endTime = (Long)((SimpleDtObject)object).getProperty("endTime");
                serviceTimeExclusions.put("exclusionDate", exclusionDate);
                serviceTimeExclusions.put("startTime", startTime);
                serviceTimeExclusions.put("endTime", endTime);
                newServiceTimeValues.put(uuid, serviceTimeExclusions);
            }
        }
        return newServiceTimeValues;
    }
    
    /**
     * Builds a new list and leaves the input untouched. Each Hibernate proxy is replaced by its
     * loaded implementation, and each identifiable element is replaced by its UUID.
     */
    private <T> Collection<T> getUnproxiedObjects(Collection<T> collection)
    {
        Collection<T> unproxiedObjects = new ArrayList<>();
        Iterator<T> iter = collection.iterator();
        while (iter.hasNext())
        {
            Object obj = iter.next();
            if (obj instanceof HibernateProxy)
            {
                obj = ((HibernateProxy)obj).getHibernateLazyInitializer().getImplementation();
            }
            obj = (obj instanceof IUUIDIdentifiable) ? ((IUUIDIdentifiable)obj).getUUID() : obj;
            unproxiedObjects.add((T)obj);
        }
        return unproxiedObjects;
    }

    /**
     * A null entry, an entry of another type, or an entry whose UUID is not among the submitted
     * keys counts as existing. Otherwise each stored start time, end time and day or date must
     * appear among the submitted values for that UUID. containsValue searches all values, not the
     * matching key, so a stored start time equal to the submitted end time still counts as found.
     */
    private boolean isServiceTimeValueAlreadyExists(Object currentServiceTimeValue,
            Map<String, Map<String, Object>> newServiceTimeValues)
    {
        if (currentServiceTimeValue == null)
        {
            return true;
        }
        List<Object> valuesToCheck = new ArrayList<>();
        String uuid = "";
        if (currentServiceTimeValue instanceof ServiceTimeExclusion)
        {
            ServiceTimeExclusion serviceTime = (ServiceTimeExclusion)currentServiceTimeValue;
            uuid = serviceTime.getUUID();
            valuesToCheck.add(serviceTime.getStartTime());
            valuesToCheck.add(serviceTime.getEndTime());
            valuesToCheck.add(serviceTime.getExclusionDate());
        }
        else if (currentServiceTimeValue instanceof ServiceTimePeriod)
        {
            ServiceTimePeriod serviceTime = (ServiceTimePeriod)currentServiceTimeValue;
            uuid = serviceTime.getUUID();
            valuesToCheck.add(serviceTime.getStartTime());
            valuesToCheck.add(serviceTime.getEndTime());
            valuesToCheck.add(Integer.valueOf(serviceTime.getDayOfWeek()));
        }
        if (!StringUtilities.isEmptyTrim(uuid) && newServiceTimeValues.containsKey(uuid))
        {
            Map<String, Object> serviceTimeValues = newServiceTimeValues.get(uuid);
            for (Object value : valuesToCheck)
            {
                if (!serviceTimeValues.containsValue(value))
                {
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * A container goes through its own extractor, and a wrapper is rebuilt from its ou, team and
     * employee UUIDs, with null for any that is missing. Every other input yields null.
     */
    private AggregateValue object2AggregateValue(Object o)
    {
        if (o instanceof AggregateContainer)
            return AggregateContainer.AGGREGATE_VALUE_EXTRACTOR.apply((AggregateContainer)o);
        if (o instanceof AggregateContainerWrapper)
        {
            AggregateContainerWrapper wrapper = (AggregateContainerWrapper)o;
            AggregateValue result = new AggregateValue();
            result.setOu(wrapper.getOu() != null ? ((AggregateContainerWrapper)o).getOu().getUUID() : null);
            result.setTeam(wrapper.getTeam() != null ? ((AggregateContainerWrapper)o).getTeam().getUUID() : null);
            result.setEmployee(wrapper.getEmployee() != null ? ((AggregateContainerWrapper)o).getEmployee().getUUID() : null);
            return result;
        }
        return null;
    }

}
