/*
 * Exports the system's metainfo into a MetainfoContainer and imports such a container back. Export
 * has two modes. In partial mode MetainfoTreeExportServiceImpl fills the container from the
 * options string. In full mode each section is read from MetaStorageService and other services,
 * stripped via MetainfoExportUtilities and sorted, while the static transformer functions and
 * comparators put nested lists in a fixed order. The header written on export carries the mode,
 * and import later uses that mode to look up the Spring strategy bean. Import holds the metainfo
 * lock throughout and runs metainfo, report templates and objects each in its own new transaction,
 * sending planned-event messages in between.
 */
package ru.weldalix.metainfo.server.spi;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.annotation.Nullable;
import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.commons.server.utils.CDataTagsRegistry;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.ComparatorUtils;
import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.Version;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.bo.impl.DaoFactoryImpl;
import ru.weldalix.core.server.escalation.EscalationTransferBean;
import ru.weldalix.core.server.export.ExportSource;
import ru.weldalix.core.server.export.ImportTarget;
import ru.weldalix.core.server.export.MetainfoTransferService;
import ru.weldalix.core.server.export.interfaze.InterfaceTransferBean;
import ru.weldalix.core.server.export.tree.MetainfoTreeExportServiceImpl;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsValue;
import ru.weldalix.core.server.plannedevent.events.AddPlannedEventMessagesMessage;
import ru.weldalix.core.server.script.conf.ScriptStorageConf;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.advlist.AdvListProperties;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.metainfo.server.spi.store.Attribute;
import ru.weldalix.metainfo.server.spi.store.AttributeGroup;
import ru.weldalix.metainfo.server.spi.store.Catalog;
import ru.weldalix.metainfo.server.spi.store.CatalogContainer;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.ObjectGroup;
import ru.weldalix.metainfo.server.spi.store.State;
import ru.weldalix.metainfo.server.spi.store.UserAttribute;
import ru.weldalix.metainfo.server.spi.store.WfAction;
import ru.weldalix.metainfo.server.spi.store.WfProfileFolder;
import ru.weldalix.metainfo.server.spi.store.sec.AccessMatrixElement;
import ru.weldalix.metainfo.server.spi.store.sec.Marker;
import ru.weldalix.metainfo.server.spi.store.sec.Role;
import ru.weldalix.metainfo.server.spi.store.sec.SecDomain;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventActionContainer;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTaskContainer;
import ru.weldalix.metainfo.shared.spi.store.Transition;
import ru.weldalix.metainfo.shared.ui.UIContainer;
import ru.weldalix.monitoring.server.MonitoringStorageService;
import ru.weldalix.monitoring.shared.AlertProcessorRule;
import ru.weldalix.reports.server.ReportTemplatesTransferBean;
import ru.weldalix.reports.shared.ReportTemplatesContainer;

/**
 * Источник экспорта для компонента {@link MetainfoContainer}
 */
@Component("metaInfo")
public class MetainfoExportSource implements ExportSource<MetainfoContainer>, ImportTarget<MetainfoContainer>
{
	/**
	 * Logs the export mode, the version of an imported container and exceptions that are not
	 * passed on.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(MetainfoExportSource.class);
	
	/**Описание результата импорта мета информации*/
	public static class ImportMetainfoResult
	{
		/**Действия для которых надо перепланировать создание событий*/
		private final List<EventAction> actionsToReplan = Lists.newArrayList();

		/**
		 * Получение списка действий.
		 * @return список действий
		 */
		public List<EventAction> getActionsToReplan()
		{
			// The list itself is returned, not a copy, so callers may add to it; addPlannedEvents
			// later walks this list after the metainfo import.
			return actionsToReplan;
		}
	}
	
	/**Функция для изменения элементов компонента мета информации перед экспортом*/
	public static final Function<MetaClass, MetaClass> METACLASS_TRANSFORMER = new Function<MetaClass, MetaClass>()
	{
		// Sorts the class's nested lists in place and returns the same instance. Attributes have
		// their own members sorted before the attribute list is ordered, and states get their
		// settings and actions sorted before the states are ordered by code, so every level of the
		// tree ends in a fixed order.
		@Override
		@edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
		public MetaClass apply(MetaClass mc)
		{
			/*Атрибуты класса: сортируем их члены, затем сами атрибуты*/
			CollectionUtils.transform(mc.getAttribute(), ATTRIBUTE_TRANSFORMER);
			Collections.sort(mc.getAttribute(), Attribute.EXPORT_COMPARATOR);
			/*Переопределения атрибутов сортируем по коду*/
			Collections.sort(mc.getAttributeOverride(), HasCode.COMPARATOR);
			/*Группы атрибутов*/
			Collections.sort(mc.getAttributeGroup(), AttributeGroup.EXPORT_COMPARATOR);
			/*
			 * Для каждого состояния отсортировать имеющиеся в нем настройки, а также действия,как предаействия, так и постдействия
			 */
			CollectionUtils.transform(mc.getWorkflow().getState(), STATE_TRANSFORMER);
			/*Состояния отсортированы по коду*/
			Collections.sort(mc.getWorkflow().getState(), HasCode.COMPARATOR);
			Collections.sort(mc.getWorkflow().getTransition(), Transition.EXPORT_COMPARATOR);
			Collections.sort(mc.getSearchSetting(), HasCode.COMPARATOR);
			return mc;
		}
	};
	
	/**Функция для изменения членов компонента класса в мета информации перед экспортом*/
	public static final Function<Attribute, Attribute> ATTRIBUTE_TRANSFORMER = new Function<Attribute, Attribute>()
	{
		@Override
		@edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
		public Attribute apply(Attribute attribute)
		{
			// Only user attributes have a type whose properties get sorted; any other attribute is
			// returned untouched.
			if(attribute instanceof UserAttribute)
			{
				UserAttribute ua = (UserAttribute)attribute;
				/*Сортируем свойства типа атрибута*/
				Collections.sort(ua.getType().getProperty(), HasCode.COMPARATOR);
			}
			return attribute;
		}
	};
	
	/**Функция для изменения членов состояния в мета информации перед экспортом*/
	public static final Function<State, State> STATE_TRANSFORMER = new Function<State, State>()
	{
		// A new comparator is built for each state from that state's own pre- or post-action order
		// value, so the sort key depends on the state being processed.
		@Override
		@edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
		public State apply(State state)
		{
			/*Сортируем настройки состояния по коду*/
			Collections.sort(state.getStateSetting(), HasCode.COMPARATOR);
			/*Сортируем отдельно пред и постдействия*/
			Collections.sort(state.getPreAction(), new WfAction.ExportComparator(state.getPreActionsOrder()));
			Collections.sort(state.getPostAction(), new WfAction.ExportComparator(state.getPostActionsOrder()));
			return state;
		}
	};
	
	/**Функция для изменения элементов компонента списков доступа в мета информации перед экспортом*/
	public static final Function<SecDomain, SecDomain> SECDOMAIN_TRANSFORMER = new Function<SecDomain, SecDomain>()
	{
		@Override
		@edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
		public SecDomain apply(SecDomain domain)
		{
			// Each of the three parts may be null and is then skipped rather than sorted; the
			// domain is changed in place and the same instance returned.
			if(domain.getAccessMatrix() != null)
			{
				Collections.sort(domain.getAccessMatrix().getPermission(), AccessMatrixElement.EXPORT_COMPARATOR);
			}
			if(domain.getMarkers() != null)
			{
				Collections.sort(domain.getMarkers(), Marker.EXPORT_COMPARATOR);
			}
			if(domain.getRoles() != null)
			{
				Collections.sort(domain.getRoles(), Role.EXPORT_COMPARATOR);
			}
			return domain;
		}
	};
	
	/**компаратор объектов по простому имени класса*/
	protected static final Comparator<Object> CLASS_NAME_COMPARATOR = new Comparator<Object>()
	{
		// Orders objects only by the simple name of their runtime class, so two values of the same
		// class compare as equal and, since Collections.sort is stable, keep the order in which
		// they were added.
		@Override
		public int compare(Object o1, Object o2)
		{
			String s1 = o1.getClass().getSimpleName();
			String s2 = o2.getClass().getSimpleName();
			return s1.compareTo(s2);
		}
	};
	
	/**
	 * Tag names registered for MetainfoContainer in CDataTagsRegistry by initCDataRegistry when
	 * the bean is built.
	 */
	private static List<String> CDATA_TAGS = Lists.newArrayList("script");
	
	@Inject
	private MetainfoServiceBean metainfoService;
	@Inject
	private MetaStorageService metaStorage;
	@Inject
	private MessageFacade messages;
	@Inject
	private EscalationTransferBean escalationTransferBean;
	@Inject
	private ReportTemplatesTransferBean reportTemplatesExportSource;
	@Inject
	private InterfaceTransferBean interfaceExportSource;
	@Inject
	private ObjectsExportSource objectsExportSource;
	@Inject
	private DaoFactoryImpl daoFactory;
	@Inject
	private MonitoringStorageService monitoringService;
	@Inject
	private JmsTemplate jmsTemplate;
	@Inject
	private MetainfoTreeExportServiceImpl metainfoTreeExportService;
	//сервис значений, переносимых при экспорте и импорте
	@Inject
	private MetainfoTransferService transferService;
	/**
	 * Supplies the metainfo lock taken at the start of importObject and released in its finally
	 * block.
	 */
	@Inject
	private ClusterServiceSynchronization synchronization;

	/**
	 * Both branches write the same header fields: the running version, the current time and the
	 * mode string, which importMetainfo later reads back to choose the import strategy.
	 */
	@Override
	@Transactional
	public MetainfoContainer exportObject(@Nullable String options)
	{
		MetainfoContainer container = new MetainfoContainer();
		// Any options value except the literal text "null" selects a partial export; "null" or no
		// options at all select a full export.
		if(options != null && !"null".equals(options))
		{
			LOG.info("Processing Metainfo export in {} mode", "partial");
			String exportMode = "partial";
			MetainfoContainer.Header head = new MetainfoContainer.Header();
			head.setVersion(Version.getVersion());
			head.setDate(Calendar.getInstance());
			head.setExportMode(exportMode);
			container.setHead(head);
			// Everything after this call only reorders or removes what the service put into the
			// container; object groups, transfer values and event actions are checked for null
			// before sorting, the other lists are sorted directly.
			metainfoTreeExportService.processContainer(container, options);
			
			// Each metaclass's nested lists are sorted before the metaclasses themselves are
			// ordered.
			CollectionUtils.transform(container.getMetaClasses(), METACLASS_TRANSFORMER);
			Collections.sort(container.getMetaClasses(), MetaClass.EXPORT_COMPARATOR);
			/*Удаляем пользовательскую сущность, она не должна экспортироваться*/
			Iterables.removeIf(container.getMetaClasses(), Predicates.compose(Predicates
					.equalTo(Constants.AbstractUserEntity.FQN),
					MetaClass.FQN_EXTRACTOR));
			/*Упорядочиваем каталоги*/
			Collections.sort(container.getCatalogs(), Catalog.EXPORT_COMPARATOR);
			/* группы объектов*/
			if(container.getObjectGroups() != null)
			{
				Collections.sort(container.getObjectGroups(), HasCode.COMPARATOR);
			}
			/*списки доступа*/
			Collections.sort(container.getSecDomains(), HasCode.COMPARATOR);
			CollectionUtils.transform(container.getSecDomains(), SECDOMAIN_TRANSFORMER);
			// Domains are first sorted by code, their inner lists sorted, then sorted again by the
			// class FQN parsed from each code; Collections.sort is stable, so domains the FQN
			// comparator treats as equal keep the code order from the first sort.
			Collections.sort(container.getSecDomains(), ComparatorUtils.compose(ClassFqn.SIMPLE_COMPARATOR,
					Functions.compose(ClassFqn.FROM_STRING_CONVERTER, (HasCode.CODE_EXTRACTOR))));
			if(container.getTransferValues() != null)
			{
				Collections.sort(container.getTransferValues(), CLASS_NAME_COMPARATOR);
			}
			if(container.getEventActions() != null)
			{
				// Containers are ordered by the code of the element EventActionContainer.EXTRACTOR
				// takes from each one.
				Collections.sort(container.getEventActions(),
						ComparatorUtils.compose(HasCode.COMPARATOR, EventActionContainer.EXTRACTOR));
			}
			
		}
		else
		{
			LOG.info("Processing Metainfo export in {} mode", "full");
			String exportMode = "full";
			MetainfoContainer.Header head = new MetainfoContainer.Header();
			head.setVersion(Version.getVersion());
			head.setDate(Calendar.getInstance());
			head.setExportMode(exportMode);
			container.setHead(head);
			
			/* Настройки*/
			Collection<Settings> s = metaStorage.get("settings");
			// Only the first stored settings object is exported, after removeScParametersInfo has
			// stripped it; a null or empty collection leaves the container's settings unset.
			if(s != null && !s.isEmpty())
			{
				Settings settings = s.iterator().next();
				MetainfoExportUtilities.removeScParametersInfo(settings);
				container.setSettings(settings);
			}
			/*метаклассы*/
			Collection<MetaClass> classes = Collections2.transform(metaStorage.get("metaClass"),
					Functions.compose(METACLASS_TRANSFORMER, MetainfoClass.EXTRACTOR));
			// Collections2.transform returns a lazy view, so the extractor and
			// METACLASS_TRANSFORMER run again on every pass over classes, both inside
			// removeMetaClassesInfo and in addAll; the transformer only sorts in place and returns
			// its argument, so running it twice yields the same order.
			MetainfoExportUtilities.removeMetaClassesInfo(classes);
			container.getMetaClasses().addAll(classes);
			Collections.sort(container.getMetaClasses(), MetaClass.EXPORT_COMPARATOR);
			/*Удаляем пользовательскую сущность, она не должна экспортироваться*/
			Iterables.removeIf(container.getMetaClasses(), Predicates.compose(Predicates
					.equalTo(Constants.AbstractUserEntity.FQN),
					MetaClass.FQN_EXTRACTOR));
			/* правила обработки почты*/
			ArrayList<MailProcessorRule> mailProcessorRules = container.getMailProcessorRules();
			// Rules whose isOldVersion is true are left out; the filtered collection is a live
			// view over the stored rules, so the predicate is applied again on each pass.
			Collection<MailProcessorRule> filter = Collections2.filter(
					metaStorage.get("mailProcessorRule"), new Predicate<MailProcessorRule>()
					{
						
						@Override
						public boolean apply(MailProcessorRule input)
						{
							return !input.isOldVersion();
						}
					});
			MetainfoExportUtilities.removeMailProcessorRulesInfo(filter);
			mailProcessorRules.addAll(filter);
			Collections.sort(mailProcessorRules, HasCode.COMPARATOR);
			/* каталоги*/
			container.getCatalogs().addAll(
					Collections2.transform(metaStorage.get("catalog"), CatalogContainer.CATALOG_EXTRACTOR));
			/*Упорядочиваем каталоги*/
			Collections.sort(container.getCatalogs(), Catalog.EXPORT_COMPARATOR);
			/* планировщик */
			List<SchedulerTask> schedulerTasks = container.getSchedulerTasks();
			// Scheduler tasks are taken out of their stored containers before stripping; the
			// system scheduler task list is only sorted, as nothing in this branch adds to it.
			Collection<SchedulerTask> transform = Collections2.transform(metaStorage.get("schedulerTask"), 
					SchedulerTaskContainer.EXTRACTOR);
			MetainfoExportUtilities.removeSchedulerTasksInfo(transform);
			schedulerTasks.addAll(transform);
			Collections.sort(schedulerTasks, HasCode.COMPARATOR);
			Collections.sort(container.getSystemSchedulerTasks(), HasCode.COMPARATOR);
			/*advimport*//*Расширенные импорты */
			container.getAdvimport().addAll(metaStorage.get("advimport"));
			// Advimport entries are ordered case-insensitively by the UUID that
			// CommonUtils.UUIDExtractor reads from each; the raw Function cast lets the extractor
			// be composed with the stored element type.
			Collections.sort(container.getAdvimport(), ComparatorUtils
					.compose(ComparatorUtils.ignoreCaseComparator(), (Function)CommonUtils.UUIDExtractor.INSTANCE));
			/* eventAction*//* событийные действия*/
			Collection<EventActionContainer> c = metaStorage.get("eventAction");
			MetainfoExportUtilities.removeEventActionsContainerInfo(c);
			container.getEventActions().addAll(c);
			Collections.sort(container.getEventActions(),
					ComparatorUtils.compose(HasCode.COMPARATOR, EventActionContainer.EXTRACTOR));
			/* SecDomain*//* списки доступа*/
			
			Collection<SecDomain> secDomains = Collections2.transform(metaStorage.get("SecDomain"),SECDOMAIN_TRANSFORMER);
			MetainfoExportUtilities.removeSecDomainsInfo(secDomains);
			container.getSecDomains().addAll(secDomains);
			// Ordered only by the FQN parsed from each code, without the first sort by code made
			// in the partial branch; afterwards the domain with code "userEntity" is dropped.
			Collections.sort(container.getSecDomains(), ComparatorUtils.compose(ClassFqn.SIMPLE_COMPARATOR,
					Functions.compose(ClassFqn.FROM_STRING_CONVERTER, (HasCode.CODE_EXTRACTOR))));
			/* убрать UserEntity*/
			Iterables.removeIf(container.getSecDomains(), Predicates.compose(Predicates
					.equalTo("userEntity"), HasCode.CODE_EXTRACTOR));
			/* SecGroup*/
			container.getSecGroups().addAll(metaStorage.get("SecGroup"));
			Collections.sort(container.getSecGroups(), HasCode.COMPARATOR);
			/* SecProfile*//* профили*/
			container.getSecProfiles().addAll(metaStorage.get("SecProfile"));
			Collections.sort(container.getSecProfiles(), HasCode.COMPARATOR);
			/* WfProfileFolders*/
			container.getWfProfileFolders().addAll(metainfoService.getWorkflowProfileFolders());
			Collections.sort(container.getWfProfileFolders(), WfProfileFolder.COMPARATOR);
			/* timerDefinitions*/
			List<TimerDefinition> timerDefinitions = container.getTimerDefinitions();
			Collection<TimerDefinition> metainfoTimerDefinitions = metainfoService.getTimerDefinitions();
			MetainfoExportUtilities.removeTimerDefinitionsInfo(metainfoTimerDefinitions);
			timerDefinitions.addAll(metainfoTimerDefinitions);
			Collections.sort(timerDefinitions, HasCode.COMPARATOR);
			/* metaWindows*//* UI*/
			container.getUi().addAll(metaStorage.get("metaWindow"));
			Collections.sort(container.getUi(), UIContainer.EXPORT_COMPARATOR);
			/*scriptStorage*/
			try
			{
				// When looking up the "default" script storage throws MetaStorageException, the
				// export goes on without script storage and the exception is only logged at debug
				// level; modules and scripts are sorted only when the lookup succeeds.
				container.setScriptStorage(
						(ScriptStorageConf)metaStorage.get("scriptStorage", "default"));
				Collections.sort(container.getScriptStorage().getModules(), HasCode.COMPARATOR);
				Collections.sort(container.getScriptStorage().getScripts(), HasCode.COMPARATOR);
			}
			catch(MetaStorageException e)
			{
				LOG.debug(e.getMessage(), e);
			}
			/*escalations*/
			container.setEscalationContainer(escalationTransferBean.exportObject(null));
			/*reports*/
			ReportTemplatesContainer reportTemplatesContainer = reportTemplatesExportSource.exportObject(null);
			// Escalations, report templates and interface settings come from their own transfer
			// beans, each called with null options; only the report container is stripped here
			// before being stored.
			MetainfoExportUtilities.removeReportTemplatesInfo(reportTemplatesContainer);
			container.setReportTemplatesContainer(reportTemplatesContainer);
			/*настройки навигации*/
			Collection<NavigationSettingsValue> navigationSettings = metaStorage.get("navigationSettings");
			// Only the first stored navigation settings value is exported; a null or empty
			// collection leaves it unset.
			if(!ObjectUtils.isEmpty(navigationSettings))
			{
				container.setNavigationSettings(navigationSettings.iterator().next());
			}
			/*advListProperties*/
			AdvListProperties advListProperties = metaStorage.get("advListProperties", 
					"advListProperties", new AdvListProperties());
			// The lookup is given a fresh AdvListProperties as its third argument, and the
			// container keeps the result only when it is not null.
			if(null != advListProperties)
			{
				container.setAdvListProperties(advListProperties);
			}
			/*monitoringProcessor*/
			AlertProcessorRule alertProcessorRule = monitoringService.getAlertProcessorRule();
			MetainfoExportUtilities.removeAlertProcessorRuleInfo(alertProcessorRule);
			container.setAlertProcessorRule(alertProcessorRule);
			/*objects*/
			container.getObjectGroups().addAll(exportObjects());
			/*transferValues*/
			container.getTransferValues().addAll(transferService.getValues());
			// Values of the same class keep the order in which transferService returned them.
			Collections.sort(container.getTransferValues(), CLASS_NAME_COMPARATOR);
			/*interfaceSettings*/
			container.setInterfaceSettings(interfaceExportSource.exportObject(null));
		}
		LOG.info("Done: Processing Metainfo export");
		return container;
	}

	/**
	 * Always true, so this source is offered for export in both modes.
	 */
	@Override
	public boolean hasExportObject()
	{
		return true;
	}

	/**
	 * Steps run in a fixed order under the metainfo lock: permission check, metainfo import,
	 * report templates, a DAO reinit with planned-event messages, then escalations and objects.
	 * Each import runs in its own new transaction, so earlier steps are not part of a later step's
	 * transaction.
	 */
	@Override
	public void importObject(final MetainfoContainer cnt)
	{
		try
		{
			// If the lock cannot be taken, FxException with the concurrent-reload message is
			// thrown before the permission check or any import work.
			if(!synchronization.lockMetainfo())
			{
				throw new FxException(messages.getMessage("reloadableSessionFactoryBean.concurrentRealoadError"));
			}
			
			/* проверяем права*/
			AdminChecker.check();
			
			/* импорт метаинформации в новой транзакции*/
			final ImportMetainfoResult importMetainfoResult = TransactionRunner.call(
					TransactionRunner.TransactionType.NEW,
					new Callable<MetainfoExportSource.ImportMetainfoResult>()
					{
						
						@Override
						public ImportMetainfoResult call()
								throws Exception
						{
							// The strategy's result lists the event actions to replan; it is kept
							// until the report import and DAO reinit are done.
							return importMetainfo(cnt);
						}
					});
			
			/* импорт шаблонов отчетов в отдельной транзакции*/
			TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
			{
				
				@Override
				public void run()
				{
					// Report templates come from the same container and are imported only after
					// the metainfo transaction has ended.
					reportTemplatesExportSource.importObject(cnt.getReportTemplatesContainer());
				}
			});
			
			/* рефрешим сессию перед планированием событий*/
			daoFactory.reinit();
			// Sends one JMS message for each action listed in the metainfo result, before
			// escalations and objects are imported.
			addPlannedEvents(importMetainfoResult);
			/* импорт эскалаций и объектов в отдельной транзакции*/
			TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
			{
				
				@Override
				public void run()
				{
					importObjects(cnt);
				}
			});
			
		}
		catch(InterruptedException e)
		{
			// An InterruptedException is logged and not rethrown, so the caller returns normally
			// while the remaining steps are skipped.
			LOG.error(e.getMessage(), e);
		}
		finally
		{
			// The lock is released on every exit from the try block, whether by normal return or
			// by exception.
			synchronization.unlockMetainfo();
		}
	}
	
	@PostConstruct
	public void initCDataRegistry()
	{
		// Registers the tag list under the container's class name once the bean has been built.
		CDataTagsRegistry.register(MetainfoContainer.class.getName(), CDATA_TAGS);
	}
	
	/**
	 * Reads the mode from the container header and hands the whole container to the strategy bean
	 * for that mode. A header version that differs from the running one only produces a warning;
	 * the import still goes on.
	 */
	protected ImportMetainfoResult importMetainfo(MetainfoContainer cnt)
	{
		MetainfoContainer.Header head = cnt.getHead();
		String exportMode = head.getExportMode();
		
		LOG.info("importing from version {} created at {}", head.getVersion(), head.getDate().getTime());
		
		if(!Version.getVersion().equals(head.getVersion()))
		{
			LOG.warn("Loading metainfo from other version: {} != {}", Version.getVersion(), head.getVersion());
		}
		
		try
		{
			// A mode with no matching bean ends in NoSuchBeanDefinitionException, which becomes
			// FxException with the incorrect-export-mode message.
			ImportMetaInfoStrategy importStrategy = getStrategy(exportMode);
			return importStrategy.importMetainfo(cnt);
		}
		catch(NoSuchBeanDefinitionException e)
		{
			throw new FxException(messages.getMessage("metainfo.incorrectExportMode"));
		}
	}
	
	/**
	 * Валится при первой же ошибке.
	 */
	protected void importObjects(final MetainfoContainer cnt)
	{
		// Escalations are imported before the object groups, which follow one at a time in the
		// container's order.
		escalationTransferBean.importObject(cnt.getEscalationContainer());
		
		for(ObjectGroup objectGroup : cnt.getObjectGroups())
		{
			objectsExportSource.importObject(objectGroup);
		}
	}
	
	private void addPlannedEvents(MetainfoExportSource.ImportMetainfoResult ctx)
	{
		// Each action is sent by its code to the planned-event queue as the saved form of an
		// AddPlannedEventMessagesMessage; an empty list sends nothing.
		for(EventAction action : ctx.getActionsToReplan())
		{
			jmsTemplate.convertAndSend("Queue.PlannedEvent.AddPlannedEventMessages",
					new AddPlannedEventMessagesMessage(action.getCode()).saveMessage());
		}
	}

	/**
	 * Экспортирует объекты неабстрактных классов элементов справочников.
	 * @return непустые группы объектов, отсортированные по коду
	 */
	private List<ObjectGroup> exportObjects()
	{
		// Only non-abstract catalog item classes are considered, each exported through
		// objectsExportSource with its FQN string as options.
		List<ObjectGroup> result = Lists.newArrayList();
		Collection<ru.weldalix.metainfo.shared.elements.MetaClass> catalogsMetaClasses = Collections2.filter(
				metainfoService.getMetaClasses(),
				MetaClassFilters.and(
						MetaClassFilters.isClass(),
						MetaClassFilters.isCatalogItem(),
						MetaClassFilters.isNotAbstract()));
		for(ru.weldalix.metainfo.shared.elements.MetaClass metaClass : catalogsMetaClasses)
		{
			// Пропускаем справочник ValueMap и справочник сервисного времени
			if(Constants.ValueMapCatalogItem.FQN.equals(metaClass.getFqn())
					|| Constants.ServiceTimeCatalog.ITEM_FQN.equals(metaClass.getFqn()))
			{
				continue;
			}
			// Groups whose object list is empty are not added to the result.
			ObjectGroup objectGroup = objectsExportSource.exportObject(metaClass.getFqn().toString());
			
			if(!objectGroup.getObjects().isEmpty())
			{
				result.add(objectGroup);
			}
		}
		
		// Sorting by code fixes the order of the groups whatever order getMetaClasses returned.
		Collections.sort(result, HasCode.COMPARATOR);
		
		return result;
	}
	
	private ImportMetaInfoStrategy getStrategy(String exportMode)
	{
		// The bean name is the mode followed by "ImportStrategy": for example, "partial" gives
		// "partialImportStrategy" and a null mode gives "nullImportStrategy".
		return SpringContext.getInstance().getBean(exportMode + "ImportStrategy", ImportMetaInfoStrategy.class);
	}
}
