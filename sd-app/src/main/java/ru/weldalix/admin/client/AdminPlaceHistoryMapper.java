/*
 * Declares the history mapper for the admin application: GWT generates its implementation from the
 * @WithTokenizers list, so the interface needs no methods of its own. The generated mapper turns a
 * Place into a history token by finding the tokenizer for that place's class and writing its
 * @Prefix, a colon and the tokenizer's token. It reverses this by splitting a token at the colon
 * and handing the rest to the tokenizer registered for that prefix. Places from the admin, core
 * and metainfo packages share one token space here, so every prefix in the list has to be
 * distinct.
 */
package ru.weldalix.admin.client;

import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.place.shared.WithTokenizers;

import ru.weldalix.admin.client.administration.AdministrationPlace;
import ru.weldalix.admin.client.console.ConsolePlace;
import ru.weldalix.admin.client.logrecord.AdminLogRecordPlace;
import ru.weldalix.core.client.UserPlace;
import ru.weldalix.core.client.homepage.HomePagePlace;
import ru.weldalix.core.client.personalsettings.PersonalSettingsPlace;
import ru.weldalix.metainfo.client.CatalogPlace;
import ru.weldalix.metainfo.client.MetaClassPlace;
import ru.weldalix.metainfoadmin.client.ClassesPlace;
import ru.weldalix.metainfoadmin.client.catalog.CatalogsPlace;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemPlace;
import ru.weldalix.metainfoadmin.client.escalation.EscalationPlace;
import ru.weldalix.metainfoadmin.client.escalation.scheme.EscalationSchemePlace;
import ru.weldalix.metainfoadmin.client.eventaction.ActionConditionPlace;
import ru.weldalix.metainfoadmin.client.eventaction.EventActionPlace;
import ru.weldalix.metainfoadmin.client.eventaction.EventActionsPlace;
import ru.weldalix.metainfoadmin.client.interfaze.InterfaceSettingsPlace;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.NavigationMenuItemPlace;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.breadcrumb.BreadCrumbPlace;
import ru.weldalix.metainfoadmin.client.mail.MailCardPlace;
import ru.weldalix.metainfoadmin.client.mail.MailLogPlace;
import ru.weldalix.metainfoadmin.client.mail.MailLogRecordPlace;
import ru.weldalix.metainfoadmin.client.mail.MailParametersPlace;
import ru.weldalix.metainfoadmin.client.mail.MailPlace;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerPlace;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskPlace;
import ru.weldalix.metainfoadmin.client.scheduler.TriggerPlace;
import ru.weldalix.metainfoadmin.client.scparams.SCParamsPlace;
import ru.weldalix.metainfoadmin.client.script.ScriptCatalogCategoryPlace;
import ru.weldalix.metainfoadmin.client.script.ScriptCatalogClassPlace;
import ru.weldalix.metainfoadmin.client.script.ScriptCatalogPlace;
import ru.weldalix.metainfoadmin.client.script.ScriptModulePlace;
import ru.weldalix.metainfoadmin.client.script.ScriptModulesPlace;
import ru.weldalix.metainfoadmin.client.script.ScriptPlace;
import ru.weldalix.metainfoadmin.client.script.ScriptsAndModulesPlace;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.SecurityPlace;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups.GroupPlace;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles.RolePlace;
import ru.weldalix.metainfoadmin.client.timer.TimerPlace;
import ru.weldalix.metainfoadmin.client.timer.TimersPlace;
import ru.weldalix.metainfoadmin.client.wf.ActionPlace;
import ru.weldalix.metainfoadmin.client.wf.ConditionPlace;
import ru.weldalix.metainfoadmin.client.wf.StatePlace;
import ru.weldalix.metainfoadmin.client.wf.profile.WfProfilePlace;
import ru.weldalix.metainfoadmin.client.wf.profiles.WfProfilesPlace;

/**
 * Отображение {@link PlaceHistoryMapper}
 */
@WithTokenizers({//
        // Adding a page to the admin history means adding its Tokenizer here; a place class
        // without an entry cannot be written to or read from the URL fragment. Worked example:
        // MonitoringPlace.INSTANCE goes through MonitoringPlace.Tokenizer with prefix monitoring
        // and an empty token, giving monitoring: in the URL, and reading monitoring: back returns
        // that same INSTANCE. Tokenizers whose getPlace ignores the token, as the monitoring,
        // system settings and process settings ones do, map any text after their prefix to one
        // shared place object.
        ClassesPlace.Tokenizer.class, //
        MetaClassPlace.Tokenizer.class, //
        CatalogsPlace.Tokenizer.class, //
        CatalogPlace.Tokenizer.class, //
        CatalogItemPlace.Tokenizer.class,//
        SystemSettingsPlace.Tokenizer.class,//
        ProcessSettingsPlace.Tokenizer.class, //
        SchedulerTaskPlace.Tokenizer.class, //
        TriggerPlace.Tokenizer.class, //
        SchedulerPlace.Tokenizer.class, //
        SecurityPlace.Tokenizer.class, //
        GroupPlace.Tokenizer.class, //
        RolePlace.Tokenizer.class, //
        ConsolePlace.Tokenizer.class, //
        AdministrationPlace.Tokenizer.class, //
        StatePlace.Tokenizer.class, //
        ActionPlace.Tokenizer.class, //
        ConditionPlace.Tokenizer.class, //
        EventActionsPlace.Tokenizer.class, //
        EventActionPlace.Tokenizer.class,//
        MailParametersPlace.Tokenizer.class,//
        MailPlace.Tokenizer.class,//
        MonitoringPlace.Tokenizer.class,//
        TimersPlace.Tokenizer.class, //
        TimerPlace.Tokenizer.class, //
        ActionConditionPlace.Tokenizer.class, //
        EscalationPlace.Tokenizer.class, // 
        EscalationSchemePlace.Tokenizer.class, //
        PersonalSettingsPlace.Tokenizer.class, //
        SCParamsPlace.Tokenizer.class,//
        InterfaceSettingsPlace.Tokenizer.class,//
        WfProfilesPlace.Tokenizer.class, //
        WfProfilePlace.Tokenizer.class, //
        HomePagePlace.Tokenizer.class, //
        UserPlace.Tokenizer.class, NavigationMenuItemPlace.Tokenizer.class, //
        BreadCrumbPlace.Tokenizer.class, MailCardPlace.Tokenizer.class,//
        AdminLogRecordPlace.Tokenizer.class,//
        MailLogRecordPlace.Tokenizer.class,//
        MailLogPlace.Tokenizer.class,//
        ScriptModulePlace.Tokenizer.class,//
        ScriptModulesPlace.Tokenizer.class,//
        ScriptsAndModulesPlace.Tokenizer.class, //
        ScriptCatalogPlace.Tokenizer.class,//
        ScriptCatalogCategoryPlace.Tokenizer.class,//
        ScriptCatalogClassPlace.Tokenizer.class,//
        ScriptPlace.Tokenizer.class})//
public interface AdminPlaceHistoryMapper extends PlaceHistoryMapper
{
    // пустая реализация, все происходит за счет аннтоаций
}
