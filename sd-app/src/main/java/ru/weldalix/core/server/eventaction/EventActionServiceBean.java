/*
 * Stores event actions in the "properties" multi-property of a cache node named "eventAction",
 * keyed by action code, and answers lookups filtered by event type name, linked class and the on
 * flag. Notification recipients come from the action's explicit employee UUIDs plus owners of its
 * roles: script roles run their owners script, and system roles ask a Spring-bean snippet for
 * UUIDs. The email map merges the action's literal email list, an old employee subject's email and
 * the emails of active recipients. Startup goes through cluster synchronization, and on first
 * initialization the multi-property is created before the configured initializers run inside one
 * transaction.
 */
package ru.weldalix.core.server.eventaction;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.cache.CacheAdapter;
import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.server.cache.HasCacheNodeAdapter;
import ru.weldalix.core.server.cache.HierarchicalCacheNodeAdapter;
import ru.weldalix.core.server.cluster.ClusterInitializationService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.server.script.spi.ScriptDtObject;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.spi.IServiceInitializer;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfo.shared.eventaction.NotificationEventAction;
import ru.weldalix.sec.server.RoleSnippet;

/**
 * Реализация {@link EventActionService}
 *
 */
@Component
public class EventActionServiceBean implements EventActionService, HasCacheNodeAdapter<CacheNodeAdapter>, ClusterInitializationService
{

	/**
	 * Keeps only actions whose isOn() is true; getOnEventActions wraps it in Collections2.filter,
	 * which gives a live filtered view rather than a copy.
	 */
	static class IsOnEventActionFilter implements Predicate<EventAction>
	{
		@Override
		public boolean apply(EventAction input)
		{
			return input.isOn();
		}
	}

	/**
	 * Логгер
	 */
	private static final Logger LOG = LoggerFactory.getLogger(EventActionServiceBean.class);

	/**
	 * Ключ с пользовательскими свойствами на узле кэша
	 */
	private static final String PROPERTIES = "properties";

	/**
	 * Название корневого узла для хранилища данных
	 */
	private static final String EVENT_ACTION_ROOT_KEY = "eventAction";

	/**
	 * Функция, выдающая имена сотрудника
	 **/
	private static final Function<IUUIDIdentifiable, String> GET_EMPLOYEE_TITLE_FUNCTION =
		new Function<IUUIDIdentifiable, String>()
		{
			@Override
			public String apply(IUUIDIdentifiable input)
			{
				// Only reached after GET_EMPLOYEE_WITHOUT_EMAILS_PREDICATE, which passes Employee
				// instances only, so the cast holds there; a null input casts to null and yields
				// null.
				Employee employee = (Employee)input;
				return input == null ? null : employee.getTitle();
			}
		};

	/**
	 * Предикат, проверяющий поле email у сотрудника
	 */
	private static final Predicate<IUUIDIdentifiable> GET_EMPLOYEE_WITHOUT_EMAILS_PREDICATE =
		new Predicate<IUUIDIdentifiable>()
		{
			@Override
			public boolean apply(IUUIDIdentifiable arg)
			{
				// Non-employee recipients, such as objects loaded from UUIDs of other classes,
				// never count as employees without email.
				if (!(arg instanceof Employee))
				{
					return false;
				}
				Employee employee = (Employee)arg;
				// An employee is reported only when it is active and its email is empty, so
				// inactive employees never appear.
				return CommonUtils.ACTIVE_PREDICATE_INSTANCE.apply(employee)
						&& StringUtilities.isEmpty(employee.getEmail());
			}
		};

	/**
	 * Инициализаторы сервиса
	 */
	@Inject
	@Named(EventActionServiceConfig.EVENT_ACTION_SERVICE_INITIALIZERS_NAME)
	private ArrayList<IServiceInitializer<EventActionServiceBean>> initializers;

	/**
	 * @see SecurityServiceBean
	 */
	@Inject
	private SecurityServiceBean securityService;

	/**
	 * Сервис для загрузки объектов
	 */
	@Inject
	private IPrefixObjectLoaderService objectLoaderService;

	/**
	 * Coordinates the one-time startup across cluster nodes; see init.
	 */
	@Inject
	private ClusterServiceSynchronization initSync;

	/**
	 * Менеджер транзакций
	 */
	@Inject
	private PlatformTransactionManager txManager;

	/**
	 * Application context holder, дополнительный источник компонентов процесса в которых можно декларировать
	 * бины используемые для формирования списка сотрудников
	 */
	@Inject
	private SpringContext springContext;

	/**
	 * Кэш и хранилище данных
	 */
	private HierarchicalCacheNodeAdapter cacheNode;

	/**
	 * Runs the owners scripts of script roles in scriptedRoleOwners.
	 */
	@Inject
	private ScriptService scriptService;

	/**
	 * Unwraps script result objects back into domain objects.
	 */
	@Inject
	private ScriptDtOHelper dtOHelper;

	@Inject
	public EventActionServiceBean(@Named("jbCache") CacheAdapter metainfo)
	{
		// All reads and writes in this bean go through the PROPERTIES multi-property of this child
		// node.
		this.cacheNode = metainfo.createRootChild(EVENT_ACTION_ROOT_KEY);
	}

	@Override
	public void deleteEventAction(EventAction eventAction)
	{
		// Removal is by code alone, matching the key saveEventAction writes under, so two actions
		// with the same code share one entry.
		cacheNode.removeFromMultiProperty(PROPERTIES, eventAction.getCode());
	}

	@Override
	public CacheNodeAdapter getCacheNode()
	{
		return cacheNode;
	}

	@Override
	public List<String> getEmployeeWithoutEmailsTitles(EventActionContext ctx, NotificationEventAction eventAction)
	{
		// Sets.filter is a view over the freshly built recipient set; Lists.newArrayList then
		// copies the transformed titles, so the returned list does not depend on that view.
		Set<IUUIDIdentifiable> employeesWithoutEmails =
			Sets.filter(getNotificationRecipients(ctx, eventAction), GET_EMPLOYEE_WITHOUT_EMAILS_PREDICATE);
		List<String> employeeWithoutEmailTitles =
			Lists.newArrayList(Collections2.transform(employeesWithoutEmails, GET_EMPLOYEE_TITLE_FUNCTION));
		return employeeWithoutEmailTitles;
	}

	@Override
	public EventAction getEventAction(String code)
	{
		return (EventAction)cacheNode.getMultiProperty(PROPERTIES, code);
	}

	@Override
	public Collection<EventAction> getEventActions()
	{
		return cacheNode.<String, EventAction> getMultiPropertyData(PROPERTIES).values();
	}

	@Override
	public Collection<EventAction> getEventActions(String event)
	{
		// A null event gives an empty immutable set instead of scanning every action.
		if (event == null)
		{
			return Collections.emptySet();
		}
		Set<EventAction> eventActions = Sets.newHashSet();
		for (EventAction eventAction : getEventActions())
		{
			EventType eventType = eventAction.getEvent().getEventType();
			// Matching compares the event string with the enum constant name exactly and
			// case-sensitively; actions whose event has no type never match.
			if (eventType != null && event.equals(eventType.name()))
			{
				eventActions.add(eventAction);
			}
		}
		return eventActions;
	}

	@Override
	public Collection<EventAction> getEventActions(String event, ClassFqn fqn)
	{
		// Either argument null gives an empty immutable set.
		if (event == null || fqn == null)
		{
			return Collections.emptySet();
		}
		Set<EventAction> eventActions = Sets.newHashSet();
		for (EventAction eventAction : getEventActions(event))
		{
			// An action is kept when its linked classes hold the fqn itself or the class-level fqn
			// from fqnOfClass(), so an action linked at class level also matches a more specific
			// fqn of that class.
			if (!eventAction.getLinkedClasses().contains(fqn) && !eventAction.getLinkedClasses().contains(fqn.fqnOfClass())){
				continue;
			}
			eventActions.add(eventAction);
		}
		return eventActions;
	}

	@Override
	public Map<String, String> getNotificationEmail2Title(EventActionContext ctx, NotificationEventAction eventAction)
	{
		// Keys compare case-insensitively, so two spellings of one address differing only in case
		// become one entry, and a later put replaces its title.
		Map<String /* email */, String /* title */> email2title = new CaseInsensitiveMap();
		// Literal emails go in first with null titles, so an active employee with the same address
		// later overwrites the null with a real title.
		email2title.putAll(getNotificationEmails(eventAction));

		Set<IUUIDIdentifiable> employees = getNotificationRecipients(ctx, eventAction);

		// For an employee event with no current subject but an old subject, the old subject's
		// email is added with a null title, since the subject itself is no longer there to be a
		// recipient.
		if("employee".equals(ctx.getMetaClass().getFqn().getId()) && ctx.getSubject() == null && ctx.getOldSubject() != null)
		{
			String userEmail = (String) (((EventActionOldSubjectDtObject) ctx.getOldSubject()).getProperty("email"));
			if(null != userEmail)
			{
				email2title.put(userEmail, null);
			}
		}
		for (IUUIDIdentifiable obj : employees)
		{
			if (!(obj instanceof Employee))
			{
				continue;
			}
			Employee empl = (Employee)obj;
			// Inactive employees receive nothing even when listed explicitly or through a role.
			if (!CommonUtils.ACTIVE_PREDICATE_INSTANCE.apply(empl))
				continue;

			String emplEmail = empl.getEmail();
			if (StringUtilities.isNotEmpty(emplEmail))
			{
				email2title.put(emplEmail, empl.getTitle());
			}
		}
		return email2title;
	}

	@Override
	public Map<String, String> getNotificationEmails(NotificationEventAction eventAction)
	{
		Map<String /* email */, String /* title */> email2title = new CaseInsensitiveMap();
		// The action's emails string is split on comma, space and semicolon, so "a@x, b@y;c@z"
		// gives three addresses; empty tokens, if any, are skipped below.
		String[] emails = ru.weldalix.commons.server.utils.StringUtilities.splitByDelimiters(eventAction.getEmails(), ", ;");
		for (String email : emails)
		{
			if (StringUtilities.isNotEmpty(email))
			{
				email2title.put(email, null);
			}
		}
		return email2title;
	}

	@Override
	public Set<IUUIDIdentifiable> getNotificationRecipients(EventActionContext ctx, NotificationEventAction eventAction)
	{
		Set<IUUIDIdentifiable> employees = Sets.newHashSet();
		// Explicitly listed employee UUIDs are loaded into objects first and are always included.
		addRecipientsFromStringCollection(employees, eventAction.getEmployees());
		// With neither a subject nor an old subject there is nothing to resolve roles against, so
		// only the explicit employees are returned.
		if (null == ctx.getSubject() && null == ctx.getOldSubject())
		{
			return employees;
		}
		// System-role snippets return UUID strings, collected here and loaded once at the end;
		// script roles return objects that go straight into employees.
		Collection<String> roleEmployees = new LinkedList<>();
		for (String roleCode : eventAction.getRoles())
		{
			Role role = securityService.getRole(roleCode);
			// A role applies when it exists, a current subject exists, and its domain code equals
			// the prefix of that subject's UUID or one of the two global domain codes.
			if (
				role != null // роль может быть удалена
				&& ctx.getCurrentSubject() != null // для глобальных оповещений могут быть не указаны получатели по ролям
				&& (
					role.getDomainCode().equals(UuidHelper.toPrefix(ctx.getCurrentSubject().getUUID()))
					|| role.getDomainCode().equals("abstractBO")
					|| role.getDomainCode().equals("##global")
					)
				)
			{
				switch (role.getType())
				{
					case SCRIPT:
						if (role.hasScriptedOwners())
							employees.addAll(scriptedRoleOwners(ctx, role));
						break;
					case SYSTEM:
						roleEmployees.addAll(snippetRecipients(role, ctx));
						break;
					// Role types other than SCRIPT and SYSTEM contribute no recipients.
					default:
				}
			}
		}
		if (!roleEmployees.isEmpty())
			addRecipientsFromStringCollection(employees, roleEmployees);
		return employees;
	}

	@Override
	public Collection<EventAction> getOnEventAction(String eventActionCode)
	{
		// Returns a one-element set only when the action exists and is on; otherwise an empty
		// immutable set.
		EventAction eventAction = getEventAction(eventActionCode);
		if (eventAction != null && eventAction.isOn())
		{
			return Sets.newHashSet(eventAction);
		}
		return Collections.emptySet();
	}

	@Override
	public Collection<EventAction> getOnEventActions(String event)
	{
		return Collections2.filter(getEventActions(event), new IsOnEventActionFilter());
	}

	@Override
	public Collection<EventAction> getOnEventActions(String event, ClassFqn fqn)
	{
		return Collections2.filter(getEventActions(event, fqn), new IsOnEventActionFilter());
	}

	@Override
	@PostConstruct
	public void init()
	{
		// The initializer runs under the key "eventActionService", and its flag tells whether any
		// node already initialized this service.
		initSync.sync("eventActionService", new ClusterServiceSynchronization.Initializer()
		{
			@Override
			public void initialize(boolean isServiceInitializedOnAnyNode)
			{
				if (isServiceInitializedOnAnyNode)
				{
					return; // Инициализация не нужна, т.к. уже подготовлен кеш для сервиса и ничего больше не надо
				}
				init0();
			}
		});
	}

	public void init0()
	{
		TransactionTemplate tt = new TransactionTemplate(txManager);
		// The whole cache setup and initializer run share one transaction limited to 600 seconds.
		tt.setTimeout(600);
		tt.execute(new TransactionCallback<Void>()
		{
			@Override
			public Void doInTransaction(TransactionStatus status)
			{
				// The multi-property is created before the initializers run, so they receive this
				// bean with its storage already in place.
				initCacheNode(cacheNode);
				processInitializers();
				return null;
			}
		});
	}

	@Override
	public void initCacheNode(CacheNodeAdapter cacheNode)
	{
		//multiProperties - так разбираем нашу хранилку, поэтому чужой не получим

		cacheNode.initMultiProperties(PROPERTIES);
	}

	@Override
	public void saveEventAction(EventAction eventAction)
	{
		cacheNode.putMultiProperty(PROPERTIES, eventAction.getCode(), eventAction);
	}

	protected RoleSnippet getRoleSnippet(Role role)
	{
		// A role without a "snippet" property has no snippet and therefore no system recipients.
		String snippetName = (String)role.getProperties().getProperty("snippet");

		if (null == snippetName)
		{
			return null;
		}

		// The snippet is looked up as a Spring bean by that name and must be a RoleSnippet.
		return springContext.getBean(snippetName, RoleSnippet.class);
	}

	/**
	 * Запускает инициализаторы EventActionService
	 */
	protected void processInitializers()
	{
		// Initializers run in list order, each receiving this bean; the list comes from
		// EventActionServiceConfig.
		for (IServiceInitializer<EventActionServiceBean> initializer : initializers)
		{
			LOG.info("Process initializing " + initializer.getClass());
			initializer.initialize(this);
		}
	}

	private void addRecipientsFromStringCollection(Set<IUUIDIdentifiable> employeeUuids,
		Collection<String> recipientsUUIDs)
	{
		// Each UUID is mapped to its object through the loader; the lazy transform is consumed at
		// once by addAll.
		employeeUuids.addAll(Collections2.transform(recipientsUUIDs,
			new ru.weldalix.core.server.CommonUtils.GetIUUIDIdentifiableByUUIDFunction(objectLoaderService)));
	}

	private Collection<IUUIDIdentifiable> scriptedRoleOwners(EventActionContext ctx, Role role)
	{
		Map<String, Object> bindings = Maps.newHashMap();
		// Only the role binding names are copied from the context, and a name missing there is
		// bound to null.
		for (String param : ScriptService.Constants.ROLE_BINDINGS)
		{
			bindings.put(param, ctx.getBindings().get(param));
		}
		String scriptBody = (String)role.getProperties().getProperty("ownersScript");
		ScriptInfo scriptInfo = role.getOwnersScriptInfo();
		Collection<ScriptDtObject> scriptRoleOwners;
		try
		{
			scriptRoleOwners = (Collection<ScriptDtObject>)scriptService.execute(new Script(scriptBody, scriptInfo),
				bindings);
			// The returned collection is a lazy view, so unwrapping happens when the caller's
			// addAll iterates it, after this try block has already returned.
			return Collections2.transform(scriptRoleOwners, new Function<ScriptDtObject, IUUIDIdentifiable>()
			{
				@Override
				public IUUIDIdentifiable apply(ScriptDtObject input)
				{
					return (IUUIDIdentifiable)dtOHelper.unwrap(input);
				}
			});
		}
		catch (Exception e)
		{
			// Any failure in running the script or casting its result is logged and yields no
			// owners, so the other roles and recipients are still used.
			LOG.warn("Error in calculation role owners for {}: {}", role.getTitle(), e.getMessage());
			return Collections.emptyList();
		}
	}

	private Collection<String> snippetRecipients(Role role, EventActionContext ctx)
	{
		RoleSnippet snippet = getRoleSnippet(role);
		if (snippet == null)
		{
			return Collections.emptyList();
		}
		// The snippet supplies UUID strings for the context, later loaded by
		// addRecipientsFromStringCollection.
		return snippet.getEmployees(ctx);
	}
}
