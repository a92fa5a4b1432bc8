/*
 * Holds the four settings lists in one shared instance and fills them in the constructor from
 * localized messages. The system, process and mail lists are sorted with the titled comparator
 * once filled; script entries keep insertion order. The getters for the system, process and mail
 * lists pass through a filter that keeps only entries whose place class the active-places settings
 * allow. The script getter and the place lookup read the raw lists. Entries added later through
 * addSystemSettings stay unsorted until sortSystemSettings is called.
 */
package ru.weldalix.admin.client.settings;

import com.google.common.collect.Lists;
import com.google.gwt.place.shared.Place;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Singleton;

import ru.weldalix.admin.client.AdminActivePlacesSettings;
import ru.weldalix.admin.client.AdminMessages;
import ru.weldalix.admin.client.MonitoringPlace;
import ru.weldalix.admin.client.administration.AdministrationPlace;
import ru.weldalix.admin.client.console.ConsolePlace;
import ru.weldalix.advimport.client.admin.AdvImportPlace;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.mailreader.client.MailreaderMessages;
import ru.weldalix.mailreader.client.processor.MailProcessorsPlace;
import ru.weldalix.metainfo.client.CatalogPlace;
import ru.weldalix.metainfoadmin.client.escalation.EscalationMessages;
import ru.weldalix.metainfoadmin.client.escalation.EscalationPlace;
import ru.weldalix.metainfoadmin.client.eventaction.EventActionsPlace;
import ru.weldalix.metainfoadmin.client.interfaze.InterfaceSettingsPlace;
import ru.weldalix.metainfoadmin.client.mail.MailLogPlace;
import ru.weldalix.metainfoadmin.client.mail.MailMessages;
import ru.weldalix.metainfoadmin.client.mail.MailParametersPlace;
import ru.weldalix.metainfoadmin.client.mail.MailPlace;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerPlace;
import ru.weldalix.metainfoadmin.client.scparams.SCParamsPlace;
import ru.weldalix.metainfoadmin.client.script.ScriptCatalogPlace;
import ru.weldalix.metainfoadmin.client.script.ScriptModulesPlace;
import ru.weldalix.metainfoadmin.client.script.ScriptsAndModulesPlace;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.SecurityPlace;
import ru.weldalix.metainfoadmin.client.timer.TimersPlace;
import ru.weldalix.metainfoadmin.client.wf.profiles.WfProfilesPlace;

/**
 * Реализация реестра настроек
 */
@Singleton
public class SettingsRegistryImpl implements SettingsRegistry
{
    /**
     * Filled by field injection after the constructor returns, so only the getters, not the
     * constructor, may consult it.
     */
    @Inject
    private AdminActivePlacesSettings placesSettings;

    /**
     * These lists are mutable and shared by every caller of this single instance.
     */
    private ArrayList<SettingsItem> systemSettings = Lists.newArrayList();
    private ArrayList<SettingsItem> processSettings = Lists.newArrayList();
    private ArrayList<SettingsItem> mailSettings = Lists.newArrayList();
    private ArrayList<SettingsItem> scriptSettings = new ArrayList<>();

    @Inject
    public SettingsRegistryImpl(AdminMessages messages, MailreaderMessages mmessages,
            EscalationMessages escalationMessages, CommonMessages cmessages, MailMessages mailMessages)
    {
        // Each entry pairs a localized title and description with the place it opens; the mail and
        // scripts-and-modules places here are the ones the system sub-menu turns into branches.
        systemSettings.add(new SettingsItem(messages.synchronization(), messages.synchronizationDescription(), new AdvImportPlace()));
        systemSettings.add(new SettingsItem(messages.administration(), messages.administrationDescription(), AdministrationPlace.INSTANCE));
        systemSettings.add(new SettingsItem(messages.console(), messages.consoleDescription(), ConsolePlace.INSTANCE));
        systemSettings.add(new SettingsItem(messages.schedulerTaskSettings(), messages.schedulerTaskSettingsDescription(), SchedulerPlace.INSTANCE));
        systemSettings.add(new SettingsItem(messages.eventActionSettings(), messages.eventActionSettingsDescription(), EventActionsPlace.INSTANCE));
        systemSettings.add(new SettingsItem(messages.mail(), messages.mailDescription(), MailPlace.INSTANCE));
        systemSettings.add(new SettingsItem(messages.monitoringSystem(), messages.monitoringSystemDescription(), MonitoringPlace.INSTANCE));
        systemSettings.add(new SettingsItem(messages.interfaceAndNavigation(), messages.interfaceDescription(), InterfaceSettingsPlace.INSTANCE));
        systemSettings.add(new SettingsItem(messages.scriptsAndModules(), messages.scriptsAndModulesDescription(), ScriptsAndModulesPlace.INSTANCE));

        // Sorted through the titled comparator, so the order of the adds above has no effect on
        // menu order.
        sortSystemSettings();

        // Настройки бизнес-процессов
        processSettings.add(new SettingsItem(messages.menuItemGroupsAndRoles(), messages.menuItemGroupsAndRolesDescription(), new SecurityPlace()));
        processSettings.add(new SettingsItem(messages.serviceCallParameters(), messages.serviceCallParametersDescription(), SCParamsPlace.INSTANCE));
        processSettings.add(new SettingsItem(messages.menuItemFolders(), messages.menuItemFoldersDescription(), new CatalogPlace("folder")));
        processSettings.add(new SettingsItem(messages.wfProfiles(), messages.wfProfilesDescription(), WfProfilesPlace.INSTANCE));
        processSettings.add(new SettingsItem(messages.timers(), messages.timersDescription(), TimersPlace.INSTANCE));
        processSettings.add(new SettingsItem(escalationMessages.escalation(), escalationMessages.escalationDescription(), new EscalationPlace()));
        Collections.sort(processSettings, CommonUtils.ITITLED_COMPARATOR);

        // Настройки почты
        mailSettings.add(new SettingsItem(cmessages.connectionParameters(), "", new MailParametersPlace()));
        mailSettings.add(new SettingsItem(mmessages.mailProcessingRules(), "", new MailProcessorsPlace()));
        mailSettings.add(new SettingsItem(mailMessages.mailLog(), "", new MailLogPlace()));
        Collections.sort(mailSettings, CommonUtils.ITITLED_COMPARATOR);

        // Настройки модулей и скриптов
        scriptSettings.add(new SettingsItem(messages.scriptModules(), messages.scriptModulesDescription(), ScriptModulesPlace.INSTANCE));
        // No sort follows, so script modules stay before the script catalog.
        scriptSettings.add(new SettingsItem(messages.scriptCatalog(), messages.scriptCatalogDescription(), ScriptCatalogPlace.INSTANCE));
    }

    @Override
    public void addSystemSettings(SettingsItem item)
    {
        // Appends without sorting: an item that would sort first still sits last until
        // sortSystemSettings runs.
        systemSettings.add(item);
    }

    @Override
    public List<SettingsItem> getMailSettings()
    {
        // Filtered separately from the mail entry in the system list, so the mail branch can show
        // while some of its children are hidden.
        return getFiltered(mailSettings);
    }

    @Override
    public List<SettingsItem> getProcessSettings()
    {
        return getFiltered(processSettings);
    }

    @Override
    public List<SettingsItem> getScriptSettings()
    {
        // Returns the internal list itself with no place filtering, so changes made by a caller
        // alter the registry.
        return scriptSettings;
    }

    @Override
    public SettingsItem getSystemSetting(Place place)
    {
        // Searches the unfiltered system list, so it finds entries the getters would hide; the
        // first match wins and no match yields null.
        for (SettingsItem item : systemSettings)
        {
            if (ObjectUtils.equals(item.getPlace(), place))
                return item;
        }

        return null;
    }

    @Override
    public List<SettingsItem> getSystemSettings()
    {
        return getFiltered(systemSettings);
    }

    @Override
    public void sortSystemSettings()
    {
        // Sorts in place, so a system list previously returned unfiltered reflects the new order.
        Collections.sort(systemSettings, CommonUtils.ITITLED_COMPARATOR);
    }

    private List<SettingsItem> getFiltered(List<SettingsItem> items)
    {
        // A null place set means no restriction: the stored list itself comes back, not a copy.
        if (placesSettings.getPlaces() == null)
            return items;

        // Otherwise a new list is built that keeps the source order.
        List<SettingsItem> result = Lists.newArrayList();
        for (SettingsItem item : items)
        {
            // Decides by the runtime class of each place; for example, if contains is true only
            // for the console place's class, getSystemSettings yields just the console entry.
            if (placesSettings.contains(item.getPlace().getClass()))
                result.add(item);
        }

        return result;
    }
}
