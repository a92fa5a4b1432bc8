/*
 * Builds the "System settings" branch of the metainfo export tree and copies the chosen parts of
 * those settings into a metainfo container. getTree returns a map from each parent node to its
 * child list, keyed by '#'-prefixed codes; leaf codes for stored items take the form
 * '#section$itemCode', as the get...Code helpers show. processContainer receives the selected and
 * indeterminate code sets from that tree and calls one private process method per section. Each
 * method reads current settings from a service or from meta storage and adds a filtered copy to
 * the container. Selections only match if the codes tested here stay identical to the codes
 * getTree puts into the tree.
 */
package ru.weldalix.core.server.export.tree.element;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.commons.shared.utils.ComparatorUtils;
import ru.weldalix.core.server.eventaction.EventActionServiceBean;
import ru.weldalix.core.server.export.MetainfoTransferService;
import ru.weldalix.core.server.export.interfaze.FaviconSettingsContainer;
import ru.weldalix.core.server.export.interfaze.InterfaceSettingsContainer;
import ru.weldalix.core.server.export.interfaze.InterfaceTransferBean;
import ru.weldalix.core.server.export.interfaze.ThemeLogoSettingsContainer;
import ru.weldalix.core.server.license.LicensingService;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsValue;
import ru.weldalix.core.server.scheduler.SchedulingService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.advlist.AdvListProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.interfacesettings.TabTitleSettings;
import ru.weldalix.core.shared.personalsettings.Theme;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoContainer;
import ru.weldalix.metainfo.server.spi.MetainfoExportUtilities;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.AdminLiteSettings;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventActionContainer;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTaskContainer;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.monitoring.server.MonitoringStorageService;
import ru.weldalix.monitoring.shared.AlertProcessorRule;
import ru.weldalix.reports.server.ReportTemplatesTransferBean;
import ru.weldalix.reports.server.spi.ReportsStorageServiceImpl;
import ru.weldalix.reports.shared.ReportTemplate;
import ru.weldalix.reports.shared.ReportTemplatesContainer;

/**
 * Подгруппа раздела "Метаданные" - "Системные настройки"
 */
@Component
public class MetainfoTreeExportSystemSettings implements MetainfoTreeExportElement
{
    /**
     * Used by lsExtractor to reduce a list of localized strings to the single string shown as a
     * node title.
     */
    @Inject
    private MetainfoUtils metainfoUtils;
    @Inject
    private EventActionServiceBean eventActionService;
    @Inject
    private MetainfoTreeExportUtils exportUtils;
    @Inject
    private SchedulingService schedulingService;
    /**
     * Source of stored settings, read by type key: "mailProcessorRule", "advimport",
     * "eventAction", "navigationSettings", "schedulerTask" and "advListProperties".
     */
    @Inject
    private MetaStorageService metaStorage;
    @Inject
    private ReportsStorageServiceImpl reportsStorageServiceImpl;
    /**
     * Its exportObject(null) supplies the current interface settings that
     * processInterfaceContainer filters.
     */
    @Inject
    private InterfaceTransferBean interfaceExportSource;
    @Inject
    private MessageFacade messages;
    @Inject
    private MonitoringStorageService monitoringService;
    @Inject
    private ReportTemplatesTransferBean reportTemplatesExportSource;
    /**
     * Its getValues() list is scanned for AdminLiteSettings entries when the administration
     * section is exported.
     */
    @Inject
    private MetainfoTransferService transferService;
    /**
     * Its module list decides whether the ADMINLite nodes appear in the tree.
     */
    @Inject
    private LicensingService licensingService;
    /**
     * Supplies the theme list that processInterfaceContainer walks to build the per-theme logo
     * map.
     */
    @Inject
    MetainfoService metainfoService;

    /**
     * Written as an anonymous class, so metainfoUtils is read when apply runs rather than when the
     * field is initialized. Field initializers run before injection, so a lambda or method
     * reference bound at construction could not capture the injected value.
     */
    private final Function<Iterable<LocalizedString>, String> lsExtractor = new Function<Iterable<LocalizedString>, String>()
    {
        @Override
        public String apply(Iterable<LocalizedString> input)
        {
            return metainfoUtils.getLocalizedValue(input);
        }
    };

    /**
     * Functions.compose applies its second argument first: it takes the i18n title list from the
     * item, then localizes it through lsExtractor. For example, an item whose titles list holds
     * one value per locale yields the single string metainfoUtils picks from that list.
     */
    private final Function<IHasI18nTitle, String> titleExtractor = Functions.compose(lsExtractor,
            IHasI18nTitle.EXTRACTOR);

    /**
     * Keeps every action whose event type is anything other than escalation. getTree and
     * processEventActionsContainer both apply it, so escalation actions are neither shown nor
     * exported.
     */
    private final Predicate<EventAction> FILTER_EVENT = new Predicate<EventAction>()
    {
        @Override
        public boolean apply(EventAction action)
        {
            return !action.getEvent().getEventType().equals(EventType.escalation);
        }
    };

    /**
     * Builds the tree as a flat map from parent node to its children. A node that appears in a
     * parent's list is created again with the same code and title when it becomes a key for its
     * own children; "#administration" is one example. The child variable is reassigned to a new
     * list after each put, never cleared. The map keeps a reference to the stored list, so clear()
     * would empty that entry.
     */
    @Override
    public HashMap<DtObject, List<DtObject>> getTree()
    {
        HashMap<DtObject, List<DtObject>> systemSettings = Maps.newHashMap();
        List<DtObject> child = new ArrayList<DtObject>();
        boolean needAdminLite = false;

        needAdminLite = licensingService.getModules().contains("admin-lite");

        // Системные настройки, администрирование
        child.add(exportUtils.createAggregateDtObject("#administration", messages.getMessage("administration")));
        // Codes and titles are both taken from this one filtered view, in the same iteration
        // order. That lets the i-th code pair with the i-th title.
        Collection<EventAction> actions = Collections2.filter(eventActionService.getEventActions(), FILTER_EVENT);
        // The eventActions section node and the child list are both handed to
        // createElementsWithCode instead of being added with child.add. Its returned map entries
        // are merged into the tree.
        systemSettings.putAll(exportUtils.createElementsWithCode(child,
                exportUtils.createAggregateDtObject("#eventActions", messages.getMessage("eventActions")),
                Collections2.transform(actions, HasCode.CODE_EXTRACTOR),
                Collections2.transform(actions, titleExtractor)));

        // Системные настройки, интерфейс и навигация
        child.add(exportUtils.createAggregateDtObject("#interfaceAndNavigation",
                messages.getMessage("interfaceAndNavigation")));
        // getSchedulerTasks() is called twice, once for the codes and once for the titles. Codes
        // and titles line up only if both calls return the tasks in the same order.
        systemSettings.putAll(exportUtils.createElementsWithCode(child,
                exportUtils.createAggregateDtObject("#scheduler", messages.getMessage("scheduler")),
                Collections2.transform(schedulingService.getSchedulerTasks(), HasCode.CODE_EXTRACTOR),
                Collections2.transform(schedulingService.getSchedulerTasks(), titleExtractor)));

        // Системные настройки, почта
        child.add(exportUtils.createAggregateDtObject("#mail", messages.getMessage("mail")));

        // Системные настройки, менеджер импорта
        child.add(exportUtils.createAggregateDtObject("#advimport", messages.getMessage("advimport")));

        // Системные настройки, мониторинг
        child.add(exportUtils.createAggregateDtObject("#monitoring", messages.getMessage("monitoring")));

        // Системные настройки, шаблоны отчетов
        systemSettings.putAll(exportUtils.createElementsWithCode(child,
                exportUtils.createAggregateDtObject("#reportTemplates", messages.getMessage("reportTemplates")),
                Collections2.transform(reportsStorageServiceImpl.getTemplates(), HasCode.CODE_EXTRACTOR),
                Collections2.transform(reportsStorageServiceImpl.getTemplates(), titleExtractor)));

        // All section nodes gathered so far become the children of "#systemSettings", the top of
        // this branch.
        systemSettings.put(exportUtils.createAggregateDtObject("#systemSettings", messages.getMessage("systemSettings")),
                child);
        // Reassigned rather than cleared, because the "#systemSettings" entry still holds the
        // previous list.
        child = new ArrayList<DtObject>();

        // Интерфейс ADMINLite
        if (needAdminLite)
        {
            // Shown only for licensed installations; processContainer still reaches
            // processAdministrationContainer through the "#administration" code.
            child.add(exportUtils.createAggregateDtObject("#adminLiteInterface",
                    messages.getMessage("adminLiteInterface")));
        }
        // Списки расширенных свойств
        child.add(exportUtils.createAggregateDtObject("#advlists", messages.getMessage("advListProperties")));

        // "#administration" gets the optional ADMINLite node and the advanced-list node. The
        // advanced-list node is exported by its own check in processContainer, not through
        // processAdministrationContainer.
        systemSettings.put(exportUtils.createAggregateDtObject("#administration", messages.getMessage("administration")),
                child);

        // Интерфейс ADMINLite
        if (needAdminLite)
        {
            child = new ArrayList<DtObject>();

            // The four leaf codes here are the ones processAdministrationContainer tests, one per
            // AdminLiteSettings field.
            child.add(new SimpleDtObject("#availableForGroupOfUsers", messages
                    .getMessage("availableForGroupOfUsers")));
            child.add(new SimpleDtObject("#systemSettingsAdminLite", messages.getMessage("systemSettings")));
            child.add(new SimpleDtObject("#catalogsAdminLite", messages.getMessage("catalogs")));
            // The "on" message is shared with "#scRegistrationOn", but the codes differ, so the
            // two same-titled leaves stay distinct.
            child.add(new SimpleDtObject("#adminLiteInterfaceOn", messages.getMessage("on")));

            systemSettings.put(exportUtils.createAggregateDtObject("#adminLiteInterface",
                    messages.getMessage("adminLiteInterface")), child);
        }

        // Fresh list for the interface-and-navigation subtree.
        child = new ArrayList<DtObject>();

        // Интерфейс
        child.add(new SimpleDtObject("#interface", messages.getMessage("interface")));
        // Навигация
        child.add(exportUtils.createAggregateDtObject("#navigation", messages.getMessage("navigation")));

        // "#interface" is added as a plain SimpleDtObject leaf, while "#navigation" is an
        // aggregate node with its own subtree.
        systemSettings.put(exportUtils.createAggregateDtObject("#interfaceAndNavigation",
                messages.getMessage("interfaceAndNavigation")), child);
        child = new ArrayList<DtObject>();

        // These codes are the ones tested in processInterfaceContainer.
        child.add(new SimpleDtObject("#themeInterfaceSettings", messages.getMessage("themeInterfaceSettings")));
        child.add(new SimpleDtObject("#themeInterfaceDisplay", messages.getMessage("themeInterfaceDisplay")));

        child.add(new SimpleDtObject("#language", messages.getMessage("language")));
        child.add(new SimpleDtObject("#languageHistory", messages.getMessage("languageHistory")));
        // Логотипы
        child.add(exportUtils.createAggregateDtObject("#logos", messages.getMessage("logos")));

        child.add(exportUtils.createAggregateDtObject("#tabOfBrowser", messages.getMessage("tabOfBrowser")));

        child = new ArrayList<DtObject>();

        child.add(new SimpleDtObject("#blue", messages.getMessage("main")));
        child.add(new SimpleDtObject("#site", messages.getMessage("branded")));
        child.add(new SimpleDtObject("#scheme1", messages.getMessage("blueViolet")));
        child.add(new SimpleDtObject("#scheme2", messages.getMessage("blueOrange")));
        child.add(new SimpleDtObject("#scheme3", messages.getMessage("lilac")));
        child.add(new SimpleDtObject("#scheme4", messages.getMessage("orange")));

        child = new ArrayList<DtObject>();

        // The favicon title is the literal "favicon", not a localized message.
        child.add(new SimpleDtObject("#favicon", "favicon"));
        child.add(new SimpleDtObject("#tabName", messages.getMessage("tabName")));

        // "#favicon" and "#tabName" are tested in processInterfaceContainer.
        systemSettings.put(exportUtils.createAggregateDtObject("#tabOfBrowser", messages.getMessage("tabOfBrowser")),
                child);

        child = new ArrayList<DtObject>();

        // "#topMenu" is a leaf here, while "#visibility" holds the show-menu flags below.
        child.add(exportUtils.createAggregateDtObject("#visibility", messages.getMessage("visibility")));
        child.add(new SimpleDtObject("#topMenu", messages.getMessage("topMenu")));
        systemSettings.put(exportUtils.createAggregateDtObject("#navigation", messages.getMessage("navigation")), child);
        child = new ArrayList<DtObject>();

        // Leaf codes tested by processNavigationContainer for the top- and left-menu visibility
        // flags.
        child.add(new SimpleDtObject("#showTopMenu", messages.getMessage("showTopMenu")));
        child.add(new SimpleDtObject("#showLeftMenu", messages.getMessage("showLeftMenu")));
        systemSettings
                .put(exportUtils.createAggregateDtObject("#visibility", messages.getMessage("visibility")), child);
        child = new ArrayList<DtObject>();

        // Правила обработки писем
        systemSettings.putAll(exportUtils.createElementsWithCode(child,
                exportUtils.createAggregateDtObject("#processingRules", messages.getMessage("processingRules")),
                Collections2.transform(metaStorage.get("mailProcessorRule"), HasCode.CODE_EXTRACTOR),
                Collections2.transform(metaStorage.get("mailProcessorRule"), titleExtractor)));
        // The child list filled by createElementsWithCode becomes the children of "#mail".
        systemSettings.put(exportUtils.createAggregateDtObject("#mail", messages.getMessage("mail")), child);
        child = new ArrayList<DtObject>();

        // Конфигурации
        systemSettings.putAll(exportUtils.createElementsWithCode(child,
                exportUtils.createAggregateDtObject("#configurations", messages.getMessage("configurations")),
                Collections2.transform(metaStorage.get("advimport"), (Function)CommonUtils.UUIDExtractor.INSTANCE),
                Collections2.transform(metaStorage.get("advimport"), titleExtractor)));
        // The configurations node becomes the only child of "#advimport".
        systemSettings.put(exportUtils.createAggregateDtObject("#advimport", messages.getMessage("advimport")), child);
        child = new ArrayList<DtObject>();

        // Регистрация скриптов
        child.add(exportUtils.createAggregateDtObject("#scRegistration", messages.getMessage("scRegistration")));

        // Monitoring has one child, "#scRegistration", whose two leaves follow.
        systemSettings.put(exportUtils.createAggregateDtObject("#monitoring", messages.getMessage("monitoring")), child);
        child = new ArrayList<DtObject>();

        // Скрипт
        child.add(new SimpleDtObject("#script", messages.getMessage("script")));
        // "#script" and "#scRegistrationOn" are the two leaves processMonitoringContainer tests
        // for the alert rule's script and enabled flag.
        child.add(new SimpleDtObject("#scRegistrationOn", messages.getMessage("on")));

        systemSettings
                .put(exportUtils.createAggregateDtObject("#scRegistration", messages.getMessage("scRegistration")),
                        child);
        child = new ArrayList<DtObject>();

        // Общие представления
        child.add(new SimpleDtObject("#shareViews", messages.getMessage("shareViews")));

        // "#advlists" has a single leaf. processAdvListsContainer tests only "#advlists" itself,
        // not this leaf.
        systemSettings
                .put(exportUtils.createAggregateDtObject("#advlists", messages.getMessage("advListProperties")), child);

        // Keys from the separate putAll and put calls share one map. A later put with an equal key
        // would replace the earlier child list.
        return systemSettings;
    }

    /**
     * Runs each section whose code is in indeterminate or reported selected; sections are
     * independent of one another. The order of the checks is the order in which the container is
     * filled. The called methods then test individual leaf codes against selected, so an
     * indeterminate section exports only those of its leaves that are selected.
     */
    @Override
    public void processContainer(Set<String> selected, Set<String> indeterminate, MetainfoContainer container)
    {
        if (indeterminate.contains("#administration") || exportUtils.isSelected("#administration", selected))
        {
            processAdministrationContainer(selected, container);
        }

        if (indeterminate.contains("#eventActions") || exportUtils.isSelected("#eventActions", selected))
        {
            processEventActionsContainer(selected, container);
        }

        // "#interface" is a leaf in the tree, but the leaf codes inside processInterfaceContainer
        // are still checked separately.
        if (indeterminate.contains("#interface") || exportUtils.isSelected("#interface", selected))
        {
            processInterfaceContainer(selected, container);
        }

        if (indeterminate.contains("#navigation") || exportUtils.isSelected("#navigation", selected))
        {
            processNavigationContainer(selected, container);
        }

        // processAdvListsContainer tests "#advlists" again with isSelected, so being only
        // indeterminate leads to no export.
        if (indeterminate.contains("#advlists") || exportUtils.isSelected("#advlists", selected))
        {
            processAdvListsContainer(selected, container);
        }

        if (indeterminate.contains("#scheduler") || exportUtils.isSelected("#scheduler", selected))
        {
            processSchedulerContainer(selected, container);
        }

        if (indeterminate.contains("#mail") || exportUtils.isSelected("#mail", selected))
        {
            processMailContainer(selected, container);
        }

        if (indeterminate.contains("#advimport") || exportUtils.isSelected("#advimport", selected))
        {
            processAdvimportContainer(selected, container);
        }

        // processMonitoringContainer always sets an alert rule on the container once reached, even
        // if none of its leaves are selected.
        if (indeterminate.contains("#monitoring") || exportUtils.isSelected("#monitoring", selected))
        {
            processMonitoringContainer(selected, container);
        }

        if (indeterminate.contains("#reportTemplates") || exportUtils.isSelected("#reportTemplates", selected))
        {
            processReportTemplatesContainer(selected, container);
        }
    }

    /**
     * "#configurations$[code]"
     * @param configurationCode - код конфигурации
     * @return "#configurations$[code]"
     */
    private String getConfigurationCode(String configurationCode)
    {
        return "#configurations$" + configurationCode;
    }

    /**
     * "#eventActions$[code]"
     * @param eventActionCode код действий по событию
     * @return "#eventActions$[code]"
     */
    private String getEventActionCode(String eventActionCode)
    {
        return "#eventActions$" + eventActionCode;
    }

    /**
     * "#processingRules$[code]"
     * @param ruleCode - код правила обработки
     * @return "#processingRules$[code]"
     */
    private String getProcessingRuleCode(String ruleCode)
    {
        return "#processingRules$" + ruleCode;
    }

    /**
     * "#reportTemplates$[code]"
     * @param reportTemplateCode - код шаблона отчета
     * @return "#reportTemplates$[code]"
     */
    private String getReportTemplateCode(String reportTemplateCode)
    {
        return "#reportTemplates$" + reportTemplateCode;
    }

    /**
     * "#scheduler$[code]"
     * @param taskCode - код задачи
     * @return "#scheduler$[code]"
     */
    private String getTaskCode(String taskCode)
    {
        return "#scheduler$" + taskCode;
    }

    /**
     * Обработка и добавление в контейнер метаданных для вкладки "Администрирование".
     * Настройки ADMINLite берутся из значений сервиса переноса метаинформации.
     * @param selected коды выбранных элементов дерева
     * @param container контейнер метаданных
     */
    private void processAdministrationContainer(Set<String> selected, MetainfoContainer container)
    {
        // The transfer service list may hold values of several types; only AdminLiteSettings
        // entries are used, and the rest are ignored. If no AdminLiteSettings is present, nothing
        // is added to the container.
        ArrayList<Object> objList = transferService.getValues();
        // Starts from a default AdminLiteSettings, so each field whose leaf is unselected keeps
        // its default value instead of the stored one.
        AdminLiteSettings adminLiteSettingsNew = new AdminLiteSettings();
        for (Object obj : objList)
        {
            if (obj instanceof AdminLiteSettings)
            {
                AdminLiteSettings adminLiteSettings = (AdminLiteSettings)obj;

                // Доступен для группы пользователей
                if (exportUtils.isSelected("#availableForGroupOfUsers", selected))
                {
                    adminLiteSettingsNew.setGroups(adminLiteSettings.getGroups());
                }
                // Системные настройки
                if (exportUtils.isSelected("#systemSettingsAdminLite", selected))
                {
                    adminLiteSettingsNew.setSystemSettings(adminLiteSettings.getSystemSettings());
                }
                // Каталоги
                if (exportUtils.isSelected("#catalogsAdminLite", selected))
                {
                    adminLiteSettingsNew.setCatalogs(adminLiteSettings.getCatalogs());
                }
                // Состояние интерфейса admineLite
                if (exportUtils.isSelected("#adminLiteInterfaceOn", selected))
                {
                    adminLiteSettingsNew.setEnabled(adminLiteSettings.isEnabled());
                }

                // Added to the container's transfer values for each AdminLiteSettings entry found
                // in the list.
                container.getTransferValues().add(adminLiteSettingsNew);
            }
        }

    }

    /**
     * Обработка и добавление в контейнер метаданных для вкладки "Менеджер импорта".
     * @param selected коды выбранных элементов дерева
     * @param container контейнер метаданных
     */
    private void processAdvimportContainer(Set<String> selected, MetainfoContainer container)
    {
        // Configurations are matched by UUID because the tree keys them by UUID. For example, UUID
        // "x1" is exported when "#configurations$x1" is selected.
        Collection<ImportConfigContainer> importConfigContainerList = metaStorage.get("advimport");
        for (ImportConfigContainer importConfig : importConfigContainerList)
        {
            if (exportUtils.isSelected(getConfigurationCode(importConfig.getUUID()), selected))
            {
                container.getAdvimport().add(importConfig);
            }
        }
        // Sorts the container's whole advimport list by UUID through the composed comparator,
        // including any entries added before this call.
        Collections.sort(container.getAdvimport(), ComparatorUtils.compose(ComparatorUtils.ignoreCaseComparator(),
                (Function) CommonUtils.UUIDExtractor.INSTANCE));
    }

    /**
     * Обработка и добавление в контейнер метаданных для вкладки "Списки расширенных свойств".
     * @param selected коды выбранных элементов дерева
     * @param container контейнер метаданных
     */
    private void processAdvListsContainer(Set<String> selected, MetainfoContainer container)
    {
        // Exports the stored advanced-list properties as one object. There are no per-item
        // choices.
        if (exportUtils.isSelected("#advlists", selected))
        {
            // Reads the single stored entry; a new AdvListProperties is passed as the last
            // argument of the lookup.
            AdvListProperties advListProperties = metaStorage.get("advListProperties", "advListProperties",
                    new AdvListProperties());
            container.setAdvListProperties(advListProperties);
        }
    }

    /**
     * Обработка и добавление в контейнер метаданных для вкладки "Действия по событию".
     * @param selected коды выбранных элементов дерева
     * @param container контейнер метаданных
     */
    private void processEventActionsContainer(Set<String> selected, MetainfoContainer container)
    {
        // Reads the action containers from meta storage, not from eventActionService as getTree
        // does, and unwraps each one with EventActionContainer.EXTRACTOR.
        Collection<EventAction> actions = Collections2.transform(metaStorage.get("eventAction"),
                EventActionContainer.EXTRACTOR);
        // Applies the same escalation filter as the tree, so codes that never appeared in the tree
        // are not exported either.
        actions = Collections2.filter(actions, FILTER_EVENT);
        // Removes extra info from the filtered actions before any of them is selected for export.
        MetainfoExportUtilities.removeEventActionsInfo(actions);
        for (EventAction action : actions)
        {
            if (exportUtils.isSelected(getEventActionCode(action.getCode()), selected))
            {
                // Each selected action is wrapped in a new container before being added.
                EventActionContainer eventActionContainer = new EventActionContainer();
                eventActionContainer.setEventAction(action);
                container.getEventActions().add(eventActionContainer);
            }
        }
    }

    /**
     * Обработка и добавление в контейнер метаданных для вкладки "Интерфейс".
     * Интерфейсные настройки берутся из источника экспорта интерфейса.
     * @param selected коды выбранных элементов дерева
     * @param container контейнер метаданных
     */
    private void processInterfaceContainer(Set<String> selected, MetainfoContainer container)
    {
        // Passing null asks for the current settings. An empty result returns early and leaves the
        // container's interface settings unset.
        InterfaceSettingsContainer interfaceSettings = interfaceExportSource.exportObject(null);
        if (ObjectUtils.isEmpty(interfaceSettings))
        {
            return;
        }
        // Built with null parts, with empty tab-title and favicon settings put in place before
        // values are copied from the stored settings.
        InterfaceSettingsContainer interfaceSettingsNew = new InterfaceSettingsContainer(null, null, null, null);
        interfaceSettingsNew.setTabTitleSettings(new TabTitleSettings(null, null));
        interfaceSettingsNew.setFaviconSettings(new FaviconSettingsContainer((Boolean)null));

        if (!exportUtils.isSelected("#themeInterfaceSettings", selected))
        {
            // Тема интерфейса в настройках
        }

        // The admin theme is copied whether or not "#themeInterfaceSettings" is selected.
        interfaceSettingsNew.setThemeAdmin(interfaceSettings.getThemeAdmin());

        if (!exportUtils.isSelected("#themeInterfaceDisplay", selected))
        {
            // Тема интерфейса отображения
        }
        // The operator theme is copied whether or not "#themeInterfaceDisplay" is selected.
        interfaceSettingsNew.setThemeOperator(interfaceSettings.getThemeOperator());

        if (!exportUtils.isSelected("#language", selected))
        {
            // Язык в настройках
        }

        // The locale and, below, the event locale are copied in the same unconditional way.
        interfaceSettingsNew.setLocale(interfaceSettings.getLocale());

        if (!exportUtils.isSelected("#languageHistory", selected))
        {
            // Язык в истории событий
        }
        interfaceSettingsNew.setEventLocale(interfaceSettings.getEventLocale());

        // Rebuilds the logo map with one entry per theme known to metainfoService. Stored entries
        // for theme codes not in that list are dropped.
        Map<String, ThemeLogoSettingsContainer> themesLogoMap = interfaceSettings.getThemeLogoSettings();
        Map<String, ThemeLogoSettingsContainer> themesLogoMapNew = Maps.newHashMap();
        Collection<Theme> themes = metainfoService.getThemes();
        for (Theme theme : themes)
        {
            if (!exportUtils.isSelected("#" + theme.getCode(), selected))
            {
                // Логотипы
            }
            // A theme missing from the stored map gets a new ThemeLogoSettingsContainer(code,
            // true). For example, with themes "a" and "b" and only "a" stored, "a" keeps its
            // stored logos and "b" gets the new default.
            ThemeLogoSettingsContainer themesLogo = themesLogoMap.get(theme.getCode());
            if (themesLogo != null)
            {
                themesLogoMapNew.put(theme.getCode(), themesLogo);
            }
            else
            {
                themesLogoMapNew.put(theme.getCode(),
                        new ThemeLogoSettingsContainer(theme.getCode(), true));
            }
        }
        // With no themes at all, the logo map is left as the constructor set it.
        if (!themesLogoMapNew.isEmpty())
        {
            interfaceSettingsNew.setThemeLogoSettings(themesLogoMapNew);
        }

        if (!exportUtils.isSelected("#favicon", selected))
        {
            // Favicon
        }
        interfaceSettingsNew.setFaviconSettings(interfaceSettings.getFaviconSettings());

        if (!exportUtils.isSelected("#tabName", selected))
        {
            // Название вкладки
        }
        interfaceSettingsNew.setTabTitleSettings(interfaceSettings.getTabTitleSettings());

        container.setInterfaceSettings(interfaceSettingsNew);
    }

    /**
     * Обработка и добавление в контейнер метаданных для вкладки "Почта".
     * @param selected коды выбранных элементов дерева
     * @param container контейнер метаданных
     */
    private void processMailContainer(Set<String> selected, MetainfoContainer container)
    {
        // Rules are matched by code against "#processingRules$" leaves in the selection.
        Collection<MailProcessorRule> mailProcessorRuleList = metaStorage.get("mailProcessorRule");
        for (MailProcessorRule mailRule : mailProcessorRuleList)
        {
            MetainfoExportUtilities.removeMailProcessorRulesInfo(mailProcessorRuleList);
            if (exportUtils.isSelected(getProcessingRuleCode(mailRule.getCode()), selected))
            {
                container.getMailProcessorRules().add(mailRule);
            }
        }
        // Sorts all mail rules in the container by code, including any rules added before this
        // call.
        Collections.sort(container.getMailProcessorRules(), HasCode.COMPARATOR);
    }

    /**
     * Обработка и добавление в контейнер метаданных для вкладки "Мониторинг".
     * @param selected коды выбранных элементов дерева
     * @param container контейнер метаданных
     */
    private void processMonitoringContainer(Set<String> selected, MetainfoContainer container)
    {
        // Starts from an empty rule and copies only the script and the enabled flag whose leaves
        // are selected.
        AlertProcessorRule alertProcessorRule = monitoringService.getAlertProcessorRule();
        AlertProcessorRule alertProcessorRuleNew = new AlertProcessorRule(null);
        // скрипт
        if (exportUtils.isSelected("#script", selected))
        {
            alertProcessorRuleNew.setScript(alertProcessorRule.getScript());
        }
        if (exportUtils.isSelected("#scRegistrationOn", selected))
        {
            alertProcessorRuleNew.setEnabled(alertProcessorRule.isEnabled());
        }
        // Removes extra info from the copy, not from the rule held by the monitoring service.
        MetainfoExportUtilities.removeAlertProcessorRuleInfo(alertProcessorRuleNew);

        container.setAlertProcessorRule(alertProcessorRuleNew);
    }

    /**
     * Обработка и добавление в контейнер метаданных для вкладки "Навигация".
     * Навигационные настройки берутся из хранилища метаинформации.
     * @param selected коды выбранных элементов дерева
     * @param container контейнер метаданных
     */
    @SuppressWarnings("unchecked")
    private void processNavigationContainer(Set<String> selected, MetainfoContainer container)
    {
        // Only the first stored value is used. An empty collection returns without setting
        // navigation settings on the container.
        Collection<NavigationSettingsValue> navigationSettingsList = metaStorage.get("navigationSettings");
        if (ObjectUtils.isEmpty(navigationSettingsList))
        {
            return;
        }

        NavigationSettingsValue navigationSettings = navigationSettingsList.iterator().next();
        // Built empty; top-menu items are appended to the list the new value returns, so that list
        // must accept additions.
        NavigationSettingsValue navigationSettingsNew = new NavigationSettingsValue(null, null, null);
        // Top-меню
        if (exportUtils.isSelected("#topMenu", selected))
        {
            navigationSettingsNew.getTopMenuItems().addAll(navigationSettings.getTopMenuItems());
        }
        // Показывать top-меню
        if (exportUtils.isSelected("#showTopMenu", selected))
        {
            // Each visibility flag is copied only when its own leaf is selected; otherwise it
            // keeps the value the new object starts with.
            navigationSettingsNew.setShowTopMenu(navigationSettings.isShowTopMenu());
        }
        // Показывать left-меню
        if (exportUtils.isSelected("#showLeftMenu", selected))
        {
            navigationSettingsNew.setShowLeftMenu(navigationSettings.isShowLeftMenu());
        }

        container.setNavigationSettings(navigationSettingsNew);
    }

    /**
     * Обработка и добавление в контейнер метаданных для вкладки "Шаблоны отчетов".
     * @param selected коды выбранных элементов дерева
     * @param container контейнер метаданных
     */
    private void processReportTemplatesContainer(Set<String> selected, MetainfoContainer container)
    {
        // With no stored report container, nothing is set on the export container.
        ReportTemplatesContainer reportContainer = reportTemplatesExportSource.exportObject(null);
        if (reportContainer != null)
        {
            // Only templates whose "#reportTemplates$code" leaf is selected go into a new
            // container, and extra info is then removed from that new container.
            ReportTemplatesContainer reportContainerNew = new ReportTemplatesContainer();
            for (ReportTemplate report : reportContainer.getTemplates())
            {
                if (exportUtils.isSelected(getReportTemplateCode(report.getCode()), selected))
                {
                    reportContainerNew.add(report);
                }
            }
            MetainfoExportUtilities.removeReportTemplatesInfo(reportContainerNew);

            container.setReportTemplatesContainer(reportContainerNew);
        }
    }

    /**
     * Обработка и добавление в контейнер метаданных для вкладки "Планировщик задач".
     * @param selected коды выбранных элементов дерева
     * @param container контейнер метаданных
     */
    private void processSchedulerContainer(Set<String> selected, MetainfoContainer container)
    {
        // Tasks are added straight into the container's own list, obtained by reference, not into
        // a copy.
        Collection<SchedulerTaskContainer> tasksContainerList = metaStorage.get("schedulerTask");
        List<SchedulerTask> schedulerTasks = container.getSchedulerTasks();
        for (SchedulerTaskContainer task : tasksContainerList)
        {
            if (exportUtils.isSelected(getTaskCode(task.getSchedulerTask().getCode()), selected))
            {
                schedulerTasks.add(task.getSchedulerTask());
            }
        }
        // Runs after all selected tasks are added, so every one of them loses its script info.
        MetainfoExportUtilities.removeSchedulerTasksInfo(schedulerTasks);
        // Sorts the selected tasks by code.
        Collections.sort(schedulerTasks, HasCode.COMPARATOR);
        // Also sorts the system scheduler tasks the container already holds; this method adds none
        // to that list.
        Collections.sort(container.getSystemSchedulerTasks(), HasCode.COMPARATOR);
    }
}
