/*
 * Gives scripts a set of employee operations: reading and writing personal settings such as the
 * time zone and the stack mode, finding logins that clash when case is ignored, and reporting
 * active sessions and license usage. Time zone writes start from an OU or from a location it
 * refers to. The zone is read from a catalog attribute, checked against the JVM's known zone ids,
 * and then written into each child employee's personal settings, both in the metainfo service bean
 * and in the meta storage. Stack mode changes go through the dispatch layer as a read action
 * followed by a save action. Active-session and license figures are computed on each call from the
 * session registry, and expired sessions are skipped.
 */
package ru.weldalix.core.server.script.api;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.inject.Inject;

import net.customware.gwt.dispatch.shared.DispatchException;

import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.bo.ou.OUDao;
import ru.weldalix.core.server.catalog.timezone.TimeZoneCatalogItemImpl;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.dispatch.Dispatch;
import ru.weldalix.core.server.dispatch.PersonalSettingsHelper;
import ru.weldalix.core.server.license.LicensingService;
import ru.weldalix.core.server.license.conf.AbstractLicenseGroup;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.script.ApiUtils;
import ru.weldalix.core.server.script.api.metainfo.IPersonalSettingsWrapper;
import ru.weldalix.core.server.script.api.metainfo.PersonalSettingsWrapper;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dispatch.GetUserPersonalSettingsAction;
import ru.weldalix.core.shared.dispatch.SaveUserPersonalSettingsByUuidAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.ISDtObject;
import ru.weldalix.core.shared.personalsettings.PersonalSettings;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.sec.server.employee.EmployeeUser;
import ru.weldalix.sec.server.employee.EmployeeUserBase;
import ru.weldalix.sec.server.session.SessionInfo;
import ru.weldalix.sec.server.session.SessionRegistryStorage;
import ru.weldalix.sec.server.superuser.SuperUser;

/**
 * Вспомогательное АПИ для работы с сотрудниками.
 */
@Component
public class EmployeeApi implements IEmployeeApi
{
    /**
     * Values written into the personal settings' stack mode: disableEmulatedStack writes STRIP and
     * enableEmulatedStack writes EMULATED.
     */
    public static final String GWT_STACK_MODE_STRIP = "strip";
    public static final String GWT_STACK_MODE_EMULATED = "emulated";
   	private static final Logger LOG = LoggerFactory.getLogger(ApiUtils.class);

    @Inject
    MetainfoService service;
    @Inject
    CommonUtils utils;
    @Inject
    ScriptDtOHelper wrapper;
    @Inject
    MetainfoService metainfoService;
    @Inject
    IPrefixObjectLoaderService prefixObjectLoaderService;
    @Inject
    MetaStorageService metaStorage;
    @Inject
    MetainfoServiceBean metainfoServiceBean;
    @Inject
    MessageFacade messages;
    @Inject
    OUDao ouDao;
    @Inject
    AccessorHelper accessor;
    @Inject
    ApiUtils apiUtils;
    @Inject
    SessionFactory sessionFactory;
    @Inject
    Dispatch dispatch;
    @Inject
    PersonalSettingsHelper helper;
    @Inject
    private SessionRegistryStorage sRegistryStorage;
    @Inject
    private LicensingService licensingService;
    @Override
    public String code()
    {
         return "employee";
    }

    /**
     * Отключение стрипования стека для сотрудника
     * @param employeeUuid Идентификатор сотрудника
     */
    @Override
    public void disableEmulatedStack(String employeeUuid)
    {
        // Any failure of the read or save dispatch actions, including DispatchException, is
        // rethrown as FxException with a localized message, and the original exception is kept as
        // the cause.
        try
        {
            setStackMode(employeeUuid, GWT_STACK_MODE_STRIP);
        }
        catch(Exception e)
        {
            throw new FxException(messages.getMessage("EmployeeApi.cannotSetStrippedStack"), e);
        }
    }

    /**
     * Включение стрипования стека для сотрудника
     * @param employeeUuid Идентификатор сотрудника
     */
    @Override
    public void enableEmulatedStack(String employeeUuid)
    {
        // Uses the same wrapping as disableEmulatedStack, but with its own message key.
        try
        {
            setStackMode(employeeUuid, GWT_STACK_MODE_EMULATED);
        }
        catch(Exception e)
        {
            throw new FxException(messages.getMessage("EmployeeApi.cannotSetEmulatedStack"), e);
        }
    }

    /**
     * Поиск не уникальных значений логинов среди сотрудников
     * @return не уникальные значения и идентификаторы соответствующих сотрудников.
     * В качестве ключей идут не уникальные логины в нижнем регистре
     */
    public Map<String, List<String>> getNotUniqueLoginEmployees()
    {
        // Logins are compared case-insensitively. The inner query keeps lowercased logins that
        // occur more than once and ignores null logins; the join then returns one row per employee
        // holding such a login. For example, employees 5 and 7 with logins "Admin" and "admin"
        // give the rows (admin, 5) and (admin, 7).
        SQLQuery query = sessionFactory.getCurrentSession()
            .createSQLQuery("select lowerlogin, id from tbl_employee inner join ( "
                + "select lower(login) as lowerlogin from tbl_employee where login is not null "
                + "group by lowerlogin having count(*) > 1 ) as loginkeys on lowerlogin = lower(login)");

        @SuppressWarnings("unchecked")
        List<Object[]> results = (List<Object[]>)query.list();

        // An empty result yields an empty map rather than null.
        Map<String, List<String>> map = Maps.newHashMap();
        if (results.isEmpty())
        {
            return map;
        }

        // The loop starts a new list the first time a login is seen; nothing in the query orders
        // the rows, so a login that reappears later adds to its earlier list.
        String key = "";
        for (Object[] result : results)
        {
            String login = result[0].toString();
            if (!key.equals(login))
            {
                key = login;
                if (!map.containsKey(key))
                    map.put(key, new ArrayList<String>());
            }
            // Ids become uuid strings by prefixing "employee$", so the example above ends as
            // {admin=[employee$5, employee$7]}.
            map.get(key).add("employee$" + result[1].toString());
        }

        return map;
    }

	/**
	 * Возвращает персональные настройки сотрудника (или настройки по умолчанию, если настроек нет).
	 *
	 * @param employeeUuid
	 *            идентификатор сотрудника
	 * @return персональные настройки
	 */
	public IPersonalSettingsWrapper getPersonalSettings(String employeeUuid)
	{
		// Stored settings take precedence. When none exist for the employee, the helper's settings
		// are wrapped instead.
		PersonalSettings personalSettings = service.getPersonalSettings(employeeUuid);
		return new PersonalSettingsWrapper(personalSettings != null ? personalSettings : helper.getSettings(employeeUuid));
	}

    /**
     * Возвращает таймзону сотрудника.
     * <p>
     * По умолчанию, используется таймзона, заданная на уровне установки.
     *
     * @param employeeUuid
     *            идентификатор сотрудника
     * @return таймзона сотрудника или null, если таймзона не задана
     */
    @Override
    public DtObject getTimeZone(String employeeUuid)
    {
        // The code comes from the settings returned by getPersonalSettings, so an employee without
        // stored settings gets the helper's time zone.
        String timeZoneCode = getPersonalSettings(employeeUuid).getTimeZone();
        if (timeZoneCode == null)
            return null;

        Map<String, Object> props = new HashMap<String,Object>();
        props.put("code", timeZoneCode);

        // Looks up the timezone catalog item whose code property equals the stored code, then
        // wraps it as a DtObject for the script.
        IUUIDIdentifiable timeZone = utils.get("timezone", props);

        return (DtObject)wrapper.wrap(timeZone);
    }

    /**
     * Accepts anything apiUtils.getUuid resolves to a uuid. An unresolved uuid, or an id unknown
     * to java.util.TimeZone, only logs an error and returns without throwing.
     */
    public void setTimeZone(Object object, String timeZoneId)
    {
        String employeeUuid = apiUtils.getUuid(object);
        if (employeeUuid == null || !isValidTimeZoneId(timeZoneId))
        {
            LOG.error(messages.getMessage("metainfo.SetTimeZoneError"));
            return;
        }
        PersonalSettings personalSettings = metainfoServiceBean.getPersonalSettings(employeeUuid);
        if (personalSettings == null)
        {
            // When no settings are stored, a new object is created with the constructor values
            // "blue" and "ru" and bound to the employee uuid, so it can be saved under that uuid.
            personalSettings = new PersonalSettings("blue", "ru");
            personalSettings.setUuid(employeeUuid);
        }
        personalSettings.setTimeZoneId(timeZoneId);
        // The settings are first registered with the metainfo service bean and then saved to the
        // meta storage under the type "personalSettings" and the employee's uuid.
        metainfoServiceBean.addPersonalSettings(personalSettings);
        metaStorage.save(personalSettings, "personalSettings", personalSettings.getUuid());
    }

    @Override
    public String setTimeZoneAccordingToLocation(Object object, String timeZoneAttrCode,
            String relatedLocationAttrCode)
    {
        String result = "";
        OU ouObject = obtainObject(object);
        String timeZoneId = obtainTimeZoneId(ouObject, timeZoneAttrCode, relatedLocationAttrCode);
        // A null id, reached when the object is not found or its time zone (or related location)
        // attribute is empty, changes nothing and returns an empty string instead of the success
        // message.
        if (timeZoneId != null)
        {
            // Each child employee uuid returned by the DAO is passed to setTimeZone with the same
            // id. The success message is returned even when the OU has no child employees.
            Collection<String> employeesUuids = ouDao.getChildEmployees(ouObject);
            if (!CollectionUtils.isEmpty(employeesUuids))
            {
                for (String uuid : employeesUuids)
                    setTimeZone(uuid, timeZoneId);
            }
            result = messages.getMessage("metainfo.SetTimeZoneForRelatedEmployees");
        }

        return result;
    }

    @Override
    public String setTimeZoneEntireOu(Object object, String timeZoneAttrCode)
    {
        // A null related-location code makes the time zone attribute be read on the OU itself
        // rather than on an object it references.
        return setTimeZoneAccordingToLocation(object, timeZoneAttrCode, null);
    }
    
    /**
     * Resolves the zone id in one or two hops. Without a related-location code, the time zone
     * attribute is read on parentObject. With one, that attribute's value is loaded first and the
     * time zone attribute is read on it, using that object's own metaclass: OU, then location
     * attribute, then location object, then time zone attribute, then catalog item.
     */
    private String getTimeZoneFromAttribute(IUUIDIdentifiable parentObject, String attributeCode, String relatedLocationAttrCode)
    {
        IUUIDIdentifiable relLocationObject = parentObject;
        MetaClass metaClass = relLocationObject != null ? metainfoService.getMetaClass(relLocationObject) : null;
        if (relatedLocationAttrCode != null)
        {
            MetaClass ouMetaClass = metaClass;
            Attribute relatedLocation = ouMetaClass.getAttribute(relatedLocationAttrCode);
            relLocationObject = (IUUIDIdentifiable) accessor.getAttributeValue(parentObject, relatedLocation);
            metaClass = relLocationObject != null ? metainfoService.getMetaClass(relLocationObject) : null;
        }
        // Пустой атрибут связанного местоположения или таймзоны - таймзоны нет, сотрудники не меняются
        if (metaClass == null)
        {
            return null;
        }
        Attribute timeZone = metaClass.getAttribute(attributeCode);
        TimeZoneCatalogItemImpl timeZoneValues =  (TimeZoneCatalogItemImpl) accessor.getAttributeValue(relLocationObject, timeZone);

        // An empty time zone attribute yields null. Otherwise the catalog item's
        // java.util.TimeZone supplies the id string.
        return timeZoneValues != null ? timeZoneValues.getTimeZone().getID() : null;
    }

    /**
     * Scans the JVM's zone ids linearly and without regard to case, so "europe/moscow" passes even
     * though the id is stored as given. A null id matches nothing and returns false.
     */
    private boolean isValidTimeZoneId(String timeZoneId)
    {
        String[] validIds = TimeZone.getAvailableIDs();
        for (String id : validIds)
        {
            if (id != null && id.equalsIgnoreCase(timeZoneId))
                return true;
        }
        return false;
    }
    /**
     * A String is loaded by uuid through getSafe, and an IUUIDIdentifiable is used as is; any
     * other type yields null. A loaded object that is not an OU makes the cast throw
     * ClassCastException.
     */
    private OU obtainObject(Object object)
    {
        IUUIDIdentifiable ouObject = null;
        if (object instanceof String)
            ouObject = prefixObjectLoaderService.getSafe((String)object);
        if (object instanceof IUUIDIdentifiable)
            ouObject = (IUUIDIdentifiable)object;
        return (OU)ouObject;
    }

    /**
     * A missing object short-circuits to null, so getTimeZoneFromAttribute is only reached with a
     * non-null object.
     */
    private String obtainTimeZoneId(IUUIDIdentifiable object, String timeZoneAttrCode,
            String relatedLocationAttrCode)
    {
        if (object == null)
            return null;
        return getTimeZoneFromAttribute(object, timeZoneAttrCode, relatedLocationAttrCode);
    }

    /**
     * Выставляет режим для стека в зависимости от gwtStackMode
     * @param employeeUuid Идентификатор сотрудника
     * @param gwtStackMode Режим стека
     * @throws DispatchException
     */
    private void setStackMode(String employeeUuid, String gwtStackMode)
        throws DispatchException
    {
        // Reads the full settings and saves them back with only the stack mode changed, so the
        // other personal settings keep their values.
        PersonalSettings personalSettings = dispatch.execute(
            new GetUserPersonalSettingsAction(employeeUuid)).getSettings();

        personalSettings.setGwtStackMode(gwtStackMode);
        dispatch.execute(new SaveUserPersonalSettingsByUuidAction(personalSettings, employeeUuid));
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public Collection<ISDtObject> getActiveEmployees()
    {
        // Wraps the uuids from getActiveEmployeesUUIDs lazily; the raw cast only retypes the
        // wrapper's collection.
        return (Collection)wrapper.wrapLazy(getActiveEmployeesUUIDs());
    }

    @Override
    public Set<String> getActiveEmployeesUUIDs()
    {
        // Collected in a set, so an employee with several live sessions appears once. Sessions
        // whose principal is not an EmployeeUserBase are skipped.
        Set<String> activeUsersUUIDs = Sets.newHashSet();
        for (SessionInfo sessionInfo : sRegistryStorage.getSessionIds().values())
        {
            Object principal = sessionInfo.getPrincipal();
            if (principal instanceof EmployeeUserBase && !sessionInfo.isExpired())
                activeUsersUUIDs.add(((EmployeeUserBase)principal).getUUID());
        }
        return activeUsersUUIDs;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Integer> getLicensesUsage()
    {
        // Every license group id starts with an empty set, so groups with no active users still
        // report 0. The "notLicensed" key is added for employees who hold no license.
        Map<String, Set<Object>> license2principals = Maps.newHashMap();
        for (AbstractLicenseGroup licenseGroup : licensingService.getLicenseGroups())
        {
            license2principals.put(licenseGroup.getId(), new HashSet<Object>());
        }
        license2principals.put("notLicensed", new HashSet<Object>());
        for(SessionInfo sessionInfo : sRegistryStorage.getSessionIds().values())
        {
            if (sessionInfo.isExpired())
            {
                continue;
            }
            Object principal = sessionInfo.getPrincipal();
            if(principal instanceof EmployeeUser)
            {
                // An employee with an empty license list counts under "notLicensed", and license
                // codes that match no group are ignored. For example, with groups a and b, an
                // employee licensed [a, x] is added only to a, giving a=1, b=0, notLicensed=0.
                if (((EmployeeUser)principal).getEmployee().getLicense().isEmpty())
                {
                    license2principals.get("notLicensed").add(principal);
                }
                for (String licenseCode : ((EmployeeUser)principal).getEmployee().getLicense())
                {
                    if (license2principals.containsKey(licenseCode) && !license2principals.get(licenseCode).contains(principal))
                    {
                        license2principals.get(licenseCode).add(principal);
                    }
                }
            }
            // The superuser is counted only when a license group with id "superuser" is
            // configured; otherwise it appears nowhere in the result.
            if (principal instanceof SuperUser && license2principals.containsKey("superuser"))
            {
                license2principals.get("superuser").add(principal);
            }
        }

        // Each set is reduced to its size, so a principal added twice to the same group is counted
        // once.
        Map<String, Integer> licenseGroup2ActiveEmployees = Maps.newHashMap();
        for (Map.Entry<String, Set<Object>> entry : license2principals.entrySet())
        {
            licenseGroup2ActiveEmployees.put(entry.getKey(), entry.getValue().size());
        }
        return licenseGroup2ActiveEmployees;
    }
}
