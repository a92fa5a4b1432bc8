/*
 * Provides the script API for the organization structure, registered under the code "ou": it links
 * agreements to employees, OUs and teams, and lists the OUs and employees nested under an object.
 * The root-based distributeAgreements expands a root uuid into a set of recipient uuids and passes
 * it to the collection overload. That overload resolves every agreement and recipient and adds the
 * agreements to each recipient's recipientAgreements in the current Hibernate session. The nested
 * listings resolve their argument through ApiUtils and treat the root object as "everything"; any
 * other object must be an OU. Their DTO variants wrap the uuid lists lazily through
 * ScriptDtOHelper.
 */
package ru.weldalix.core.server.script.api;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.bo.agreement.Agreement;
import ru.weldalix.core.server.bo.agreement.HasAgreements;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.employee.EmployeeDao;
import ru.weldalix.core.server.bo.ou.ISOU;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.bo.ou.OUDao;
import ru.weldalix.core.server.bo.team.TeamDao;
import ru.weldalix.core.server.script.ApiUtils;
import ru.weldalix.core.server.script.spi.IScriptDtObject;
import ru.weldalix.core.server.script.spi.IScriptObjectBase;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.ICoreRemovable;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Реализация скриптового API по работе со структурой организации 
 */
@Component
public class OUApi implements 	IOuApi
{
	/**
	 * Dao для работы с OU 
	 */
	@Inject
	private OUDao ouDao;

	/**
	 * Dao для работы с сотрудниками 
	 */
	@Inject
	private EmployeeDao<?> employeeDao;
	
	/**
	 * Dao для работы с командами
	 */
	@Inject
	private TeamDao teamDao;

	/**
	 * Помошник конвертиции 
	 */
	@Inject
	private ScriptDtOHelper dtoHelper;

	/**
	 * Набор полезных методов для работы с объектами
	 */
	@Inject
	private CommonUtils commonUtils;

	@Inject
	private MessageFacade messageFacade;

    @Inject
    private SessionFactory sessionFactory;

    @Inject
    private ApiUtils apiUtils;

	/**
	 * Логгер пакета
	 */
	private static final Logger LOG = LoggerFactory.getLogger(OUApi.class);
	
	@Override
	public void assignAgreementToEmployee(IUUIDIdentifiable employee, IUUIDIdentifiable agreement)
	{
		// Both arguments are reloaded by UUID, so a script DTO or an entity can be passed; the
		// casts assume the loaded objects are an Employee and an Agreement.
		Employee empl = (Employee) commonUtils.getByUUID(employee.getUUID());
		Agreement agr = (Agreement) commonUtils.getByUUID(agreement.getUUID());
		Collection<Agreement> agreements = empl.getRecipientAgreements();
		// When the agreement is already assigned, nothing is edited at all; otherwise the
		// agreement is added to the employee's own collection before the edit.
		if (!agreements.contains(agr))
		{
			agreements.add(agr);
			// The change is applied through commonUtils.edit, which receives the whole updated
			// collection under the "recipientAgreements" property, rather than by saving the
			// employee directly.
			IProperties props = new MapProperties();
			props.setProperty("recipientAgreements", agreements);
			commonUtils.edit(empl, props);
		}
	}

	@Override
	public String code()
	{
		return "ou";
	}
	
    /**
     * Выполняет распределение соглашений {@code agreement} для всех сотрудников, команд и организационных структур
     * {@code recipients}; если {@code recipients} уже содержит соглашение, то новое его добавление не приводит к
     * дублированию.
     * 
     * @param agreement соглашение (или коллекция соглашений) для распределения
     * @param recipients набор идентификаторов сотрудников, организационных структур или команд.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void distributeAgreements(final Object agreement, final Collection<String> recipients)
    {
        // Returns before any agreement is resolved, so with no recipients the agreement argument
        // is never loaded or checked.
        if (recipients.isEmpty())
        {
            return;
        }
        // CollectionUtils.asCollection accepts either one agreement or a collection of them; the
        // set drops repeated inputs before each one is resolved through apiUtils.getObject and
        // cast to Agreement.
        Set<Object> agreementObjects = Sets.newHashSet(CollectionUtils.asCollection(agreement));
        Set<Agreement> agreements = Sets.newHashSet();
        for (Object agreementObject : agreementObjects)
        {
            Agreement agr = (Agreement)apiUtils.getObject(agreementObject);
            agreements.add(agr);
        }
        // Every recipient is saved through this one current session, so the call needs a session
        // bound to the running context.
        Session session = sessionFactory.getCurrentSession();
        for (String uuid : recipients)
        {
            // An unknown uuid, or an object that cannot hold agreements, is logged as an error and
            // skipped, so one bad entry does not stop the other recipients.
            IUUIDIdentifiable recipient = apiUtils.load(uuid);
            if (null == recipient)
            {
                LOG.error("distribution of agreements: recipient uuid = '" + uuid + "' not found.");
                continue;
            }

            if (!(recipient instanceof HasAgreements))
            {
                LOG.error("distribution of agreements: object '" + uuid + "' is not to be a recipient of agreement.");
                continue;
            }
            // Recipients marked as removed are skipped without logging.
            if (((ICoreRemovable)recipient).isRemoved())
            {
                continue;
            }
            ((HasAgreements)recipient).getRecipientAgreements().addAll(agreements);
            session.saveOrUpdate(recipient);
            LOG.debug("distribution of agreements: agreements added to recipient '" + uuid + "' successfully.");
        }
    }

    /**
     * Выполняет распределение соглашения {@code agreement} для корневой организационной структуры или корневой команды
     * {@code rootRecipient} с учётом всех вложенных сотрудников и вложенных структур.
     * 
     * @param agreement соглашение для распределения
     * @param rootRecipient идентификатор корневой организационной структуры или команды
     */
    @SuppressWarnings("unchecked")
    @Override
    public void distributeAgreements(final Object agreement, final String rootRecipient)
    {
        // The root itself is always a recipient, whatever its prefix.
        Set<String> recipients = Sets.newHashSet();
        recipients.add(rootRecipient);

        // The prefix of the uuid chooses the expansion. A uuid starting with "ou" or "root" adds
        // all nested OU and employee uuids, and the root object yields every OU and every
        // employee. A uuid starting with "team" adds the team's members. Any other prefix
        // distributes to the root alone.
        if(rootRecipient.startsWith("ou")||rootRecipient.startsWith("root"))
        {
            recipients.addAll(nestedOUUuids(rootRecipient));
            recipients.addAll(nestedEmployeeUuids(rootRecipient));
        }
        if(rootRecipient.startsWith("team"))
        {
            recipients.addAll(teamDao.getTeamMembers(rootRecipient));
        }
        
        // Because recipients is a set, an uuid reached twice, for example the root and a nested
        // copy of it, is handled only once.
        distributeAgreements(agreement, recipients);

    }

	@Override
	public Collection<IScriptObjectBase<ISOU>> listNestedOUs(
			@Nullable String uuid)
	{
		// A null or empty uuid returns an empty list without calling the DAO.
		if (StringUtilities.isEmpty(uuid))
		{
			return Collections.emptyList();
		}
		
		try
		{
			Collection<String> uuids = ouDao.getChildUUIDs(uuid);
			// The cast is needed because the lazy wrapper's element type does not match the
			// declared return type.
			return (Collection<IScriptObjectBase<ISOU>>) dtoHelper.wrapLazy(uuids);
		}
		catch (FxException ex)
		{
			// The DAO's FxException is logged together with the uuid, then replaced by a new
			// FxException that carries the localized "ScriptApi.call.error" message filled with
			// the method name and the uuid.
			LOG.error(String.format("OUApi: error during getting nested ous - listNestedOUs(%s)", uuid), ex);
			throw new FxException(messageFacade.getMessage("ScriptApi.call.error", "listNestedOUs", uuid), true);
		}
	}

    @Override
    public Collection<IScriptDtObject> nestedEmployees(Object object)
    {
        // The uuids from nestedEmployeeUuids are wrapped lazily into script objects; the cast
        // adapts the wrapper's element type.
        return (Collection<IScriptDtObject>)dtoHelper.wrapLazy(nestedEmployeeUuids(object));
    }

    @Override
    public Collection<String> nestedEmployeeUuids(Object object)
    { 
        IUUIDIdentifiable ou = apiUtils.getObject(object);
        // For the root object this returns every employee uuid; any other object goes through
        // getOU, which throws unless it is an OU.
        return apiUtils.isRoot(ou) ? employeeDao.getAllUuids() : ouDao.getChildEmployees(getOU(ou));
    }

    @Override
    public Collection<IScriptDtObject> nestedOUs(Object object)
    {
        return (Collection<IScriptDtObject>)dtoHelper.wrapLazy(nestedOUUuids(object));
    }

    @Override
    public Collection<String> nestedOUUuids(Object object)
    {
        IUUIDIdentifiable ou = apiUtils.getObject(object);
        // Same rule as nestedEmployeeUuids, but for OUs: the root gives all OU uuids, and an OU
        // gives its child OUs.
        return apiUtils.isRoot(ou) ? ouDao.getAllUuids() : ouDao.getChildOus(getOU(ou));
    }

    private OU getOU(IUUIDIdentifiable object)
    {
        if (object instanceof OU)
        {
            return (OU)object;
        }

        // Any non-OU input produces an FxException naming its metaclass; the cast assumes the
        // object implements IHasMetaInfo.
        throw new FxException("OUApi: Input object is " + ((IHasMetaInfo)object).getMetaClass() + ", but OU expected");
    }
}
