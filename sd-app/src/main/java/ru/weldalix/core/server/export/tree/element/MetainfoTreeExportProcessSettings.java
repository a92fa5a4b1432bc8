/*
 * Builds the process-settings branch of the metainfo export tree and, once nodes in it are chosen,
 * copies the chosen settings into a MetainfoContainer. getTree returns a map from each parent node
 * to its child list, using ids such as "#security" for groups and prefixed ids for items.
 * processContainer later receives the selected and partially selected ids and calls one private
 * method per group. Each of those methods reads objects from MetaStorageService, keeps those whose
 * id, built by one of the prefix helpers (for example "#secGroups$" + code), passes
 * exportUtils.isSelected, and adds them to the container, mostly sorted by code.
 */
package ru.weldalix.core.server.export.tree.element;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.ContainsAnySet;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItemDao;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItemImpl;
import ru.weldalix.core.server.escalation.EscalationContainer;
import ru.weldalix.core.server.escalation.EscalationSchemeValue;
import ru.weldalix.core.server.escalation.EscalationTransferBean;
import ru.weldalix.core.server.eventaction.EventActionServiceBean;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.settings.SCParameters;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoContainer;
import ru.weldalix.metainfo.server.spi.MetainfoExportUtilities;
import ru.weldalix.metainfo.server.spi.ObjectsExportSource;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.store.AnyType;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.ObjectGroup;
import ru.weldalix.metainfo.server.spi.store.WfProfile;
import ru.weldalix.metainfo.server.spi.store.WfProfileFolder;
import ru.weldalix.metainfo.server.spi.store.sec.AccessMatrix;
import ru.weldalix.metainfo.server.spi.store.sec.Group;
import ru.weldalix.metainfo.server.spi.store.sec.Profile;
import ru.weldalix.metainfo.server.spi.store.sec.Role;
import ru.weldalix.metainfo.server.spi.store.sec.SecDomain;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventActionContainer;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Элемент дерева экспорта настроечных параметров.
 */
@Component
public class MetainfoTreeExportProcessSettings implements MetainfoTreeExportElement
{
    /**
     * @see MetainfoService
     */
    @Inject
    private MetainfoService metainfoService;

    /**
     * @see SecurityServiceBean
     */
    @Inject
    private SecurityServiceBean securityService;

    /**
     * @see MetainfoTreeExportUtils
     */
    @Inject
    private MetainfoTreeExportUtils exportUtils;
    /**
     * @see ru.weldalix.metainfo.shared.MetainfoUtils
     */
    @Inject
    private MetainfoUtils metainfoUtils;
    /**
     * @see MetaStorageService
     */
    @Inject
    private MetaStorageService metaStorage;
    
    /**
     * Supplies the event actions shown in the tree; getTree keeps only the escalation ones through
     * FILTER_EVENT.
     */
    @Inject
    private EventActionServiceBean eventActionService;

    /**
     * @see ObjectsExportSource
     */
    @Inject
    private ObjectsExportSource objectsExportSource;

    /**
     * @see MessageFacade
     */
    @Inject
    private MessageFacade messages;

    /**
     * @see MappingService
     */
    @Inject
    private MappingService mappingService;
    /**
     * @see ValueMapCatalogItemDao
     */
    @Inject
    private ValueMapCatalogItemDao<ValueMapCatalogItemImpl> dao;
    /**
     * Turns a set of localized strings into one string through metainfoUtils; the anonymous class
     * reads the injected field on each apply call, so it works even though this initializer runs
     * before injection fills metainfoUtils.
     */
    private final Function<Iterable<LocalizedString>, String> lsExtractor = new Function<Iterable<LocalizedString>, String>()
    {
        @Override
        public String apply (Iterable<LocalizedString> input)
        {
            return metainfoUtils.getLocalizedValue(input);
        }
    };
    /**
     * Title source for escalation value-map catalog items, which are labelled by their plain
     * getTitle() rather than through localized strings.
     */
    private final Function<ValueMapCatalogItemImpl, String> titleEscalationExtractor = new Function<ValueMapCatalogItemImpl, String>()
    {
        @Override
        public String apply (ValueMapCatalogItemImpl input)
        {
            return input.getTitle();
        }
    };
    /**
     * Applies IHasI18nTitle.EXTRACTOR first and then lsExtractor, so an object's i18n title set
     * becomes one localized string; used for workflow profiles, timers, escalation schemes and
     * escalation actions.
     */
    private final Function<IHasI18nTitle, String> titleExtractor = Functions.compose(lsExtractor, IHasI18nTitle.EXTRACTOR);
    /**
     * Предикат для фильтрации списка действий, выбираем только действия эскалации.
     */
    private final Predicate<EventAction> FILTER_EVENT = new Predicate<EventAction>()
    {
        @Override
        public boolean apply(EventAction action)
        {
            // Keeps an action only when its event type equals EventType.escalation; the same
            // predicate is used when building the tree and when filling the export, so both apply
            // one rule.
            return action.getEvent().getEventType().equals(EventType.escalation);
        }
    };

    /**
     * A group node appears once as an entry in its parent's list and again, as a separately
     * created object with the same id, as a key of the returned map that points to its own
     * children; "#processSettings" is the key holding the top-level groups.
     */
    @Override
    public HashMap<DtObject, List<DtObject>> getTree()
    {
        // Maps each parent node to the list of its children; the caller sees the tree only through
        // this map.
        HashMap<DtObject, List<DtObject>> processSettings = Maps.newHashMap();
        List<DtObject> child = new ArrayList<DtObject>();
        List<MetaClass> metaClassesAll = Lists.newArrayList(metainfoService.getMetaClasses());
        List<MetaClass> metaClasses = Lists.newArrayList(Collections2.filter(metaClassesAll, Predicates.not
            (MetaClassLite.MetaClassLitePredicates.catalogItem())));        
        Collections.sort(metaClasses, CommonUtils.METACLASSLITE_COMPARATOR);        
        child = new ArrayList<DtObject>();
        // This "#security" node is only an entry in the top-level list; its own children are
        // registered later under a separately created node with the same id.
        child.add(exportUtils.createAggregateDtObject("#security", messages.getMessage("security")));
        List<MetaClass> metaClAll = Lists.newArrayList(metainfoService.getMetaClasses());
        // Only metaclasses that are both catalog items and folders become children of the
        // "#folder" node.
        List<MetaClass> catalogFolders = Lists.newArrayList(Collections2.filter(metaClAll, Predicates.and
            (MetaClassLite.MetaClassLitePredicates.catalogItem(), MetaClassLite.MetaClassLitePredicates.folder())));
        // Adds the "#folder" node to the top-level list and registers its children in
        // processSettings in one call.
        createFolderElements(child, exportUtils.createAggregateDtObject("#folder",
            messages.getMessage("catalogFolder")), catalogFolders, processSettings);
        child.add(exportUtils.createAggregateDtObject("#scparams", messages.getMessage("scparams")));
        // Codes and titles come from two separate calls to getWorkflowProfileFolders(), so
        // createElementsWithCode gets two parallel collections whose positions line up only while
        // the service returns folders and profiles in the same order on both calls.
        processSettings.putAll(exportUtils.createElementsWithCode(child, exportUtils.createAggregateDtObject(
                "#wfProfiles", messages.getMessage("wfProfiles")),
                Collections2.transform(CollectionUtils.convolve(metainfoService.getWorkflowProfileFolders(),
                        WfProfileFolder.PROFILES_EXTRACTOR), HasCode.CODE_EXTRACTOR),
                Collections2.transform(CollectionUtils.convolve(metainfoService.getWorkflowProfileFolders(),
                        WfProfileFolder.PROFILES_EXTRACTOR), titleExtractor)));
        // Timers: codes via HasCode.CODE_EXTRACTOR and titles via titleExtractor, each a lazy
        // Guava view over its own getTimerDefinitions() call.
        processSettings.putAll(exportUtils.createElementsWithCode(child, exportUtils.createAggregateDtObject("#timers",
                messages.getMessage("timers")),
                Collections2.transform(metainfoService.getTimerDefinitions(), HasCode.CODE_EXTRACTOR),
                Collections2.transform(metainfoService.getTimerDefinitions(), titleExtractor)));
        child.add(exportUtils.createAggregateDtObject("#escalation", messages.getMessage("escalation")));
        // Registers the top-level list under the root id; by now it holds the security, folder,
        // scparams and escalation nodes plus whatever createElementsWithCode appended for workflow
        // profiles and timers.
        processSettings.put(exportUtils.createAggregateDtObject("#processSettings", messages.getMessage("processSettings")), child);
        // The previous list is now held by the map, so a new ArrayList is assigned rather than
        // clearing the old one; clearing would empty the root's children too.
        child = new ArrayList<DtObject>();
        // Groups, roles and profiles each become a group with one leaf per object; titles use
        // ObjectUtils.TITLE_EXTRACTOR rather than the localized extractor.
        processSettings.putAll(exportUtils.createElementsWithCode(child, exportUtils.createAggregateDtObject("#secGroups", messages.getMessage("secGroups")),
                Collections2.transform(securityService.getGroups(), HasCode.CODE_EXTRACTOR),
                Collections2.transform(securityService.getGroups(), ObjectUtils.TITLE_EXTRACTOR)));
        processSettings.putAll(exportUtils.createElementsWithCode(child, exportUtils.createAggregateDtObject("#secRoles", messages.getMessage("secRoles")),
                Collections2.transform(securityService.getAllRoles(), HasCode.CODE_EXTRACTOR),
                Collections2.transform(securityService.getAllRoles(), ObjectUtils.TITLE_EXTRACTOR)));
        processSettings.putAll(exportUtils.createElementsWithCode(child, exportUtils.createAggregateDtObject("#secProfiles", messages.getMessage("secProfiles")),
                Collections2.transform(securityService.getProfiles(), HasCode.CODE_EXTRACTOR),
                Collections2.transform(securityService.getProfiles(), ObjectUtils.TITLE_EXTRACTOR)));
        // Key created anew with the same id as the "#security" entry in the root's list, which is
        // what ties the two levels together.
        processSettings.put(exportUtils.createAggregateDtObject("#security", messages.getMessage("security")), child);
        child = new ArrayList<DtObject>();
        // Fixed leaves under "#scparams"; their ids are exactly the ones processScParamsContainer
        // checks, so renaming one here needs the same change there.
        child.add(new SimpleDtObject("#agreementServiceSetting", messages.getMessage("agreementServiceSetting")));
        child.add(new SimpleDtObject("#agreementServiceEditPrs", messages.getMessage("agreementServiceEditPrs")));
        child.add(new SimpleDtObject("#filterAgreements", messages.getMessage("filterAgreements")));
        child.add(new SimpleDtObject("#filterServices", messages.getMessage("filterServices")));
        // These four leaves are plain SimpleDtObjects, not aggregate nodes.
        processSettings.put(exportUtils.createAggregateDtObject("#scparams", messages.getMessage("scparams")), child);
        child = new ArrayList<DtObject>();
        // Escalation schemes come from metainfoService here, while processEscalationContainer
        // reads them from metaStorage.
        processSettings.putAll(exportUtils.createElementsWithCode(child, exportUtils.createAggregateDtObject("#escalationSchemes", messages.getMessage("escalationSchemes")),
                Collections2.transform(metainfoService.getEscalationSchemes(), HasCode.CODE_EXTRACTOR),
                Collections2.transform(metainfoService.getEscalationSchemes(), titleExtractor)));
        // A lazy filtered view: FILTER_EVENT runs again each time it is iterated, once for codes
        // and once for titles.
        Collection<EventAction> actions = Collections2.filter(eventActionService.getEventActions(), FILTER_EVENT);
        processSettings.putAll(exportUtils.createElementsWithCode(child, exportUtils.createAggregateDtObject("#escalationActions", messages.getMessage("escalationActions")),
                Collections2.transform(actions, HasCode.CODE_EXTRACTOR),
                Collections2.transform(actions, titleExtractor)));
        // Value maps of type "esc" are listed twice from the dao, once for codes and once for
        // titles.
        processSettings.putAll(exportUtils.createElementsWithCode(child,  exportUtils.createAggregateDtObject("#escalationValueMaps", messages.getMessage("escalationValueMaps")),
                Collections2.transform(dao.listByType("esc"), HasCode.CODE_EXTRACTOR),
                Collections2.transform(dao.listByType("esc"), titleEscalationExtractor)));
        // The escalation list holds schemes, escalation actions and escalation value maps; the key
        // has the same id as the "#escalation" entry in the root's list.
        processSettings.put(exportUtils.createAggregateDtObject("#escalation", messages.getMessage("escalation")),child);
        return processSettings;
    }
    
    /**
     * A group is handled when its id is partially selected (in indeterminate) or passes
     * exportUtils.isSelected; the six branches are independent, run in a fixed order and each
     * fills its own parts of the container.
     */
    @Override
    public void processContainer(Set<String> selected, Set<String> indeterminate, MetainfoContainer container)
    {
        // Security is also entered for a partially selected group, because
        // processSecurityContainer then checks each group, role and profile id on its own.
        if (indeterminate.contains("#security") || exportUtils.isSelected("#security", selected))
        {
            processSecurityContainer(selected, indeterminate, container);
        }
        if (indeterminate.contains("#folder") || exportUtils.isSelected("#folder", selected))
        {
            processCatalogFolderContainer(selected, indeterminate, container);
        }
        if (indeterminate.contains("#scparams") || exportUtils.isSelected("#scparams", selected))
        {
            // Only the selected set is passed on; inside, each of the four fixed leaf ids is
            // tested separately.
            processScParamsContainer(selected, container);
        }
        if (indeterminate.contains("#wfProfiles") || exportUtils.isSelected("#wfProfiles", selected))
        {
            processWfProfilesContainer(selected, container);
        }
        if (indeterminate.contains("#timers") || exportUtils.isSelected("#timers", selected))
        {
            processTimersContainer(selected, container);
        }
        if (indeterminate.contains("#escalation") || exportUtils.isSelected("#escalation", selected))
        {
            processEscalationContainer(selected, container);
        }
    }
    
    /**
     * Adds obj to the caller's list and maps that same object to one leaf per catalog folder, so
     * here the child entry and the map key are one instance.
     */
    private void createFolderElements(List<DtObject> group, DtObject obj, List<MetaClass> catalogFolders, HashMap<DtObject, List<DtObject>> processSettings)
    {
        group.add(obj);
        ArrayList<DtObject> elements = new ArrayList<DtObject>();
        for (MetaClass catalogFolder : catalogFolders)
        {
            // Skips the metaclass whose fqn string is exactly "folder"; for example fqns "folder"
            // and "x" yield a single leaf "x".
            if (!catalogFolder.getFqn().asString().equals("folder"))
            {
                // The leaf id is the bare fqn string with no "#folder$" prefix, which is what
                // processCatalogFolderContainer passes to isSelected via fqn.asString().
                elements.add(new SimpleDtObject(catalogFolder.getFqn().asString(), catalogFolder.getTitle()));
            }
        }
        processSettings.put(obj, elements);
    }
    
    /**
     * Возвращает идентификатор с префиксом эскалационного действия в виде #escalationActions$[value]
     *
     * @param escalationActionCode -  код эскалационного действия
     */
    private String getEscalationActionCode(String escalationActionCode)
    {
        // processEscalationContainer tests this id against the selected set; for example code "a1"
        // gives "#escalationActions$a1".
        return "#escalationActions$" + escalationActionCode;
    }

    /**
     * Возвращает идентификатор с префиксом эскалационной схемы в виде #escalationSchemes$[value]
     *
     * @param escalationSchemeCode -  код эскалационной схемы
     */
    private String getEscalationSchemeCode(String escalationSchemeCode)
    {
        // Used for every stored scheme; for example code "s1" gives "#escalationSchemes$s1".
        return "#escalationSchemes$" + escalationSchemeCode;
    }

    /**
     * Возвращает идентификатор с префиксом эскалационной мапы в виде #escalationValueMaps$[value]
     *
     * @param escalationValueMapCode -  код эскалационной мапы
     */
    private String getEscalationValueMapCode(String escalationValueMapCode)
    {
        // Built from the code of each dao item of type "esc" before the selection check.
        return "#escalationValueMaps$" + escalationValueMapCode;
    }
    /**
     * Возвращает идентификатор с префиксом группы пользователей в виде #secGroups$[value]
     *
     * @param secGroupCode -  код группы пользователей
     */
    private String getSecGroupCode(String secGroupCode)
    {
        // Checked for every stored group in processSecurityContainer.
        return "#secGroups$" + secGroupCode;
    }

    /**
     * Возвращает идентификатор с префиксом профиля прав доступа в виде #secProfiles$[value]
     *
     * @param secProfilesCode -  код профиля прав доступа
     */
    private String getSecProfilesCode(String secProfilesCode)
    {
        // Checked for every stored security profile in processSecurityContainer.
        return "#secProfiles$" + secProfilesCode;
    }
    /**
     * Возвращает идентификатор с префиксом роли в виде #secRoles$[value]
     *
     * @param secRoleCode -  код роли
     */
    private String getSecRoleCode(String secRoleCode)
    {
        // Checked per role inside each security domain.
        return "#secRoles$" + secRoleCode;
    }
    /**
     * Возвращает идентификатор с префиксом таймера в виде #timers$[value]
     *
     * @param timerCode -  код таймера
     */
    private String getTimerCode(String timerCode)
    {
        // Checked for every stored timer definition after its info has been removed.
        return "#timers$" + timerCode;
    }
    /**
     * Возвращает идентификатор с префиксом профиля в виде #wfProfiles$[value]
     *
     * @param wfProfileCode -  код профиля
     */
    private String getWfProfileCode(String wfProfileCode)
    {
        // Checked per profile inside each workflow-profile folder.
        return "#wfProfiles$" + wfProfileCode;
    }
    /**
     * Заполняет {@link MetainfoContainer} информацией о папках каталогов.
     *
     * @param selected
     *            -Коллекция идентификаторов всех выбранных элементов.
     * @param indeterminate
     *            -Коллекция идентификаторов всех частично выбранных элементов.
     * @param container
     *            - {@link MetainfoContainer} с выбранными элементами.
     */
    private void processCatalogFolderContainer(Set<String> selected, Set<String> indeterminate,
            MetainfoContainer container)
    {
        // Reads every stored metaclass record and keeps those whose metaclass exists in
        // metainfoService, is selected, is a folder and is not abstract; isMetaclassExists is
        // checked first so getMetaClass is only called for known fqns.
        Collection<MetainfoClass> classesFolders = Collections2.filter(metaStorage.get("metaClass"),
                new Predicate<MetainfoClass>()
                {
                    @Override
                    public boolean apply(MetainfoClass input)
                    {
                        ClassFqn fqn = input.getClazz().getFqn();
                        MetaClass mc = metainfoService.isMetaclassExists(fqn) ? metainfoService.getMetaClass(fqn)
                                : null;
                        return mc != null && (indeterminate.contains(fqn) || exportUtils.isSelected(fqn.asString(), selected))
                                && mc.isFolder() && !mc.isAbstract() && !"folder".equals(fqn);
                    }
                });
        // For each kept folder the class definition goes into the container and its objects are
        // exported by fqn string; an ObjectGroup with no objects is dropped.
        for (MetainfoClass folder : classesFolders)
        {
            container.getMetaClasses().add(folder.getClazz());
            ObjectGroup objectGroup = objectsExportSource.exportObject(folder.getClazz().getFqn().toString());
            if (!objectGroup.getObjects().isEmpty())
            {
                container.getObjectGroups().add(objectGroup);
            }
        }
    }
    
    /**
     * Заполняет {@link MetainfoContainer} информацией об эскалации.
     *
     * @param selected
     *            -Коллекция идентификаторов всех выбранных элементов.
     * @param container
     *            - {@link MetainfoContainer} с выбранными элементами.
     */
    private void processEscalationContainer(Set<String> selected, MetainfoContainer container)
    {
        // A fresh EscalationContainer is always built and set on the container at the end, even
        // when nothing in it is selected.
        EscalationContainer escalationContainer = new EscalationContainer();
        // A lazy view: each stored scheme is converted by SCHEME_EXPORT_TRANSFORMER only while the
        // loop below iterates.
        Collection<EscalationSchemeValue> schemes = 
                Collections2.transform(metaStorage.get("escalationScheme"), 
                        EscalationTransferBean.SCHEME_EXPORT_TRANSFORMER);
        if (!schemes.isEmpty())
        {
            for (EscalationSchemeValue scheme: schemes)
            {
                if (exportUtils.isSelected(getEscalationSchemeCode(scheme.getCode()), selected))
                {        
                    escalationContainer.getEscalationSchemes().add(scheme);
                }
            }
        }
        // Stored event-action records are unwrapped with EventActionContainer.EXTRACTOR and then
        // filtered by FILTER_EVENT, so only escalation actions are candidates; both steps are lazy
        // views.
        Collection<EventAction> actions = 
                Collections2.transform(metaStorage.get("eventAction"), 
                        EventActionContainer.EXTRACTOR);
        actions = Collections2.filter(actions, FILTER_EVENT);
        if (!actions.isEmpty())
        {
            for (EventAction action: actions)
            {
                 if (exportUtils.isSelected(getEscalationActionCode(action.getCode()), selected))
                 {
                         // Each selected action is wrapped in a new EventActionContainer and goes
                         // to the main container's event actions, not to escalationContainer.
                         EventActionContainer eventActionContainer = new EventActionContainer();
                         eventActionContainer.setEventAction(action);
                         container.getEventActions().add(eventActionContainer);
                 }
            }
        }
        // Value-map items come from the dao rather than metaStorage, filtered by type "esc" as in
        // the tree.
        List<ValueMapCatalogItemImpl> items = dao.listByType("esc");
        for (ValueMapCatalogItemImpl item: items)
        {
            if (exportUtils.isSelected(getEscalationValueMapCode(item.getCode()), selected))
            {
                // Each selected item is mapped into a MapProperties bag through mappingService
                // before its property values are adjusted.
                MapProperties ps = mappingService.transform(item, new MapProperties());
                //если встречается множество ключей, то используем тип AnyType
                for (String pName: ps.propertyNames())
                {
                    Object o = ps.getProperty(pName);
                    // Тип не заменяется, если там ContainsAnySet 
                    if (o instanceof Collection && !ContainsAnySet.class.isInstance(o))
                    {
                        // For example a property holding a list of two keys is replaced in ps by
                        // one AnyType carrying both values.
                        AnyType any = new AnyType();
                        any.addValues((Collection)o);
                        ps.setProperty(pName, any);
                    }
                }
                escalationContainer.getValueMapItems().add(ps);
            }
        }
        container.setEscalationContainer(escalationContainer);
        // Schemes are sorted by code after setEscalationContainer, reaching the list through the
        // container's getter.
        Collections.sort(container.getEscalationContainer().getEscalationSchemes(),
        		HasCode.COMPARATOR);
    }

    /**
     * Заполняет {@link MetainfoContainer} информацией об scParameters.
     *
     * @param selected
     *            -Коллекция идентификаторов всех выбранных элементов.
     * @param container
     *            - {@link MetainfoContainer} с выбранными элементами.
     */
    private void processScParamsContainer(Set<String> selected, MetainfoContainer container)
    {
        // Only the first Settings record is used; with none stored, the container's settings are
        // left as they were.
        Collection<Settings> settingsList = metaStorage.get("settings");
        if(!settingsList.isEmpty())
        {
            Settings settings = settingsList.iterator().next();
            // Starts from SCParameters with all five constructor arguments null, so a value whose
            // leaf is not selected stays null in the export.
            SCParameters scParamsNew = new SCParameters(null, null, null, null, null);
            // Runs before the selected values are read from settings, so the copies below see
            // settings as left by this call.
            MetainfoExportUtilities.removeScParametersInfo(settings);   
            if(exportUtils.isSelected("#agreementServiceSetting", selected))
            {
                scParamsNew.setAgreementServiceSetting(settings.getScParameters().getAgreementServiceSetting());
            }
            if(exportUtils.isSelected("#agreementServiceEditPrs", selected))
            {
                scParamsNew.setAgreementServiceEditPrs(settings.getScParameters().getAgreementServiceEditPrs());
            }
            if(exportUtils.isSelected("#filterAgreements", selected))
            {
                scParamsNew.setAgreementsFiltrationScript(settings.getScParameters().getAgreementsFiltrationScript());
                // The "#filterAgreements" leaf carries two values, the filtration script and the
                // on/off flag; "#filterServices" works the same way.
                scParamsNew.setFilterAgreements(settings.getScParameters().isFilterAgreements());
            }
            if(exportUtils.isSelected("#filterServices", selected))
            {
                scParamsNew.setServicesFiltrationScript(settings.getScParameters().getServicesFiltrationScript());
                scParamsNew.setFilterServices(settings.getScParameters().isFilterServices());  
            }
            // The Settings object read from storage gets the new, pruned SCParameters and is then
            // placed in the container.
            settings.setScParameters(scParamsNew);
            container.setSettings(settings);
        }
    }

    /**
     * Заполняет {@link MetainfoContainer} информацией о безопасности.
     *
     * @param selected
     *            -Коллекция идентификаторов всех выбранных элементов.
     * @param indeterminate
     *            -Коллекция идентификаторов всех частично выбранных элементов.
     * @param container
     *            - {@link MetainfoContainer} с выбранными элементами.
     */
    private void processSecurityContainer(Set<String> selected, Set<String> indeterminate,
            MetainfoContainer container)
    {

        // Groups are kept only when "#secGroups$" + code is selected, then sorted by code.
        Collection<Group> secGroups = metaStorage.get("SecGroup");
        for (Group group : secGroups)
        {
            if (exportUtils.isSelected(getSecGroupCode(group.getCode()), selected))
            {
                container.getSecGroups().add(group);
            }
        }
        Collections.sort(container.getSecGroups(), HasCode.COMPARATOR);
        // Добавляем домены с ролями
        if (exportUtils.isSelected("#secRoles", selected) || indeterminate.contains("#secRoles"))
        {
            // Roles are exported per security domain; this block runs only when the roles group
            // itself is selected or partially selected.
            Collection<SecDomain> domainsAll = metaStorage.get("SecDomain");
            for (final SecDomain domain : domainsAll)
            {
                Collection<Role> domainRoles = domain.getRoles();
                ArrayList<Role> roles = new ArrayList<Role>();
                for (Role domenRole : domainRoles)
                {
                    if (exportUtils.isSelected(getSecRoleCode(domenRole.getCode()), selected))
                    {
                        roles.add(domenRole);
                    }
                }
                // A domain is added only when at least one of its roles is selected.
                if (!roles.isEmpty())
                {
                    // Looks for a domain with the same code already in the container; if one
                    // exists, the selected roles are appended to it instead of adding the domain a
                    // second time.
                    Collection<SecDomain> domainContainer = Collections2.filter(container.getSecDomains(),
                            new Predicate<SecDomain>()
                            {
                                @Override
                                public boolean apply(SecDomain input)
                                {
                                    return domain.getCode().equals(input.getCode());
                                }
                            });
                    if (!domainContainer.isEmpty())
                    {
                        domainContainer.iterator().next().getRoles().addAll(roles);
                    }
                    else
                    {
                        // For a new domain the SecDomain object taken from metaStorage is itself
                        // changed: its access matrix becomes an empty one, markers and marker
                        // groups are cleared, and its roles are reduced to the selected ones.
                        domain.setAccessMatrix(new AccessMatrix());
                        domain.getMarkerGroups().clear();
                        domain.getMarkers().clear();
                        domain.getRoles().clear();
                        domain.getRoles().addAll(roles);
                        container.getSecDomains().add(domain);
                    }
                }
            }
        }
        // удаляем домен пользователя
        Iterables.removeIf(container.getSecDomains(),
                Predicates.compose(Predicates.equalTo("userEntity"), HasCode.CODE_EXTRACTOR));
        // Profiles follow the same pattern as groups: kept when "#secProfiles$" + code is
        // selected, then sorted by code.
        Collection<Profile> secProfiles = metaStorage.get("SecProfile");
        for (Profile profile : secProfiles)
        {
            if (exportUtils.isSelected(getSecProfilesCode(profile.getCode()), selected))
            {
                container.getSecProfiles().add(profile);
            }
        }
        Collections.sort(container.getSecProfiles(),HasCode.COMPARATOR);
    }

    /**
     * Заполняет {@link MetainfoContainer} информацией о таймерах.
     *
     * @param selected
     *            -Коллекция идентификаторов всех выбранных элементов.
     * @param container
     *            - {@link MetainfoContainer} с выбранными элементами.
     */
    private void processTimersContainer(Set<String> selected, MetainfoContainer container)
    {
        // removeTimerDefinitionsInfo is applied to every stored timer definition, selected or not,
        // before the selection filter.
        Collection<TimerDefinition> timerDefinitions = metaStorage.get("timerDefinition");
        MetainfoExportUtilities.removeTimerDefinitionsInfo(timerDefinitions);   
        for (TimerDefinition timer : timerDefinitions)
        {
            if (exportUtils.isSelected(getTimerCode(timer.getCode()), selected))
            {
                container.getTimerDefinitions().add(timer);
            }
        }
        Collections.sort(container.getTimerDefinitions(),HasCode.COMPARATOR);
    }

    /**
     * Заполняет {@link MetainfoContainer} информацией о папках workflow-профилей.
     *
     * @param selected
     *            -Коллекция идентификаторов всех выбранных элементов.
     * @param container
     *            - {@link MetainfoContainer} с выбранными элементами.
     */
    private void processWfProfilesContainer(Set<String> selected, MetainfoContainer container)
    {
        // Every stored workflow-profile folder is added to the container, including one whose
        // profiles are all unselected, which then goes in with an empty profile list.
        Collection<WfProfileFolder> wfProfilesFolders = metaStorage.get("wfProfileFolder");
        for (WfProfileFolder wfProfileFolder : wfProfilesFolders)
        {
            ArrayList<WfProfile> profiles = new ArrayList<WfProfile>();
            for (WfProfile wfProfile : wfProfileFolder.getProfiles())
            {
                if (exportUtils.isSelected(getWfProfileCode(wfProfile.getCode()), selected))
                {
                    profiles.add(wfProfile);
                }
            }
            // Replaces the profile list of the folder object read from storage with only its
            // selected profiles.
            wfProfileFolder.setProfiles(profiles);
            container.getWfProfileFolders().add(wfProfileFolder);
        }
        // Folders are sorted with WfProfileFolder.COMPARATOR rather than HasCode.COMPARATOR as the
        // other groups are.
        Collections.sort(container.getWfProfileFolders(), WfProfileFolder.COMPARATOR);
    }
}
