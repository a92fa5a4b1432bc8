/*
 * A JAXB root object that carries the exported metainfo sections as one XML document. With
 * property access, the annotated getters define the elements, and @XmlType.propOrder fixes their
 * order in the output. Each collection getter creates its list on first call and has no setter, so
 * callers and the unmarshaller add entries to that same list. Single-valued sections have setters
 * and stay null until set. The nested types describe permitted-type relations between classes, and
 * each has an EXPORT_COMPARATOR that gives them a fixed order.
 */
package ru.weldalix.metainfo.server.spi;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.commons.shared.utils.ComparatorUtils;
import ru.weldalix.core.server.escalation.EscalationContainer;
import ru.weldalix.core.server.export.interfaze.InterfaceSettingsContainer;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsValue;
import ru.weldalix.core.server.script.conf.ScriptStorageConf;
import ru.weldalix.core.shared.advlist.AdvListProperties;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.metainfo.server.spi.store.Catalog;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.ObjectGroup;
import ru.weldalix.metainfo.server.spi.store.SystemMetaClass;
import ru.weldalix.metainfo.server.spi.store.UserMetaClass;
import ru.weldalix.metainfo.server.spi.store.WfProfileFolder;
import ru.weldalix.metainfo.server.spi.store.sec.Group;
import ru.weldalix.metainfo.server.spi.store.sec.Profile;
import ru.weldalix.metainfo.server.spi.store.sec.SecDomain;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AdminLiteSettings;
import ru.weldalix.metainfo.shared.eventaction.EventActionContainer;
import ru.weldalix.metainfo.shared.livechat.LiveChatSettings;
import ru.weldalix.metainfo.shared.mobile.MobileSettings;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.ui.UIContainer;
import ru.weldalix.monitoring.shared.AlertProcessorRule;
import ru.weldalix.reports.shared.ReportTemplatesContainer;

/**
 * Контейнер для представления данных метаинформации в xml формате
 */
@SuppressWarnings("deprecation")
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(propOrder = {"head", "settings", "metaClasses", "catalogs", "ui", "secDomains", "secGroups", "secProfiles",
						"schedulerTasks", "systemSchedulerTasks", "mailProcessorRules", "timerDefinitions",
						"permittedTypes", "eventActions", "advimport", "scriptStorage", "escalationContainer",
						"reportTemplatesContainer", "objectGroups", "wfProfileFolders", "advListProperties",
						"interfaceSettings", "navigationSettings", "alertProcessorRule", "transferValues"})
public class MetainfoContainer // TODO: взять за образец и переделать DataContainer
{
	/**
	 * Заголовочная информация
	 */
	@XmlAccessorType(XmlAccessType.PROPERTY)
	public static class Header
	{
		/**
		 * exportMode starts as "full", so it stays "full" when the caller never sets it or when
		 * the read XML has no exportMode element. version and date start null.
		 */
		private String version;
		private Calendar date;
		private String exportMode = "full";

		@XmlElement
		public Calendar getDate()
		{
			return date;
		}

		@XmlElement
		public String getExportMode()
		{
			return exportMode;
		}

		@XmlElement
		public String getVersion()
		{
			return version;
		}

		public void setDate(Calendar date)
		{
			this.date = date;
		}

		public void setExportMode(String exportMode)
		{
			this.exportMode = exportMode;
		}

		public void setVersion(String version)
		{
			this.version = version;
		}
	}

	/**
	 * Ведомая сторона допустимых отображений
	 */
	@XmlAccessorType(XmlAccessType.PROPERTY)
	public static class PermittedTypeMasterContainer
	{
		
		/**
		 * Static fields are not bound by JAXB in any case. Entries are ordered first by attrCode
		 * through ComparatorUtils.ignoreCaseComparator(). Only when that returns 0 does
		 * ClassFqn.SIMPLE_COMPARATOR on the slave class decide.
		 */
		@XmlTransient
		public static final Comparator<PermittedTypeMasterContainer> EXPORT_COMPARATOR = new Comparator<PermittedTypeMasterContainer>()
		{
			@Override
			public int compare(PermittedTypeMasterContainer c1, PermittedTypeMasterContainer c2)
			{
				int i = ComparatorUtils.ignoreCaseComparator().compare(c1.getAttrCode(), c2.getAttrCode());
				if (i != 0)
					return i;
				return ClassFqn.SIMPLE_COMPARATOR.compare(c1.getSlave(), c2.getSlave());
			}
		};
		private String attrCode;
		private ClassFqn slave;

		/**
		 * JAXB needs a no-argument constructor to create instances while unmarshalling.
		 */
		public PermittedTypeMasterContainer()
		{
		}

		public PermittedTypeMasterContainer(String attrCode, ClassFqn slave)
		{
			setAttrCode(attrCode);
			setSlave(slave);
		}

		/**
		 * attrCode is written as an XML attribute of the entry, while slave is a nested child
		 * element.
		 */
		@XmlAttribute
		public String getAttrCode()
		{
			return attrCode;
		}

		@XmlElement
		public ClassFqn getSlave()
		{
			return slave;
		}

		public void setAttrCode(String attrCode)
		{
			this.attrCode = attrCode;
		}

		public void setSlave(ClassFqn slave)
		{
			this.slave = slave;
		}
	}

	/**
	 * Тип отображений для класса
	 */
	@XmlAccessorType(XmlAccessType.PROPERTY)
	@XmlType(propOrder = {"metaClass", "masterRelations", "slaveRelations"})
	public static class PermittedTypeMetaClassContainer
	{
		
		// Containers are compared by metaClass alone, so two containers for the same class compare
		// as 0 whatever relations they hold.
		@XmlTransient
		public static final Comparator<PermittedTypeMetaClassContainer> EXPORT_COMPARATOR = new Comparator<PermittedTypeMetaClassContainer>()
		{
			@Override
			public int compare(PermittedTypeMetaClassContainer c1, PermittedTypeMetaClassContainer c2)
			{
				return ClassFqn.SIMPLE_COMPARATOR.compare(c1.getMetaClass(), c2.getMetaClass());
			}
		};
		private ClassFqn metaClass;
		// Neither list has a setter. Both are reachable only through getters that create them
		// lazily, so a container read from XML without relations returns empty lists, not null.
		private ArrayList<PermittedTypeSlaveContainer> slaveRelations;
		private ArrayList<PermittedTypeMasterContainer> masterRelations;

		@XmlElement
		public ArrayList<PermittedTypeMasterContainer> getMasterRelations()
		{
			// Created on first access and then reused, so callers add relations to the returned
			// list in place.
			if (masterRelations == null)
			{
				masterRelations = Lists.newArrayList();
			}
			return masterRelations;
		}

		@XmlElement
		public ClassFqn getMetaClass()
		{
			return metaClass;
		}

		@XmlElement
		public ArrayList<PermittedTypeSlaveContainer> getSlaveRelations()
		{
			if (slaveRelations == null)
			{
				slaveRelations = Lists.newArrayList();
			}
			return slaveRelations;
		}

		public void setMetaClass(ClassFqn metaClass)
		{
			this.metaClass = metaClass;
		}
	}

	/**
	 * Ведущая сторона допустимых отображений
	 */
	@XmlAccessorType(XmlAccessType.PROPERTY)
	public static class PermittedTypeSlaveContainer
	{
		
		@XmlTransient
		public static final Comparator<PermittedTypeSlaveContainer> EXPORT_COMPARATOR = new Comparator<PermittedTypeSlaveContainer>()
		{
			// Built once per comparator and reused on every compare. It compares the masters sets
			// element by element, using ClassFqn.SIMPLE_COMPARATOR.
			private final Comparator<Iterable<ClassFqn>> ic = ComparatorUtils.iterableComparator(ClassFqn.SIMPLE_COMPARATOR);

			@Override
			public int compare(PermittedTypeSlaveContainer c1, PermittedTypeSlaveContainer c2)
			{
				// Ordering is by attribute code first; the masters sets are compared only when the
				// codes compare equal.
				int i = ComparatorUtils.ignoreCaseComparator().compare(c1.getAttrCode(), c2.getAttrCode());
				if (i != 0)
					return i;
				return ic.compare(c1.getMasters(), c2.getMasters());
			}
		};
		private String attrCode;
		/**
		 * A TreeSet ordered by ClassFqn.SIMPLE_COMPARATOR, so masters are kept sorted, and a
		 * master that compares 0 to one already present is not added again.
		 */
		private TreeSet<ClassFqn> masters;

		public PermittedTypeSlaveContainer()
		{
		}

		public PermittedTypeSlaveContainer(String attrCode, Collection<ClassFqn> masters)
		{
			setAttrCode(attrCode);
			// Goes through getMasters() so the sorted set is created first. A null collection
			// makes addAll throw NullPointerException.
			getMasters().addAll(masters);
		}

		@XmlAttribute
		public String getAttrCode()
		{
			return attrCode;
		}

		@XmlElement
		public TreeSet<ClassFqn> getMasters()
		{
			if (masters == null)
			{
				// The comparator is passed explicitly, so the set's order and its duplicate check
				// follow SIMPLE_COMPARATOR, both for constructor input and for entries added while
				// reading XML.
				masters = Sets.newTreeSet(ClassFqn.SIMPLE_COMPARATOR);

			}
			return masters;
		}

		public void setAttrCode(String attrCode)
		{
			this.attrCode = attrCode;
		}
	}

	// Sections held as single objects stay null until their setter is called. JAXB leaves null
	// elements out of the marshalled output.
	private Header head;

	private ArrayList<MetaClass> metaClasses;
	private ArrayList<PermittedTypeMetaClassContainer> permittedTypes;
	private ArrayList<Catalog> catalogs;
	private ArrayList<UIContainer> ui;
	private ArrayList<SecDomain> secDomains;
	private ArrayList<Group> secGroups;
	private ArrayList<Profile> secProfiles;
	private ArrayList<SchedulerTask> schedulerTasks;
	private ArrayList<TimerDefinition> timerDefinitions;
	private ArrayList<EventActionContainer> eventActions;
	private ArrayList<ImportConfigContainer> advimport;
	private ArrayList<MailProcessorRule> mailProcessorRules;
	private ArrayList<SchedulerTask> systemSchedulerTasks;
	private ScriptStorageConf scriptStorage;
	private EscalationContainer escalationContainer;
	private ReportTemplatesContainer reportTemplatesContainer;
	private Settings settings;
	private ArrayList<ObjectGroup> objectGroups;
	private ArrayList<WfProfileFolder> wfProfileFolders;
	private NavigationSettingsValue navigationSettings;
	private AdvListProperties advListProperties;
	private InterfaceSettingsContainer interfaceSettingsContainer;
	private AlertProcessorRule alertProcessorRule;
	// Holds values of differing types; the @XmlElements mapping on getTransferValues picks each
	// entry's element name from its runtime class.
	private ArrayList<Object> transferValues;
	/**
	 * @return <b>advimport</b> - набор конфигураций для импорта из внешних источников
	 */
	@XmlElementWrapper(name = "advimport")
	@XmlElement(name = "configuration")
	public ArrayList<ImportConfigContainer> getAdvimport()
	{
		// Lazy creation means this never returns null and always returns the same list. There is
		// no setter, so filling the list is the only way to supply import configurations. In the
		// XML the entries sit inside an advimport wrapper, each as a configuration element.
		if (null == advimport)
		{
			advimport = Lists.newArrayList();
		}
		return advimport;
	}

	/**
	 * @return <b>advListProperties</b>
	 */
	@XmlElement(name = "advListProperties", required = false)
	public AdvListProperties getAdvListProperties()
	{
		return advListProperties;
	}

	/**
	 * @return <b>alertProcessorRule</b>
	 */
	@XmlElement(name = "alertProcessorRule", required = false)
	public AlertProcessorRule getAlertProcessorRule()
	{
		return alertProcessorRule;
	}

	/**
	 * @return catalogs
	 */
	@XmlElement(name = "catalog", required = false)
	public List<Catalog> getCatalogs()
	{
		// There is no wrapper here, so each catalog appears as a repeated catalog element directly
		// under the root.
		if (null == catalogs)
		{
			catalogs = Lists.newArrayList();
		}
		return catalogs;
	}

	/**
	 * @return <b>escalationSettings</b> - настройки эскалаций/
	 */
	@XmlElement(name = "escalation", required = false)
	public EscalationContainer getEscalationContainer()
	{
		return escalationContainer;
	}

	/**
	 * @return <b>actions</b>
	 */
	@XmlElementWrapper(name = "event-actions")
	@XmlElement(name = "action")
	public ArrayList<EventActionContainer> getEventActions()
	{
		// The actions are written inside an event-actions wrapper, one action element each, and
		// the list is created on first access like the other collections.
		if (null == eventActions)
		{
			eventActions = Lists.newArrayList();
		}
		return eventActions;
	}

	/**
	 * @return <b>head</b> - включает в себя версию системы
	 */
	@XmlElement
	public Header getHead()
	{
		return head;
	}

	/**
	 * @return <b>interfaceSettingsContainer</b> - настройки интерфейса
	 */
	@XmlElement(name = "interface-settings", required = false)
	public InterfaceSettingsContainer getInterfaceSettings()
	{
		// The getter name gives the XML property name interfaceSettings, which the class-level
		// propOrder refers to, rather than the field name. Renaming this getter requires changing
		// propOrder too, or JAXB rejects the class when the context is built.
		return interfaceSettingsContainer;
	}

	/**
	 * @return <b>mailProcessorRules</b> - правила обработки входящих писем
	 */
	@XmlElementWrapper(name = "mail-processor-rules")
	@XmlElement(name = "rule")
	public ArrayList<MailProcessorRule> getMailProcessorRules()
	{
		// Created lazily. Rules are written inside a mail-processor-rules wrapper, one rule
		// element each.
		if (null == mailProcessorRules)
		{
			mailProcessorRules = Lists.newArrayList();
		}
		return mailProcessorRules;
	}

	/**
	 * @return metaClasses
	 */
	@XmlElements(
			{@XmlElement(name = "system-metaclass", type = SystemMetaClass.class, required = false),
	        @XmlElement(name = "user-metaclass", type = UserMetaClass.class, required = false), @XmlElement(name = "class", required = false)})
	public List<MetaClass> getMetaClasses()
	{
		// The element name follows each entry's runtime class. A SystemMetaClass is written as
		// system-metaclass, a UserMetaClass as user-metaclass, and a plain MetaClass as class.
		// When reading, each name maps back to its type.
		if (null == metaClasses)
		{
			metaClasses = Lists.newArrayList();
		}
		return metaClasses;
	}

	/**
	 * @return the navigationSettingsValue
	 */
	@XmlElement(name = "navigationSettings", required = false)
	public NavigationSettingsValue getNavigationSettings()
	{
		return navigationSettings;
	}

	/**
	 * @return objectGroups - группы со списками объектов
	 */
	@XmlElementWrapper(name = "objects")
	@XmlElement(name = "class")
	public ArrayList<ObjectGroup> getObjectGroups()
	{
		// Entries are also named class, as plain metaclasses are. They do not clash because these
		// sit inside the objects wrapper, while metaclasses sit directly under the root.
		if (null == objectGroups)
		{
			objectGroups = Lists.newArrayList();
		}
		return objectGroups;
	}

	/**
	 * @return permittedTypes - допустимые типы отображения
	 */
	@XmlElement
	public List<PermittedTypeMetaClassContainer> getPermittedTypes()
	{
		// With no name given, the element takes the property name permittedTypes. Every
		// PermittedTypeMetaClassContainer is written as one such element, in list order.
		if (null == permittedTypes)
		{
			permittedTypes = Lists.newArrayList();
		}
		return permittedTypes;
	}

	/**
	 * @return <b>reportTemplatesContainer</b> - шаблоны отчетов.
	 */
	@XmlElement
	public ReportTemplatesContainer getReportTemplatesContainer()
	{
		return reportTemplatesContainer;
	}

	/**
	 * @return schedulerTasks
	 */
	@XmlElement(name = "task", required = false)
	public List<SchedulerTask> getSchedulerTasks()
	{
		// Ordinary tasks are written as task elements, and systemSchedulerTasks uses the same
		// SchedulerTask type under systemTask. The element name is the only thing that separates
		// the two lists in the XML.
		if (null == schedulerTasks)
		{
			schedulerTasks = Lists.newArrayList();
		}
		return schedulerTasks;
	}

	/**
	 * @return <b>scriptStorage</b>
	 */
	@XmlElement(name = "scriptStorage")
	public ScriptStorageConf getScriptStorage()
	{
		return scriptStorage;
	}

	/**
	 * @return secDomains
	 */
	@XmlElement(name = "security-domain", required = false)
	public ArrayList<SecDomain> getSecDomains()
	{
		// Unlike most list getters here, this one declares ArrayList as its return type, but it
		// behaves the same way: created on first call and shared afterwards.
		if (null == secDomains)
		{
			secDomains = Lists.newArrayList();
		}
		return secDomains;
	}

	/**
	 * @return secGroups
	 */
	@XmlElement(name = "secGroup", required = false)
	public List<Group> getSecGroups()
	{
		if (null == secGroups)
		{
			secGroups = Lists.newArrayList();
		}
		return secGroups;
	}

	/**
	 * @return secProfiles
	 */
	@XmlElement(name = "security-profile", required = false)
	public ArrayList<Profile> getSecProfiles()
	{
		if (null == secProfiles)
		{
			secProfiles = Lists.newArrayList();
		}
		return secProfiles;
	}

	// settings has no lazy default; it is null, and so not written, until setSettings is called or
	// the element is read.
	@XmlElement(name = "settings", required = false)
	public Settings getSettings()
	{
		return settings;
	}

	/**
	 * @return systemSchedulerTasks
	 */
	@XmlElement(name = "systemTask", required = false)
	public List<SchedulerTask> getSystemSchedulerTasks()
	{
		// This list is kept apart from schedulerTasks even though both hold SchedulerTask, so an
		// entry lands in whichever list it is added to.
		if (null == systemSchedulerTasks)
		{
			systemSchedulerTasks = Lists.newArrayList();
		}
		return systemSchedulerTasks;
	}

	/**
	 * @return timerDefinitions
	 */
	@XmlElement(name = "timer-definition", required = false)
	public List<TimerDefinition> getTimerDefinitions()
	{
		if (null == timerDefinitions)
		{
			timerDefinitions = Lists.newArrayList();
		}
		return timerDefinitions;
	}

	// Entries sit inside a transfer-values wrapper, and each takes the element name mapped to its
	// class: admin-lite-settings, mobile-settings or livechat-settings.
	@XmlElementWrapper(name = "transfer-values")
    @XmlElements({
            @XmlElement(name = "admin-lite-settings", type = AdminLiteSettings.class),
            @XmlElement(name = "mobile-settings", type = MobileSettings.class, required = false),
            @XmlElement(name = "livechat-settings", type = LiveChatSettings.class, required = false)
    })
	public ArrayList<Object> getTransferValues()
	{
		// Same lazy creation as the other lists. Because the type is Object, only the @XmlElements
		// mapping above ties entries to element names.
		if (null == transferValues)
		{
			transferValues = Lists.newArrayList();
		}
		return transferValues;
	}

	/**
	 * @return ui
	 */
	@XmlElement(name = "ui", required = false)
	public List<UIContainer> getUi()
	{
		// The UI containers are written as repeated ui elements with no wrapper, created on first
		// access.
		if (null == ui)
		{
			ui = Lists.newArrayList();
		}
		return ui;
	}

	/**
	 * @return <b>wfProfileFolders</b> - папки для размещения workflow-профилей.
	 */
	@XmlElement
	public List<WfProfileFolder> getWfProfileFolders()
	{
		// The list is created lazily and written as repeated wfProfileFolders elements, following
		// the property name.
		if (null == wfProfileFolders)
		{
			wfProfileFolders = Lists.newArrayList();
		}
		return wfProfileFolders;
	}

	/**
	 * Устанавливает <b>advListProperties</b>
	 */
	public void setAdvListProperties(AdvListProperties advListProperties)
	{
		this.advListProperties = advListProperties;
	}

	/**
	 * Устанавливает <b>alertProcessorRule</b>
	 * @param alertProcessorRule the alertProcessorRule to set
	 */
	public void setAlertProcessorRule(AlertProcessorRule alertProcessorRule)
	{
		this.alertProcessorRule = alertProcessorRule;
	}

	/**
	 * Устанавливает <b>escalationSettings</b>
	 * @param escalationContainer the escalationContainer to set
	 */
	public void setEscalationContainer(EscalationContainer escalationContainer)
	{
		this.escalationContainer = escalationContainer;
	}

	/**
	 * Устанавливает head
	 */
	public void setHead(Header head)
	{
		// The header is not created lazily, so the head element is left out of the output until
		// this is called.
		this.head = head;
	}

	/**
	 * Устанавливает <b>interfaceSettingsContainer</b>
	 * @param interfaceSettingsContainer the interfaceSettingsContainer to set
	 */
	public void setInterfaceSettings(InterfaceSettingsContainer interfaceSettingsContainer)
	{
		// The setter keeps the interfaceSettings property name that the getter uses, so JAXB pairs
		// them while reading.
		this.interfaceSettingsContainer = interfaceSettingsContainer;
	}

	/**
	 * Устанавливает <b>navigationSettingsValue</b>
	 * @param navigationSettings the navigationSettingsValue to set
	 */
	public void setNavigationSettings(NavigationSettingsValue navigationSettings)
	{
		this.navigationSettings = navigationSettings;
	}

	/**
	 * Устанавливает <b>reportTemplatesContainer</b> - шаблоны отчетов
	 */
	public void setReportTemplatesContainer(ReportTemplatesContainer reportTemplatesContainer)
	{
		this.reportTemplatesContainer = reportTemplatesContainer;
	}

	/**
	 * Устанавливает scriptStorage
	 */
	public void setScriptStorage(ScriptStorageConf scriptStorage)
	{
		this.scriptStorage = scriptStorage;
	}

	// Replaces the whole settings section; passing null drops the element from later output.
	public void setSettings(Settings settings)
	{
		this.settings = settings;
	}
}
