/*
 * Imports a metainfo container into the running system, one kind of item after another in a fixed
 * order: settings, a license-group check, metaclasses, catalogs, workflow profile folders, forms,
 * security groups, domains and profiles, timers, event actions, mail rules, scheduler tasks, alert
 * rules, script storage, report templates and transfer values. It then clears caches,
 * re-initialises services, applies permitted types, import configurations, escalations and
 * interface settings, resets schedulers, reloads the session factory and finally publishes an
 * after-load event. Subclasses supply the hooks that check or transform metaclasses, domains,
 * forms, workflow folders and search settings before they are persisted. For most item kinds,
 * script info is set to null before saving and the item is registered in the script info cache,
 * which is re-initialised at the end. Errors are rethrown as FxException.
 */
package ru.weldalix.metainfo.server.spi;

import com.drew.lang.annotations.NotNull;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEventPublisher;

import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.cluster.ClusteredClassNameGenerator;
import ru.weldalix.core.server.dispatch.Dispatch;
import ru.weldalix.core.server.escalation.EscalationTransferBean;
import ru.weldalix.core.server.eventaction.EventActionServiceBean;
import ru.weldalix.core.server.export.ExportTransformers;
import ru.weldalix.core.server.export.MetainfoTransferService;
import ru.weldalix.core.server.export.interfaze.InterfaceTransferBean;
import ru.weldalix.core.server.license.LicensingService;
import ru.weldalix.core.server.license.conf.AbstractLicenseGroup;
import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsStorageService;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsValue;
import ru.weldalix.core.server.plannedevent.PlannedEventDao;
import ru.weldalix.core.server.scheduler.SchedulingService;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.core.server.script.ScriptStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.advlist.AdvListProperties;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.core.shared.timer.definition.ScriptTimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.mailreader.shared.dispatch.GetMailProcessorRuleAction;
import ru.weldalix.mailreader.shared.dispatch.SaveMailProcessorRuleAction;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;
import ru.weldalix.metainfo.server.CheckLicenseGroupsException;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.dispatch.HandlerUtils;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.listeners.AfterLoadMetainfoImportEvent;
import ru.weldalix.metainfo.server.spi.mail.MailUtils;
import ru.weldalix.metainfo.server.spi.store.Attribute;
import ru.weldalix.metainfo.server.spi.store.AttributeOverride;
import ru.weldalix.metainfo.server.spi.store.Catalog;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.UserAttribute;
import ru.weldalix.metainfo.server.spi.store.UserMetaClass;
import ru.weldalix.metainfo.server.spi.store.WfProfileFolder;
import ru.weldalix.metainfo.server.spi.store.sec.AccessMatrix;
import ru.weldalix.metainfo.server.spi.store.sec.AccessMatrixElement;
import ru.weldalix.metainfo.server.spi.store.sec.Group;
import ru.weldalix.metainfo.server.spi.store.sec.Profile;
import ru.weldalix.metainfo.server.spi.store.sec.Role;
import ru.weldalix.metainfo.server.spi.store.sec.SecDomain;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.eventaction.Action;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventActionContainer;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfo.shared.eventaction.NotificationEventAction;
import ru.weldalix.metainfo.shared.eventaction.PlannedEventRule;
import ru.weldalix.metainfo.shared.eventaction.ScriptActionCondition;
import ru.weldalix.metainfo.shared.eventaction.ScriptEventAction;
import ru.weldalix.metainfo.shared.scheduler.ConcreteDateTrigger;
import ru.weldalix.metainfo.shared.scheduler.ExecuteScriptTask;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.Trigger;
import ru.weldalix.metainfo.shared.scheduler.TriggerType;
import ru.weldalix.metainfo.shared.ui.UIContainer;
import ru.weldalix.monitoring.server.MonitoringStorageService;
import ru.weldalix.monitoring.shared.AlertProcessorRule;
import ru.weldalix.reports.server.ReportTemplatesTransferBean;
import ru.weldalix.reports.shared.ReportTemplate;
import ru.weldalix.reports.shared.ReportTemplatesContainer;

/**
 * Абстрактная стратегия импорта метаинформации.
 *
 */
@SuppressWarnings("unchecked")
public abstract class AbstractImportMetaInfoStrategy implements ImportMetaInfoStrategy
{

    private static final Logger LOG = LoggerFactory.getLogger(AbstractImportMetaInfoStrategy.class);
    /**
     * Key-value storage read and written by a type name and a key, such as "metaClass" with an fqn
     * or "eventAction" with a code; several import steps look up the stored value here before
     * saving the imported one.
     */
    @Inject
    protected MetaStorageService metaStorage;
    @Inject
    private NavigationSettingsStorageService nsService;
    @Inject
    private MessageFacade messages;
    @Inject
    protected MetainfoServiceBean metainfoService;
    @Inject
    private LicensingService licensingService;
    @Inject
    private MetainfoUtils metainfoUtils;
    @Inject
    private MetainfoSearchSettingsHelper metainfoSearchSettingsHelper;
    /**
     * Persists metaclasses, catalogs, forms, security objects and workflow folders; the other item
     * kinds are saved through metaStorage or their own services.
     */
    @Inject
    private MetainfoServicePersister persister;
    @Inject
    private ExportTransformers transformers;
    @Inject
    private ClusteredClassNameGenerator nameGenerator;
    @Inject
    private EventActionServiceBean eventActionService;
    @Inject
    private PlannedEventDao eventDao;
    @Inject
    private Dispatch dispatch;
    @Inject
    private MailUtils mailUtils;
    @Inject
    private I18nUtil i18nUtil;
    @Inject
    private SchedulingService schedulingService;
    @Inject
    private MonitoringStorageService monitoringService;
    @Inject
    private ReportTemplatesTransferBean reportTemplatesExportSource;
    @Inject
    private MetainfoTransferService transferService;
    @Inject
    private SecurityServiceBean securityService;
    @Inject
    private HandlerUtils handlerUtils;
    @Inject
    private SpringContext springContext;
    @Inject
    private PermittedTypesInitializer permittedTypesInitializer;
    /**
     * Written with its full name because the simple name HandlerUtils is already taken by the
     * dispatch HandlerUtils import; this one validates data-import configurations.
     */
    @Inject
    private ru.weldalix.advimport.server.dispatch.HandlerUtils importHandlerUtils;
    @Inject
    private EscalationTransferBean escalationTransferBean;
    @Inject
    private InterfaceTransferBean interfaceExportSource;
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private ApplicationEventPublisher eventPublisher;
    @Inject
    private ScriptStorageService scriptStorageService;
    /**
     * Called on every imported scheduler task just before it is saved.
     */
    @Inject
    private SchedulerTaskSequenceUpdater taskSeqUpdater;
    /**
     * Called on every imported event action just before its container is saved.
     */
    @Inject
    private EventActionSequenceUpdater eventActionSeqUpdater;
    /**
     * Collects script info for imported attributes, actions, rules, roles, timers, tasks and
     * templates during the import; afterLoadMetainfo re-initialises it at the end.
     */
    @Inject
    private ScriptInfoCacheService cacheService;

    @Override
    public MetainfoExportSource.ImportMetainfoResult importMetainfo(MetainfoContainer cnt)
    {
        // Filled only by importEventActions with actions whose planned events must be rebuilt; the
        // caller gets it back once every step has succeeded.
        MetainfoExportSource.ImportMetainfoResult result = new MetainfoExportSource.ImportMetainfoResult();
        try
        {
            // One timestamp taken before any step, so every concrete-date trigger in
            // importShedulerTasks is compared against the same moment.
            Date currentDate = new Date();
            importSettings(cnt);
            // Runs before importMetaClasses, so an unknown license group aborts the import before
            // any metaclass is persisted; settings saved by the previous step stay saved.
            validateLicenseGroups(cnt);
            importMetaClasses(cnt);
            importCatalogs(cnt);
            importWfProfileFolders(cnt);
            importUi(cnt);
            importSecGroups(cnt);
            importSecDomains(cnt);
            importSecProfiles(cnt);
            importTimerDefinitions(cnt);
            // Receives the result so actions that need re-planning can be recorded.
            importEventActions(cnt, result);
            // Runs before importShedulerTasks because it may rename rule codes referenced by
            // receive-mail tasks in the same container.
            importMailProcessRules(cnt);
            importShedulerTasks(cnt, currentDate);
            importAlertProcessorRules(cnt);
            importScriptStorages(cnt);
            // Script info of the templates is nulled first, then the transfer bean imports the
            // same container; a null container is allowed by processReportTemplates.
            ReportTemplatesContainer reportTemplatesContainer = cnt.getReportTemplatesContainer();
            processReportTemplates(reportTemplatesContainer);
            reportTemplatesExportSource.importMetainfo(reportTemplatesContainer);
            transferService.importValues(cnt.getTransferValues());
            // Security and metainfo caches are cleared before the services are re-initialised.
            clearCache();
            reinitServices();
            // Runs after reinitServices, reading metaclasses and attributes from the
            // re-initialised metainfoService.
            importPermittedTypes(cnt);
            importAdvImportConfigs(cnt);
            escalationTransferBean.importMetainfo(cnt.getEscalationContainer());
            interfaceExportSource.importObject(cnt.getInterfaceSettings());
            schedulingService.resetSchedulers();
            metainfoModification.modifyWithSessionFactoryReload();
            // Last step; if a listener cancels the after-load event, the
            // ClassMetainfoServiceException it throws is caught below and wrapped like other
            // validation errors.
            afterLoadMetainfo();
            return result;
        }
        catch (ClassMetainfoServiceException e)
        {
            // Validation errors, such as a form without fqn, are wrapped with the localized
            // "importMetainfo.error" message that includes the original message.
            throw new FxException(messages.getMessage("importMetainfo.error", e.getMessage()), e);
        }
        catch (FxException e)
        {
            // Rethrown as is so an FxException is not wrapped a second time.
            throw e;
        }
        catch (Exception e)
        {
            // Any other exception, checked ones from dispatch included, is wrapped in a plain
            // FxException.
            throw new FxException(e);
        }
    }

    /**
     * Запускает процедуры, проверяющие и преобразующие метаклассы.
     */
    protected abstract void beforePersistMetaClass(MetainfoClass oldMc, MetaClass mc);

    /**
     * Запускает процедуру, проверяющую и преобразующую домен перед сохранением.
     */
    protected abstract void beforePersistSecDomain(SecDomain domain, Collection<SecDomain> domainsAll);

    /**
     * Вызывает операции над формами перед их сохранением.
     */
    protected abstract void beforePersistUi(UIContainer ui);

    /**
     * Запускает процедуры, проверяющие и преобразующие папки профилей рабочих процессов.
     */
    protected abstract void beforePersistWfProfileFolders(WfProfileFolder wfFolder);

    /**
     * Объединяет элементы списков - оставляет в итоговом списке элементы с уникальными кодами из обоих списков,
     * вначале из newCollection, а потом из oldCollection.
     * @param oldCollection список, значения из которого нужно добавить, если значения с таким кодом нет в newCollection
     * @param newCollection список, который приоритетнее
     */
    protected <T extends HasCode> List<T> defaultMerge(Iterable<T> oldCollection, Iterable<T> newCollection)
    {
        // Codes already placed in the result; newCollection is iterated first, so its element wins
        // for any code found in both lists. Example: new [A1, B1], old [B0, C0] gives [A1, B1,
        // C0]. Duplicate codes inside one list keep only their first occurrence.
        Set<String> resultCodes = Sets.newHashSet();
        List<T> result = Lists.newArrayList();
        for (T it : Iterables.concat(newCollection, oldCollection))
        {
            if (!resultCodes.contains(it.getCode()))
            {
                resultCodes.add(it.getCode());
                result.add(it);
            }
        }
        return result;
    }

    /**
     * Удаляет старые плановые события, если это нужно для импортируемого действия. Плановое событие не удаляется, если
     * не изменились следующие свойтва: action.isOn(), action.getLinkedClasses(), event.getCategory(),
     * event.getOffsetTime() ,((EventWithAttribute)event).getAttribute()
     * @return true, если действие нужно перепланировать. False в противном случае
     */
    protected boolean deleteOldPlannedEvents(@NotNull EventAction newAction)
    {
        // Looks up the stored action by the imported action's code, so this must run before the
        // imported action is saved under that code.
        EventAction oldAction = eventActionService.getEventAction(newAction.getCode());
        if (oldAction == null)
        {
            // A new action only needs planning when it is time-of-attribute based; there are no
            // old planned events to delete.
            return EventType.onsetTimeOfAttr.equals((newAction.getEvent().getEventType()));
        }
        // Old action was time-of-attribute based and the new one is not: its planned events are
        // deleted and nothing is re-planned.
        if (EventType.onsetTimeOfAttr.equals(oldAction.getEvent().getEventType())
            && !EventType.onsetTimeOfAttr.equals(newAction.getEvent().getEventType()))
        {
            eventDao.deleteOldPlannedEvents(oldAction);
            return false;
        }
        // New action became time-of-attribute based: nothing to delete, but planning is needed.
        if (!EventType.onsetTimeOfAttr.equals(oldAction.getEvent().getEventType())
            && EventType.onsetTimeOfAttr.equals(newAction.getEvent().getEventType()))
        {
            return true;
        }
        // Both are time-of-attribute based, so both events are PlannedEventRule and the casts
        // below hold.
        if (EventType.onsetTimeOfAttr.equals(oldAction.getEvent().getEventType())
            && EventType.onsetTimeOfAttr.equals(newAction.getEvent().getEventType()))
        {
            PlannedEventRule oldRule = (PlannedEventRule)oldAction.getEvent();
            PlannedEventRule newRule = (PlannedEventRule)newAction.getEvent();
            // XOR is true when exactly one of the two actions is on. Linked classes are compared
            // as sets, so order and duplicates do not count. Any difference in on flag, linked
            // classes, category, offset or attribute deletes the old events and asks for
            // re-planning.
            if (oldAction.isOn() ^ newAction.isOn()
                || !ObjectUtils.equalsDeep(Sets.newHashSet(oldAction.getLinkedClasses()),
                    Sets.newHashSet(newAction.getLinkedClasses()))
                || !ObjectUtils.equalsDeep(oldRule.getCategory(), newRule.getCategory())
                || !ObjectUtils.equalsDeep(oldRule.getOffsetTime(), newRule.getOffsetTime())
                || !ObjectUtils.equalsDeep(oldRule.getAttribute(), newRule.getAttribute()))
            {
                eventDao.deleteOldPlannedEvents(oldAction);
                return true;
            }

        }
        // Reached when neither action is time-of-attribute based, or both are and nothing compared
        // above changed.
        return false;
    }

    protected Map<String, AbstractLicenseGroup> getCodeToLicenseGroupMap()
    {
        // Keyed by group id, the same value the license attribute default holds; if two groups
        // share an id, the last one read wins.
        final Map<String, AbstractLicenseGroup> result = new HashMap<>();

        Collection<AbstractLicenseGroup> licenseGroups = licensingService.getLicenseGroups();
        FunctionalIterables.make(licenseGroups).each(new Block<AbstractLicenseGroup>()
        {
            @Override
            public void apply(AbstractLicenseGroup group)
            {
                result.put(group.getId(), group);
            }
        });
        return result;
    }

    /**
     * Получает папку текущего WorkFlow по идентификатору папки.
     */
    protected WfProfileFolder getCurrentWfFolderWithId(String id)
    {
        // Linear scan over all stored workflow profile folders; returns null when no folder has
        // the given id.
        Collection<WfProfileFolder> currentWfFolders = metaStorage.get("wfProfileFolder");
        for (WfProfileFolder cWfFolder : currentWfFolders)
        {
            if (cWfFolder.getFolderId().equals(id))
            {
                return cWfFolder;
            }
        }
        return null;

    }

    /**
     * Получает локализованный заголовок метакласса
     */
    protected String getMetaClassTitle(MetaClass mc)
    {
        // An empty imported title falls back to the title of the metaclass already known to
        // metainfoService under the same fqn.
        if (mc.getTitle().isEmpty())
        {
            return metainfoService.getMetaClass(mc.getFqn()).getTitle();
        }
        return metainfoUtils.getLocalizedValue(mc.getTitle());
    }

    /**
     * Импортирует конфигурационные файлы импорта данных
     */
    protected void importAdvImportConfigs(MetainfoContainer cnt)
    {
        // Each configuration is validated and saved in turn, so a failing one stops the loop after
        // the earlier ones were already saved.
        for (ImportConfigContainer cnx : cnt.getAdvimport())
        {
            LOG.info("Loading import configuration '{}:{}'", cnx.getUUID(), i18nUtil.getLocalizedTitle(cnx));
            // в границах импорта проверяем что конфигурация соответствует требованиям
            importHandlerUtils.validateConfiguration(cnx.getConfigContainer().getConfig());
            // Stored under "advimport" keyed by the configuration UUID.
            metaStorage.save(cnx, "advimport", cnx.getUUID());
        }
    }

    /**
     * Импортирует правила обработки алертов, если это необходимо.
     */
    protected void importAlertProcessorRules(MetainfoContainer cnt)
    {
        // The container may hold no alert rule; then nothing is changed.
        AlertProcessorRule alertProcessorRule = cnt.getAlertProcessorRule();
        if (null != alertProcessorRule)
        {
            // обнуляем информацию о скрипте перед сохранением
            alertProcessorRule.setScriptInfo(null);
            // The rule is registered in the script info cache after its script info was nulled.
            cacheService.addAlertProcessorInfo(null, alertProcessorRule);
            monitoringService.saveAlertProcessorRule(alertProcessorRule);
        }
    }

    protected void importCatalogs(MetainfoContainer cnt)
    {
        // Catalogs are persisted one by one in container order.
        for (Catalog catalog : cnt.getCatalogs())
        {
            LOG.info("Loading catalog '{}'", catalog.getCode());
            persister.persistCatalog(catalog);
        }
    }

    protected void importEventActions(MetainfoContainer cnt, MetainfoExportSource.ImportMetainfoResult result)
    {
        for (EventActionContainer container : cnt.getEventActions())
        {
            EventAction act = container.getEventAction();
            // Containers without an event action are skipped and not saved at all.
            if (null != act)
            {
                // Before anything is saved, deleteOldPlannedEvents compares with the stored action
                // of the same code and, when it returns true, the action is added to the re-plan
                // list of the result.
                LOG.info("Loading event action '" + act.getCode() + ":" + act.getTitle() + "'");
                // Если есть старые плановые события, принадлежащие действию,
                // удаляем их, если свойства действия изменились
                if (deleteOldPlannedEvents(act))
                {
                    // действие нужно перепланировать
                    result.getActionsToReplan().add(act);
                }
                // Script info is nulled only after the comparison, which does not look at scripts.
                processEventAction(act);
                eventActionSeqUpdater.updateSequence(container.getEventAction());
                // The whole container is saved under the action code, the same key used to read
                // the old action.
                metaStorage.save(container, "eventAction", act.getCode());
            }
        }
    }

    protected void importMailProcessRules(MetainfoContainer cnt) throws DispatchException
    {
        for (MailProcessorRule rule : cnt.getMailProcessorRules())
        {
            // The imported code is kept here because the rule's code may be replaced below, and
            // scheduler tasks still refer to the imported one.
            final String ruleCode = rule.getCode();
            final String ruleFirstVersion = rule.getFirstVersionCode();
            LOG.info("Loading mail processor rule '" + rule.getCode() + ":" + i18nUtil.getLocalizedTitle(rule) + "'");
            // Finds stored rules that are current versions and have either the same code or the
            // same first-version code as the imported rule.
            ArrayList<MailProcessorRule> sameRules = Lists.newArrayList(Collections2.filter(
                    metaStorage.<MailProcessorRule> get("mailProcessorRule"),
                    new Predicate<MailProcessorRule>()
                    {

                        @Override
                        public boolean apply(MailProcessorRule input)
                        {
                            return !input.isOldVersion() && (input.getCode().equals(ruleCode)
                                || input.getFirstVersionCode().equals(ruleFirstVersion));
                        }
                    }));
            // A matching current rule exists: the imported rule takes over its code, is saved
            // through dispatch, and receive-mail tasks in this container are repointed. Example:
            // imported rule "r2" with first version "r1", stored current rule "r3" with first
            // version "r1", so the rule is saved as "r3" and tasks using "r2" now use "r3". With
            // several matches the first one found is used.
            if (!sameRules.isEmpty())
            {
                rule.setCode(sameRules.get(0).getCode());
                dispatch.execute(new SaveMailProcessorRuleAction(rule));
                correctImportedSchTasks(cnt, ruleCode, rule.getCode());
                continue;
            }
            // No match: imported old versions are dropped, a current version gets its script info
            // nulled and is saved through mailUtils with its own code and first-version code.
            if (!rule.isOldVersion())
            {
                processMailProcessorRule(rule);
                mailUtils.setRulePropertiesAndSave(rule, rule.getCode(), rule.getFirstVersionCode(), 1);
            }
        }
    }

    protected void importMetaClasses(MetainfoContainer cnt)
    {
        // Hierarchy is built from the container's metaclasses before the import transformer runs;
        // it is used only for the search-setting license check below.
        MetaClassHierarchy<MetaClass> metaClassHierarchy = new MetaClassHierarchy<MetaClass>(cnt.getMetaClasses());
        CollectionUtils.transform(cnt.getMetaClasses(), transformers.metaClassImportTransformer());
        for (MetaClass mc : cnt.getMetaClasses())
        {
            // The stored metaclass is read with null as default, so a class new to the system gets
            // a null oldMc in the steps below.
            MetainfoClass oldMc = metaStorage.<MetainfoClass> get("metaClass", mc.getFqn().toString(), null);
            // The hidden abstract user entity class is never imported.
            if (ObjectUtils.equals(Constants.AbstractUserEntity.FQN, mc.getFqn()))
            {
                LOG.warn("Ignore import hidden metaClass '{}'", Constants.AbstractUserEntity.FQN);
                continue;
            }
            LOG.info("Loading metaClass '{}'", mc.getFqn());
            // Для правил поиска проверяем возможность их импорта
            metainfoSearchSettingsHelper.disableSearchSettingForNotLicensed(mc, metaClassHierarchy);

            // Order per class: search settings against the old metainfo, the subclass hook,
            // clearing attribute scripts, registering workflow script info, then persisting.
            importSearchSettings(mc, oldMc);
            beforePersistMetaClass(oldMc, mc);
            // В импорте очищаем скрипты атрибутов и переопределений атрибутов
            processAttributesScripts(mc);
            cacheService.addWorkflowInfo(mc);
            persister.persist(mc.getFqn(), mc);

            // Only for a user metaclass that replaces a stored one whose class fqn reports
            // isClass(): new generated class names are requested for it and, when it exists, for
            // its state-responsible event metaclass.
            if (mc instanceof UserMetaClass && null != oldMc && oldMc.getClazz().getFqn().isClass())
            {
                ClassFqn stateResponsibleEventFqn = MetainfoUtils.getStateResponsibleEventFqn(mc.getFqn());
                // запрашиваем новое имя класса для событий смены ответственного за состояние
                if (metainfoService.isMetaclassExists(stateResponsibleEventFqn))
                {
                    MetaClassImpl eventMetaClass = metainfoService.getMetaClass(stateResponsibleEventFqn);
                    nameGenerator.needNewClassNameForUserEntity(eventMetaClass);
                }

                nameGenerator.needNewClassNameForUserEntity(mc);
            }
        }
    }

    /**
     * Импортирует хранилище скриптов.
     */
    protected void importScriptStorages(MetainfoContainer cnt)
    {
        // A container without script storage leaves the stored scripts unchanged; otherwise the
        // imported storage is merged in.
        if (null != cnt.getScriptStorage())
            scriptStorageService.merge(cnt.getScriptStorage());
    }

    /**
     * Импортирует условия поиска для типа.
     * @param mc
     *            - типа для которого импортируются настройки
     */
    protected abstract void importSearchSettings(MetaClass mc, MetainfoClass metainfo);

    protected void importSecDomains(MetainfoContainer cnt)
    {
        // All stored domains are read once before the loop and the same collection is handed to
        // every hook call, so it is not refreshed as imported domains are persisted.
        Collection<SecDomain> domainsAll = metaStorage.get("SecDomain");
        for (SecDomain domain : cnt.getSecDomains())
        {
            // Domain of the hidden user entity class is skipped, matching the skip in
            // importMetaClasses.
            if (ObjectUtils.equals("userEntity", domain.getCode()))
            {
                LOG.warn("Ignore import hidden metaClass '{}' domain", Constants.AbstractUserEntity.FQN);
                continue;
            }
            LOG.info("Loading domain '" + domain.getCode() + "'");
            // Role scripts are cleared before the subclass hook sees the domain.
            processRolesScripts(domain);
            beforePersistSecDomain(domain, domainsAll);
            persister.persist(domain);
        }
    }

    protected void importSecGroups(MetainfoContainer cnt)
    {
        // Groups are persisted before domains and profiles in importMetainfo.
        for (Group grp : cnt.getSecGroups())
        {
            LOG.info("Loading group '" + grp.getCode() + ":" + grp.getTitle() + "'");
            persister.persist(grp);
        }
    }

    protected void importSecProfiles(MetainfoContainer cnt)
    {
        // Profiles are persisted after groups and domains.
        for (Profile profile : cnt.<Profile> getSecProfiles())
        {
            LOG.info("Loading propfile '" + profile.getCode() + ":" + profile.getTitle() + "'");
            persister.persist(profile);
        }
    }

    protected void importSettings(MetainfoContainer cnt)
    {
        // processSettrings is called before the null check because it handles a null value itself.
        Settings settings = cnt.getSettings();
        processSettrings(settings);
        if (settings != null)
            metaStorage.save(settings, "settings", "single");
        // Navigation settings and list properties are each optional and imported only when
        // present.
        NavigationSettingsValue navigationSettings = cnt.getNavigationSettings();
        if (navigationSettings != null)
        {
            nsService.importSettings(navigationSettings);
        }
        AdvListProperties advListProperties = cnt.getAdvListProperties();
        if (advListProperties != null)
        {
            metaStorage.save(advListProperties, "advListProperties", "advListProperties");
        }
    }

    protected void importShedulerTasks(MetainfoContainer cnt, Date currentDate)
    {
        for(SchedulerTask schTask : cnt.getSchedulerTasks())
        {
            LOG.info("Loading scheduler task '" + schTask.getCode() + ":" + schTask.getTitle_2() + "'");
            // References of receive-mail tasks to missing server configs or old rule versions are
            // fixed before saving.
            if (schTask instanceof ReceiveMailTask)
                fixSchedulerTaskConfig((ReceiveMailTask)schTask);
            for (Trigger trigger : schTask.getTrigger())
            {
                // Only concrete-date triggers whose date lies before the import start are
                // disabled. Example: a trigger at 10:00 imported at 11:00 is disabled; other
                // trigger types stay as imported.
                if (trigger.getType().equals(TriggerType.CONCRETE_DATE))
                {
                    ConcreteDateTrigger cdTrigger = (ConcreteDateTrigger)trigger;
                    if (cdTrigger.getExecutionDate().before(currentDate))
                        trigger.setEnabled(false);
                }
            }

            // Script info cleared, then sequence updated, then the task saved.
            processSchedulerTaskScripts(schTask);
            taskSeqUpdater.updateSequence(schTask);
            schedulingService.saveSchedulerTask(schTask);
        }
    }

    protected void importTimerDefinitions(MetainfoContainer cnt)
    {
        for (TimerDefinition td : cnt.getTimerDefinitions())
        {
            // Script condition info is cleared before the timer is saved under its code.
            processTimerDefinition(td);
            LOG.info("Loading timer definition '" + td.getCode() + ":" + td.getTitle() + "'");
            metaStorage.save(td, "timerDefinition", td.getCode());
        }
    }

    protected void importUi(MetainfoContainer cnt)
    {
        for (UIContainer ui : cnt.getUi())
        {
            LOG.info("Loading ui '" + ui.getFqn() + ":" + ui.getCode() + "'");
            // A form without fqn aborts the whole import; forms persisted in earlier iterations
            // remain.
            if (null == ui.getFqn())
            {
                String message = messages.getMessage("metainfoValidation.uiFqnEmptyError");
                throw new ClassMetainfoServiceException(message);
            }

            // The subclass hook runs only after the fqn is known to be set.
            beforePersistUi(ui);

            persister.persistUI(ui.getFqn(), ui.getCode(), ui.getContent());
        }
    }

    protected void importWfProfileFolders(MetainfoContainer cnt)
    {
        for (WfProfileFolder wfFolder : cnt.getWfProfileFolders())
        {
            // The hook runs before the folder is registered in metainfoService and persisted.
            beforePersistWfProfileFolders(wfFolder);
            LOG.info("Loading workflow profile folder " + wfFolder.getFolderId());
            metainfoService.addWorkflowProfileFolder(wfFolder);
            persister.persist(wfFolder);
        }
    }

    protected void validateLicenseGroups(MetainfoContainer cnt)
    {
        // Codes of license groups known to the licensing service; the license attribute default
        // must be one of them or "notLicensed".
        final Map<String, AbstractLicenseGroup> codeToGroup = getCodeToLicenseGroupMap();
        final Map<MetaClass, String> casesWithWrongLicence = new HashMap<>();
        for (MetaClass mc : cnt.getMetaClasses())
        {
            // проверяем только типы сотрудников
            if (!mc.getFqn().isSomeClass(Constants.Employee.FQN))
                continue;
            // The "license" override of the class, or null when the class has none.
            AttributeOverride attr = Iterables.find(mc.getAttributeOverride(), new Predicate<AttributeOverride>()
            {
                @Override
                public boolean apply(AttributeOverride attr)
                {
                    return attr.getCode().equals("license");
                }
            }, null);

            if (attr != null && null != attr.getDefaultValue())
            {
                // The default value of the license attribute is read as a String group code.
                String licenseGroup = (String)attr.getDefaultValue().getValue();
                // Example: group codes {"base"}; default "base" or "notLicensed" passes, "pro" is
                // recorded with its class.
                if (!licenseGroup.equals("notLicensed") && !codeToGroup.containsKey(licenseGroup))
                    casesWithWrongLicence.put(mc, licenseGroup);
            }
            else
            {
                LOG.info("License attribute or attribute default value is NULL. MetaClass: \"{}\"", mc.getFqn());
            }
        }
        if (!casesWithWrongLicence.isEmpty())
        {
            // At most five classes are listed, each as title with the localized group text;
            // HashMap order decides which five.
            String msg = messages.getMessage("metainfoValidation.checkLicenseGroupsError", //
                StringUtilities.join(casesWithWrongLicence.keySet(), ",", new Function<MetaClass, String>()
                {
                    @Override
                    public String apply(MetaClass mc)
                    {
                        return String.format("%s(%s)", //
                            getMetaClassTitle(mc), //
                            messages.getMessage("metainfoValidation.licenseGroup",
                                casesWithWrongLicence.get(mc)));
                    }
                }, 5));
            // Example: seven wrong classes list five and add the localized "etc" text.
            if (casesWithWrongLicence.size() > 5)
                msg += " " + messages.getMessage("objectsExistsListener.etc");
            throw new CheckLicenseGroupsException(msg);
        }
    }

    /**
     * Обрабатывает хранилище пользовательской метаинформации после исполнения импорта.
     */
    private void afterLoadMetainfo()
    {
        // Listeners may cancel the event and add messages to it.
        AfterLoadMetainfoImportEvent e = new AfterLoadMetainfoImportEvent();
        eventPublisher.publishEvent(e);
        // The script info cache is initialised before the cancel check, so this happens even when
        // the import is then rejected.
        cacheService.initialize();
        if (e.isCanceled())
            throw new ClassMetainfoServiceException(StringUtilities.join(e.getMessages(), "\n"));
    }

    private void clearCache()
    {
        // очищаем кэш
        handlerUtils.clearCacheRecursive(securityService.getCacheNode());
        // The security cache is cleared before the metainfo cache.
        handlerUtils.clearCacheRecursive(metainfoService.getCacheNode());
    }

    /**
     * Переименовывает ссылку на импортированный код правила обработки писем в принадлежащих импорту задачах
     * планировщика.
     * @param importedCode
     *            исходный код правила
     * @param newCode
     *            новый код существующего правила
     */
    private void correctImportedSchTasks(MetainfoContainer cnt, String importedCode, String newCode)
    {
        // Only tasks of this container are repointed; stored tasks are not touched.
        for (SchedulerTask schTask : cnt.getSchedulerTasks())
        {
            if (schTask instanceof ReceiveMailTask && importedCode.equals(((ReceiveMailTask)schTask).getMailProcessorCode()))
                ((ReceiveMailTask)schTask).setMailProcessorCode(newCode);
        }
    }

    /**
     * Сбрасывает в задаче получения почты ссылки на отсутствующую конфигурацию сервера и правило обработки,
     * а ссылку на старую версию правила заменяет ссылкой на его текущую версию.
     */
    private void fixSchedulerTaskConfig(ReceiveMailTask schTask)
    {
        // A config code is kept only if metaStorage can load it; a MetaStorageException clears it.
        String mailServerConfigCode = schTask.getMailServerConfigCode();
        if (!StringUtilities.isEmpty(mailServerConfigCode))
        {
            try
            {
                metaStorage.get("inboundMailServerConfig", mailServerConfigCode);
            }
            catch (MetaStorageException e)
            {
                schTask.setMailServerConfigCode(null);
            }
        }

        String mailProcessorCode = schTask.getMailProcessorCode();
        if (!StringUtilities.isEmpty(mailProcessorCode))
        {
            try
            {
                // If the referenced rule is an old version, the current version with the same
                // first-version code is loaded through dispatch, without old versions, and its
                // code is used.
                MailProcessorRule rule = metaStorage.get("mailProcessorRule", mailProcessorCode);
                if(rule.isOldVersion())
                {
                    MailProcessorRule currentRule = dispatch.execute(
                        new GetMailProcessorRuleAction(rule.getFirstVersionCode()).inculeOldVersions(false)).get().get(0);
                    schTask.setMailProcessorCode(currentRule.getCode());
                }
            }
            catch (MetaStorageException | NullPointerException | DispatchException e)
            {
                // Any storage, null or dispatch failure here leaves the task without a mail
                // processor code.
                schTask.setMailProcessorCode(null);
            }
        }
    }

    /**
     * Инициализация типов, которые могут подставляться в значения атрибутов.
     * @param cnt контейнер метаинформации
     */
    private void importPermittedTypes(MetainfoContainer cnt)
    {
        for (MetainfoContainer.PermittedTypeMetaClassContainer attrContainer : cnt.getPermittedTypes())
        {
            // Entries without a metaclass are skipped.
            ClassFqn fqn = attrContainer.getMetaClass();
            if (null == fqn)
                continue;
            for (MetainfoContainer.PermittedTypeSlaveContainer slaveContainer : attrContainer.getSlaveRelations())
            {
                // The attribute is taken from the metaclass held by metainfoService, so the
                // imported metaclass must already be loaded there.
                AttributeImpl attribute = metainfoService.getMetaClass(fqn).getAttribute(slaveContainer.getAttrCode());
                // The existing table is copied into a set, so pairs already present are not added
                // twice. Example: table {(A,X)} with masters [X, Y, null] for class A becomes
                // {(A,X), (A,Y)}.
                Collection<Pair<ClassFqn, ClassFqn>> table = Sets.newHashSet(attribute.getPermittedTypesTable());
                for (ClassFqn m : slaveContainer.getMasters())
                {
                    if (null == m)
                        continue;
                    table.add(Pair.create(fqn, m));
                }
                attribute.setPermittedTypesTable(table);
            }
        }

        // Only when the container had permitted-type entries is the initializer rerun and the root
        // business-object metaclass persisted.
        if (!cnt.getPermittedTypes().isEmpty())
        {
            permittedTypesInitializer.initialize(metainfoService);
            // Сохраняем корневой метакласс
            MetaClassImpl rootMetaClass = metainfoService.getMetaClass(Constants.AbstractBO.FQN);
            persister.persist(rootMetaClass);
        }
    }

    /**
     * Обнуляет информацию о скриптах на атрибутах и переопределениях атрибутов метакласса.
     * @param mc метакласс для обработки
     */
    private void processAttributesScripts(MetaClass mc)
    {
        LOG.debug("Processing script info from metaclass: {}", mc.getFqn());
        List<Attribute> attrs = mc.getAttribute();
        for (Attribute attr : attrs)
        {
            // Only user attributes lose their script info, but every attribute is registered in
            // the cache.
            if (attr instanceof UserAttribute)
            {
                UserAttribute userAttr = (UserAttribute)attr;
                LOG.debug("Processing script info from attribute: {}", userAttr.getCode());
                userAttr.setComputableOnFormScriptInfo(null);
                userAttr.setScriptForDefaultInfo(null);
                userAttr.setScriptForFiltrationInfo(null);
                userAttr.setScriptInfo(null);
            }
            cacheService.addAttributeInfo(attr, mc);
        }
        // Overrides always have all four script infos cleared before being registered.
        List<AttributeOverride> overrides = mc.getAttributeOverride();
        for (AttributeOverride attr : overrides)
        {
            LOG.debug("Processing script info from attribute: {}", attr.getCode());
            attr.setComputableOnFormScriptInfo(null);
            attr.setScriptForDefaultInfo(null);
            attr.setScriptForFiltrationInfo(null);
            attr.setScriptInfo(null);
            cacheService.addOverrideInfo(attr, mc);
        }
    }

    /**
     * Обнуляет информацию о скриптах на действиях и условиях действий.
     * @param eventAction действие для обработки
     */
    private void processEventAction(EventAction eventAction)
    {
        Action action = eventAction.getAction();
        LOG.debug("Processing event action script info: {}", eventAction.getCode());
        // Script and notification actions both carry script info that is cleared; other action
        // kinds are left as they are.
        if (action instanceof ScriptEventAction)
        {
            ScriptEventAction scriptAction = (ScriptEventAction)action;
            scriptAction.setScriptInfo(null);
        }
        if (action instanceof NotificationEventAction)
        {
            NotificationEventAction scriptAction = (NotificationEventAction)action;
            scriptAction.setScriptInfo(null);
        }
        List<ActionCondition> conditions = eventAction.getConditions();
        // Only script conditions are cleared; other conditions stay unchanged.
        for (ActionCondition actionCondition : conditions)
        {
            if (actionCondition instanceof ScriptActionCondition)
            {
                ScriptActionCondition scriptActionCondition = (ScriptActionCondition)actionCondition;
                scriptActionCondition.setScriptInfo(null);
            }
        }
        cacheService.addEventActionScriptInfo(eventAction, null);
    }

    /**
     * Обнуляет информацию о скрипте в правиле обработки сообщений электронной почты.
     * @param rule правило для обработки
     */
    private void processMailProcessorRule(MailProcessorRule rule)
    {
        LOG.debug("Processing mail processor rule script info: {}", rule.getCode());
        // Script info is cleared before the rule is registered under its code.
        rule.setScriptInfo(null);
        cacheService.addMailProcessorRuleInfo(rule, rule.getCode());
    }

    /**
     * Обнуляет информацию о скриптах шаблонов отчётов.
     * @param reportTemplatesContainer контейнер шаблонов отчётов
     */
    private void processReportTemplates(ReportTemplatesContainer reportTemplatesContainer)
    {
        // A null container is allowed and changes nothing.
        if (reportTemplatesContainer != null)
        {
            ArrayList<ReportTemplate> templates = reportTemplatesContainer.getTemplates();
            for (ReportTemplate template : templates)
            {
                LOG.debug("Processing report template script info: {}", template.getCode());
                template.setScriptInfo(null);
                cacheService.addReportTemplateInfo(template, null);
            }
        }
    }

    /**
     * Обнуляет информацию о скриптах для ролей в модели безопасности.
     * @param domain домен для обработки
     */
    private void processRolesScripts(SecDomain domain)
    {
        // Each role loses its access, list filter and owners script info and is registered in the
        // cache.
        List<Role> roles = domain.getRoles();
        for (Role role : roles)
        {
            LOG.debug("Processing role script info: {}", role.getCode());
            role.setAccessScriptInfo(null);
            role.setListFilterScriptInfo(null);
            role.setOwnersScriptInfo(null);
            cacheService.addRoleInfo(role, domain);
        }
        // Permissions are only registered in the cache; they have no script info to clear here.
        AccessMatrix matrix = domain.getAccessMatrix();
        List<AccessMatrixElement> permissions = matrix.getPermission();
        for (AccessMatrixElement permission : permissions)
        {
            LOG.debug("Processing permission script info: {}: {}", permission.getMarker(), permission.getProfile());
            cacheService.addPermissionInfo(permission, domain);
        }
    }

    /**
     * Обнуляет информацию о скриптах у задач планировщика.
     * @param task задача для обработки
     */
    private void processSchedulerTaskScripts(SchedulerTask task)
    {
        // Only script-executing tasks carry script info; other tasks are left as they are.
        if (task instanceof ExecuteScriptTask)
        {
            LOG.debug("Processing scheduler task script info: {}", task.getCode());
            ExecuteScriptTask scriptTask = (ExecuteScriptTask)task;
            scriptTask.setScriptInfo(null);
            cacheService.addSchedulerTaskInfo(scriptTask, null);
        }
    }

    /**
     * Добавляет в кэш информацию о скриптах параметров запросов.
     * @param settings настройки для обработки
     */
    private void processSettrings(@Nullable Settings settings)
    {
        // Nothing is cleared here; only the service call parameters of the settings are registered
        // in the cache.
        if (settings != null)
        {
            LOG.debug("Processing service call parameters script info");
            cacheService.addScParametersInfo(settings.getScParameters(), null);
        }
    }

    /**
     * Обнуляет информацию о скриптах таймеров.
     * @param timerDefinition таймер для обработки
     */
    private void processTimerDefinition(TimerDefinition timerDefinition)
    {
        LOG.debug("Processing timer definition script info: {}", timerDefinition.getCode());
        TimerCondition timerCondition = timerDefinition.getTimerCondition();
        // Only script-based timer conditions carry script info; all four are cleared before
        // registering.
        if (timerCondition instanceof ScriptTimerCondition)
        {
            ScriptTimerCondition scriptCondition = (ScriptTimerCondition)timerCondition;
            scriptCondition.setPauseConditionInfo(null);
            scriptCondition.setResumeConditionInfo(null);
            scriptCondition.setStartConditionInfo(null);
            scriptCondition.setStopConditionInfo(null);
            cacheService.addTimerDefinitionScriptInfo(timerDefinition, scriptCondition);
        }
    }

    private void reinitServices()
    {
        // Metainfo is re-initialised first, then event actions; the security service is
        // re-initialised only when running in a cluster.
        metainfoService.init0();
        eventActionService.init0();
        if(springContext.isCluster())
            securityService.init0();
    }
}
