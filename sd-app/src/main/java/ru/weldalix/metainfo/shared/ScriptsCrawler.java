/*
 * ScriptsCrawler collects scripts from many kinds of configuration and hands each one, with a
 * location code and its ScriptInfo, to a ScriptsVisitor. The sources are advanced import configs,
 * attributes, roles, event actions and escalations, scheduler tasks, timers, mail processing
 * rules, report templates, workflows, access-matrix permissions, SC parameters, the CTI module and
 * monitoring. The visit entry point runs one private method per source in a fixed order. Each
 * method reads its source from an injected service, keeps only the script-bearing variants, builds
 * a location code and calls the visitor method for that kind of script. The crawler keeps no state
 * of its own between calls apart from the injected services.
 */
package ru.weldalix.metainfo.shared;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.AdvImportUtils;
import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.advimport.shared.config.Attribute;
import ru.weldalix.advimport.shared.config.ClassConfig;
import ru.weldalix.advimport.shared.config.Config;
import ru.weldalix.advimport.shared.config.converters.ConverterConfig;
import ru.weldalix.advimport.shared.config.converters.ScriptConverter;
import ru.weldalix.advimport.shared.config.customizers.CustomizerConfig;
import ru.weldalix.advimport.shared.config.customizers.ScriptCustomizer;
import ru.weldalix.advimport.shared.config.filters.AbstractFilter;
import ru.weldalix.advimport.shared.config.filters.ScriptFilter;
import ru.weldalix.advimport.shared.config.mcresolver.AbstractMetaClassResolver;
import ru.weldalix.advimport.shared.config.mcresolver.ScriptMetaClassResolver;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.eventaction.EventActionServiceBean;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.scheduler.SchedulingService;
import ru.weldalix.core.server.script.ScriptModulesService;
import ru.weldalix.core.server.script.conf.ModuleConf;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.core.shared.settings.SCParameters;
import ru.weldalix.core.shared.timer.definition.ScriptTimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.dispatch.HandlerUtils;
import ru.weldalix.metainfo.server.spi.elements.sec.AccessMatrixImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfo.shared.elements.wf.Action;
import ru.weldalix.metainfo.shared.elements.wf.Condition;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.ActionConditionType;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfo.shared.eventaction.NotificationEventAction;
import ru.weldalix.metainfo.shared.eventaction.ScriptActionCondition;
import ru.weldalix.metainfo.shared.eventaction.ScriptEventAction;
import ru.weldalix.metainfo.shared.scheduler.ExecuteScriptTask;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.script.ActionConditionCodeUtils;
import ru.weldalix.metainfo.shared.script.PermissionCodeUtils;
import ru.weldalix.metainfo.shared.script.WorkflowLocationUtils;
import ru.weldalix.monitoring.server.MonitoringStorageService;
import ru.weldalix.monitoring.shared.AlertProcessorRule;
import ru.weldalix.reports.server.ReportsStorageService;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Обходит скрипты разных сущностей и передаёт их посетителю.
 */
@Component
public class ScriptsCrawler
{
    /**
     * Used for a debug line per visited entity and for the warning logged when an advanced import
     * config cannot be parsed.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ScriptsCrawler.class);

    /**
     * Read by string key: "advimport" yields the import config containers and "mailProcessorRule"
     * yields the mail processing rules.
     */
    @Inject
    private MetaStorageService metaStorageService;

    @Inject
    private AdvImportUtils advImportUtils;

    @Inject
    private MetainfoServiceBean metainfoService;

    private @Inject SecurityServiceBean securityService;

    @Inject
    private EventActionServiceBean eventActionService;

    @Inject
    private SchedulingService schedulingService;

    @Inject
    private ReportsStorageService reportsStorageService;

    /**
     * Gives access to the settings that hold the SC parameters scripts.
     */
    private @Inject HandlerUtils handlerUtils;

    /**
     * Checked for null before use, so when it is absent the CTI module script is simply not
     * visited.
     */
    @Inject
    private ScriptModulesService modService;

    /**
     * Checked for null before use, so when it is absent the monitoring script is not visited.
     */
    @Inject
    private MonitoringStorageService monitoringService;

    /**
     * Запускает посещение всех скриптов.
     *
     * @param visitor посетитель скриптов
     */
    public void visit(ScriptsVisitor visitor)
    {
        // The sources are visited one after another in this order, so a visitor sees all import
        // scripts first and the monitoring script last. Any exception that escapes a step ends the
        // whole crawl and skips the remaining sources; only visitAdvImports catches an exception
        // type, FxException, and it does so for each config.
        visitAdvImports(visitor);
        visitAttributes(visitor);
        visitRoles(visitor);
        visitEventActions(visitor);
        visitScheduledTasks(visitor);
        visitTimers(visitor);
        visitMailProcessingRules(visitor);
        visitReports(visitor);
        visitWorkflows(visitor);
        visitPermissions(visitor);
        visitSCParameters(visitor);
        visitCtiModuleScript(visitor);
        visitMonitoringScript(visitor);
    }

    /**
     * Returns a Script only when the action has the SCRIPT type and a non-null "script" property,
     * and null in every other case. An empty string still yields a Script here, unlike the
     * condition variant below.
     */
    private Script extractScriptFromWorkflowAction(Action action)
    {
    	Script script = null;
    	if(Action.ActionType.SCRIPT.equals(action.getType()))
    	{
            // The property value is cast to String, so a value of any other type would raise
            // ClassCastException.
            String scriptString = (String)action.getProperties().getProperty("script");

            if(scriptString != null)
            	script = new Script(scriptString);
    	}
    	return script;
    }

    /**
     * Returns null for non-SCRIPT conditions and also when the "script" property is null or empty,
     * as judged by StringUtilities.isEmpty.
     */
    private Script extractScriptFromWorkflowCondition(Condition condition)
    {
    	Script script = null;
        if(Condition.ConditionType.SCRIPT.equals(condition.getType()))
        {
            String scriptString = (String)condition.getProperties().getProperty(
                    "script");

            if(!StringUtilities.isEmpty(scriptString))
            	script = new Script(scriptString);
        }
        return script;
    }

    /**
     * Выполняет посещение скриптов во всех конфигурациях расширенного импорта.
     *
     * @param visitor посетитель скриптов
     */
    private void visitAdvImports(ScriptsVisitor visitor)
    {
        // All stored advanced import containers are fetched at once; each holds its configuration
        // as raw text that still has to be parsed.
        Collection<ImportConfigContainer> configs = metaStorageService
                .get("advimport");

        for(ImportConfigContainer cfg : configs)
        {
            String data = cfg.getConfigContainer().getConfig();

            // The try covers the whole processing of one container. An FxException from parsing,
            // or from a visitor call inside, abandons the rest of that container, and the loop
            // then goes on to the next container.
            try
            {
                Config advImport = advImportUtils.parseConfig(data);

                for(ClassConfig clsCfg : advImport.getClasses())
                {
                    // The location is the container UUID and the class config name joined by "@";
                    // for example, container "c1" and class "employee" give "c1@employee".
                    String uuid = cfg.getUUID() + "@" + clsCfg.getName();

                    for(AbstractFilter filter : clsCfg.getFilters())
                    {
                        if(filter instanceof ScriptFilter)
                        {
                            ScriptFilter scriptFilter = (ScriptFilter)filter;

                            LOG.debug(
                                "Visiting script filter at {} advimport.", uuid);

                            // The filter script text is wrapped without a null check.
                            visitor.visitAdvImportFilterScript(new Script(scriptFilter.getScript()), uuid);
                        }
                    }

                    // Each script customizer produces four visitor calls in a fixed order: after
                    // import, after process, before process, then before process item. Each hook
                    // value is passed as returned, without wrapping and without a null check.
                    for( CustomizerConfig customizer : clsCfg.getCustomizers( ))
                    {
                        if( customizer instanceof ScriptCustomizer)
                        {
                            ScriptCustomizer scriptCustomizer =
                                (ScriptCustomizer)customizer;

                            LOG.debug("Visiting script customizers at {} advimport.", uuid);

                            visitor.visitAdvImportAfterImportScriptCustomizerScript(scriptCustomizer.getAfterImport(),
                                uuid);
                            visitor.visitAdvImportAfterProcessScriptCustomizerScript(scriptCustomizer.getAfterProcess(),
                                uuid);
                            visitor.visitAdvImportBeforeProcessScriptCustomizerScript(scriptCustomizer.getBeforeProcess(),
                                uuid);
                            visitor.visitAdvImportBeforeProcessItemScriptCustomizerScript(scriptCustomizer.getBeforeProcessItem(),
                                uuid);
                        }
                    }

                    for(Attribute attr : clsCfg.getAttributes())
                    {
                        // Only attributes whose converter is a ScriptConverter are considered;
                        // instanceof is false for a null converter, so attributes without one are
                        // skipped.
                        ConverterConfig convert = attr.getConvertor();

                        if(convert instanceof ScriptConverter)
                        {
                            ScriptConverter scriptConvert = (ScriptConverter)convert;
                            String scriptString = scriptConvert.getScript();

                            // A converter with a null script is skipped, so only converters that
                            // carry script text reach the visitor.
                            if(scriptString != null)
                            {
                                // The attribute name is appended after ':'; for example,
                                // "c1@employee" and attribute "title" give "c1@employee:title".
                                String place = uuid + ':' + attr.getName();

                                LOG.debug(
                                    "Visiting script converter at {} advimport attribute.",
                                    place);

                                // Unlike the other import scripts, this one is built with an
                                // explicit "application/x-groovy" type.
                                visitor.visitAdvImportConverterScript(
                                    new Script("application/x-groovy", scriptString),
                                    place);
                            }
                        }
                    }

                    AbstractMetaClassResolver resolver = clsCfg
                            .getMetaClassResolver();

                    // A class config without a resolver, or with a resolver of another kind, fails
                    // this instanceof test and produces no call.
                    if(resolver instanceof ScriptMetaClassResolver)
                    {
                        ScriptMetaClassResolver scriptResolver = (ScriptMetaClassResolver)resolver;

                        visitor.visitAdvImportScriptMetaclassResolverScript(new Script(scriptResolver
                                .getScript()), uuid);
                    }
                }
            }
            catch(FxException e)
            {
                // The failure is only logged, so one broken config does not stop the scripts of
                // other configs from being visited.
                LOG.warn("Cannot process advimpoort configuration "
                         + cfg.getUUID()
                         + '.', e);
            }
        }
    }

    /**
     * Выполняет посещение скриптов во всех атрибутов.
     * @param visitor посетитель скриптов
     */
    private void visitAttributes(ScriptsVisitor visitor)
    {
        // Every attribute of every metaclass produces four visitor calls (computation, default
        // value, filtration and computable-on-form), even when it has no script of that kind.
        // Filtering out absent scripts is therefore left to the visitor.
        for(MetaClass cls : metainfoService.getMetaClasses())
        {
            // Written fully qualified because the simple name Attribute already refers to the
            // advanced import attribute imported above.
            for(ru.weldalix.metainfo.shared.elements.Attribute attr : cls.getAttributes())
            {
                // The attribute FQN serves as the location of all four scripts.
                AttributeFqn fqn = attr.getFqn();

                LOG.debug("Visiting scripts at {} attribute.", fqn);

                visitor.visitAttributeComputationScript(new Script(attr.getScript()), fqn, attr.getScriptInfo());

                visitor.visitAttributeDefaultValueScript(new Script(attr.getScriptForDefault()),
                        fqn, attr.getScriptForDefaultInfo());

                visitor.visitAttributeFiltrationScript(new Script(attr.getScriptForFiltration()),
                		fqn, attr.getScriptForFiltrationInfo());

                visitor.visitAttributeComputableOnFormScript(new Script(attr.getComputableOnFormScript()),
                		fqn, attr.getComputableOnFormScriptInfo());
            }
        }
    }

    /**
     * Выполняет посещение скрипта настройки модуля телефонии
     * @param visitor посетитель скриптов
     */
    private void visitCtiModuleScript( ScriptsVisitor visitor )
    {
        // Every module whose code is "cti" is visited, one call per matching module.
        if (modService != null) {
            Collection<ModuleConf> modules = modService.getModules();
            for (ModuleConf module : modules) {
                if("cti".equals(module.getCode()))
                {
                    LOG.debug("Visiting script in CTI module.");
                    visitor.visitCtiScript(new Script(module.getScript()), module.getScriptInfo());
                }
            }

        }
    }

    /**
     * Выполняет посещение скриптов во всех event action.
     *
     * @param visitor посетитель скриптов
     */
    private void visitEventActions(ScriptsVisitor visitor)
    {
        // The event type decides the route: escalations go to the visitEscalation* methods and all
        // other events go to the visitEventAction* methods. The two branches are otherwise the
        // same in structure.
        for(EventAction eventAction : eventActionService.getEventActions())
        {
            EventType eventType = eventAction.getEvent().getEventType();
            ru.weldalix.metainfo.shared.eventaction.Action action = eventAction
                    .getAction();
            // The event action code is the location of its action script and the prefix of the
            // location of each of its condition scripts.
            final String code = eventAction.getCode();

            if(!EventType.escalation.equals(eventType))
            {
                LOG.debug("Visiting scripts in {} event action.", code);

                // An action that is neither a ScriptEventAction nor a NotificationEventAction
                // produces no action call, but its script conditions are still visited below.
                if(action instanceof ScriptEventAction)
                {
                    ScriptEventAction scriptAction = (ScriptEventAction)action;

                    String script = scriptAction.getScript();
                    ScriptInfo info = scriptAction.getScriptInfo();

                    // The linked classes of the event action go to the visitor along with the
                    // script.
                    visitor.visitEventActionScript(new Script(script), code, info, eventAction.getLinkedClasses());
                }
                else if(action instanceof NotificationEventAction)
                {
                    NotificationEventAction notificationAction = (NotificationEventAction)action;

                    String script = notificationAction.getScript();
                    ScriptInfo info = notificationAction.getScriptInfo();

                    visitor.visitEventActionNotificationCustomizationScript(new Script(script), code, info, eventAction.getLinkedClasses());
                }

                List<ActionCondition> conditions = eventAction.getConditions();

                for(ActionCondition actionCondition : conditions)
                {
                    ActionConditionType actionConditionType = actionCondition
                            .getType();

                    // Only SCRIPT-type conditions are visited. The cast below relies on every
                    // condition of that type being a ScriptActionCondition; any other class would
                    // raise ClassCastException.
                    if(ActionConditionType.SCRIPT.equals(actionConditionType))
                    {
                        // The location combines the event action code with the condition code, so
                        // that conditions of different event actions are kept apart.
                        String conditionCode = ActionConditionCodeUtils.createCode(code, actionCondition.getCode());
                        ScriptActionCondition scriptActionCondition = (ScriptActionCondition)actionCondition;

                        ScriptInfo info = scriptActionCondition.getScriptInfo();

                        visitor.visitEventActionConditionScript(
                                new Script(scriptActionCondition.getScript()), conditionCode, info, eventAction.getLinkedClasses());
                    }
                }
            }
            else
            {
                // The escalation branch: the same checks as above, but the calls go to the
                // escalation visitor methods.
                LOG.debug("Visiting scripts in {} escalation.", code);

                // As in the other branch, an action of another kind is skipped while its
                // conditions are still visited.
                if(action instanceof ScriptEventAction)
                {
                    ScriptEventAction scriptAction = (ScriptEventAction)action;

                    String script = scriptAction.getScript();
                    ScriptInfo info = scriptAction.getScriptInfo();

                    visitor.visitEscalationScript(new Script(script), code, info, eventAction.getLinkedClasses());
                }
                else if(action instanceof NotificationEventAction)
                {
                    NotificationEventAction notificationAction = (NotificationEventAction)action;

                    String script = notificationAction.getScript();
                    ScriptInfo info = notificationAction.getScriptInfo();

                    visitor.visitEscalationNotificationCustomizationScript(new Script(script), code, info, eventAction.getLinkedClasses());
                }

                List<ActionCondition> conditions = eventAction.getConditions();

                for(ActionCondition actionCondition : conditions)
                {
                    ActionConditionType actionConditionType = actionCondition
                            .getType();

                    // As above, the SCRIPT type is trusted to mean a ScriptActionCondition
                    // instance.
                    if(ActionConditionType.SCRIPT.equals(actionConditionType))
                    {
                        String conditionCode = ActionConditionCodeUtils.createCode(code, actionCondition.getCode());
                        ScriptActionCondition scriptActionCondition = (ScriptActionCondition)actionCondition;

                        ScriptInfo info = scriptActionCondition.getScriptInfo();

                        visitor.visitEscalationConditionScript(
                                new Script(scriptActionCondition.getScript()), conditionCode, info, eventAction.getLinkedClasses());
                    }
                }
            }
        }
    }

    /**
     * Выполняет посещение скриптов во всех правилах обработки почтовой корреспонденции
     * @param visitor посетитель скриптов
     */
    private void visitMailProcessingRules(ScriptsVisitor visitor)
    {
        // The rules are fetched by key from the meta storage, in the same way as the import
        // configs.
        Collection<MailProcessorRule> allProcessors =
            metaStorageService.get("mailProcessorRule");
        for(MailProcessorRule rule : allProcessors)
        {
            final String code = rule.getCode();

            LOG.debug("Visiting scripts in {} mail processor rule.", code);

            // The rule's script is passed to the visitor as returned, without wrapping and without
            // a null check.
            visitor.visitMailProcessorRuleScript(rule.getScript(), code, rule.getScriptInfo());
        }
    }

    /**
     * Выполняет посещение скрипта правила обработки оповещений
     * @param visitor посетитель скриптов
     */
    private void visitMonitoringScript(ScriptsVisitor visitor)
    {
        // When the service is present, exactly one alert processor rule is visited. The result of
        // getAlertProcessorRule is used without a null check.
        if (monitoringService != null) {
            LOG.debug("Visiting script in monitoring.");
            AlertProcessorRule alertProcessorRule = monitoringService.getAlertProcessorRule();
            String script = alertProcessorRule.getScript();
            visitor.visitMonitoringScript(new Script(script), alertProcessorRule.getScriptInfo());
        }
    }

    /**
     * Выполняет посещение матриц прав во всех доменах.
     *
     * @param visitor посетитель скриптов
     */
    private void visitPermissions(ScriptsVisitor visitor)
    {
        // Only the scripts declared in each domain's access matrix are visited; matrix cells
        // without a declared script produce no call.
        Collection<SecDomainImpl> domains = securityService.getDomains();

        for(SecDomainImpl domain : domains)
        {
            String domainCode = domain.getCode();
            AccessMatrixImpl accessMatrix = domain.getAccessMatrix();
            Map<AccessMatrix.Key, Script> scripts = accessMatrix.getDeclaredScripts();

            for(Map.Entry<AccessMatrix.Key, Script> scriptEntry : scripts.entrySet())
            {
                // In a matrix key, the column code is the profile and the row code is the marker.
                // Together with the domain code they form the permission location.
                AccessMatrix.Key key = scriptEntry.getKey();
                String profile = key.columnCode;
                String marker = key.rowCode;
                String code = PermissionCodeUtils.createCode(domainCode, profile, marker);

                LOG.debug("Visiting scripts in {} permission.", code);

                Script script = scriptEntry.getValue();
                // The ScriptInfo is looked up in the matrix by the same key as the script.
                visitor.visitPermissionScript(script, code,
                		accessMatrix.getScriptInfo(key));
            }
        }
    }

    /**
     * Выполняет посещение шаблонов отчётов.
     *
     * @param visitor посетитель скриптов
     */
    private void visitReports(ScriptsVisitor visitor)
    {
        // A template whose script is null is skipped, so the visitor only receives report scripts
        // that exist.
        for(ReportTemplate template : reportsStorageService.getTemplates())
        {
            final String code = template.getCode();

            LOG.debug("Visiting scripts in {} report template.", code);

            Script script = template.getScript();
            if (script != null)
            	visitor.visitReportTemplateScript(script,
            			code, template.getScriptInfo());
        }
    }

    /**
     * Выполняет посещение ролей
     *
     * @param visitor посетитель скриптов
     */
    private void visitRoles(ScriptsVisitor visitor)
    {
        // Only roles of the SCRIPT type are visited. Each such role produces three calls, for the
        // access, owners and list filter scripts, read from properties named "script",
        // "ownersScript" and "listFilterScript".
        Collection<? extends Role> roles = securityService.getAllRoles();

        for(Role role : roles)
        {
            if(role.getType().equals(Role.Type.SCRIPT))
            {
                String code = role.getCode();

                LOG.debug("Visiting scripts at {} role.", code);

                String script = (String)role.getProperties().getProperty("script");
                ScriptInfo accessScriptInfo = role.getAccessScriptInfo();
                // A role whose domain code is "##global" gets null as its holder classes. Any
                // other domain code is parsed as a ClassFqn and passed as a one-element list; for
                // example, a domain code "serviceCall" gives a list holding the ClassFqn parsed
                // from "serviceCall".
                Collection<ClassFqn> holderObject =
                		"##global".equals(role.getDomainCode()) ? null :
                			Lists.newArrayList(ClassFqn.parse(role.getDomainCode()));

                visitor.visitRoleAccessKeyScript(new Script(script), code,
                		accessScriptInfo, holderObject);

                // The same local variable is reused for the next script property; the previous
                // value has already been wrapped and passed on.
                script = (String)role.getProperties().getProperty("ownersScript");
                ScriptInfo ownersScriptInfo = role.getOwnersScriptInfo();

                visitor.visitRoleOwnersKeyScript(new Script(script), code,
                		ownersScriptInfo, holderObject);

                script = (String)role.getProperties().getProperty("listFilterScript");
                ScriptInfo listFilterScriptInfo = role.getListFilterScriptInfo();

                visitor.visitRoleScriptedListFilterScript(new Script(script), code,
                		listFilterScriptInfo, holderObject);
            }
        }
    }

    /**
     * Выполняет посещение задач планировщика.
     *
     * @param visitor посетитель скриптов
     */
    private void visitScheduledTasks(ScriptsVisitor visitor)
    {
        // Only tasks that execute a script are visited; other task kinds are skipped.
        for(SchedulerTask task : schedulingService.getSchedulerTasks())
        {
            if(task instanceof ExecuteScriptTask)
            {
                ExecuteScriptTask scriptTask = (ExecuteScriptTask)task;
                String code = task.getCode();

                LOG.debug("Visiting scripts in {} scheduler task.", code);

                visitor.visitSchedulerTaskScript(new Script(scriptTask.getScript()),
                        code, scriptTask.getScriptInfo());
            }
        }
    }

    /**
     * Выполняет посещение скриптов параметров СБ
     *
     * @param visitor посетитель скриптов
     */
    private void visitSCParameters(ScriptsVisitor visitor)
    {
        // Each of the two filtration scripts is visited only when it is non-null, so a missing
        // script produces no call.
        SCParameters scParams =	handlerUtils.getSettings().getScParameters();

        Script agreementScript =
        	scParams.getAgreementsFiltrationScript();
    	if (agreementScript != null)
    		visitor.visitSCParamAgreementScript(agreementScript,
    				scParams.getAgreementsFiltrationScriptInfo());

    	Script serviceScript =
    		scParams.getServicesFiltrationScript();
    	if (serviceScript != null)
    		visitor.visitSCParamServicesScript(serviceScript,
    				scParams.getServicesFiltrationScriptInfo());

    }

    /**
     * Выполняет посещение таймеров.
     *
     * @param visitor посетитель скриптов
     */
    private void visitTimers(ScriptsVisitor visitor)
    {
        // Only timers with a script condition are visited. Each one produces four calls (start,
        // stop, pause and resume), all sharing the timer code and its target types.
        Collection<TimerDefinition> allTimerDefinitions =
            metainfoService.getTimerDefinitions();

        for(TimerDefinition timer : allTimerDefinitions)
        {
            TimerCondition condition = timer.getTimerCondition();

            if(condition instanceof ScriptTimerCondition)
            {
                ScriptTimerCondition scriptCondition = (ScriptTimerCondition)condition;
                String code = timer.getCode();
                Collection<ClassFqn> fqns = timer.getTargetTypes();

                LOG.debug("Visiting scripts in {} timer.", code);

                // The condition scripts are passed as returned, without wrapping and without null
                // checks.
                visitor.visitTimerStartConditionScript(scriptCondition.getStartCondition(),
                		code, scriptCondition.getStartConditionInfo(), fqns);

                visitor.visitTimerStopConditionScript(scriptCondition.getStopCondition(),
                		code, scriptCondition.getStopConditionInfo(), fqns);

                visitor.visitTimerPauseConditionScript(scriptCondition.getPauseCondition(),
                		code, scriptCondition.getPauseConditionInfo(), fqns);

                visitor.visitTimerResumeCondition(scriptCondition.getResumeCondition(),
                		code, scriptCondition.getResumeConditionInfo(), fqns);
            }
        }
    }

    /**
     * Walks the workflow of every metaclass that has one. For each state it visits, in this order,
     * the declared pre-actions (true), the post-actions (false), the pre-conditions (true) and the
     * post-conditions (false). Every location is built from the metaclass FQN, the state code and
     * the action or condition code.
     */
    private void visitWorkflows(ScriptsVisitor visitor)
    {
        for(MetaClass cls : metainfoService.getMetaClasses())
        {
        	// Computed before the workflow check, so it is evaluated for classes without a
        	// workflow as well.
        	String metaClassFqn = cls.getFqn().asString();

            if(cls.isHasWorkflow())
            {
                Workflow wf = cls.getWorkflow();

                List<State> states = wf.getStates();

                for(State state : states)
                {
                	Set<Action> preActions = state.getDeclaredActions(true);
                    LOG.debug("Visiting scripts in {}@{} workflow.",
                    		metaClassFqn, state.getCode());

                    for(Action action : preActions)
                    {
                    	// For an action that is not of the SCRIPT type, or that has no script,
                    	// this yields null, and the visitor below is still called with that null.
                    	Script script = extractScriptFromWorkflowAction(action);
                        String actlocation =
                        	WorkflowLocationUtils.createLocation(metaClassFqn, state.getCode(), action.getCode());
                        ScriptInfo info = action.getScriptInfo();

                        // The visitor therefore has to accept a null script for pre-actions.
                        visitor.visitWorkflowPreActionScript(script, actlocation, info);
                    }

                    Set<Action> postActions = state.getDeclaredActions(false);

                    for(Action action : postActions)
                    {
                    	String location =
                    		WorkflowLocationUtils.createLocation(metaClassFqn, state.getCode(), action.getCode());
                    	Script script = extractScriptFromWorkflowAction(action);
                    	ScriptInfo info = action.getScriptInfo();

                        // As with pre-actions, the script passed here may be null.
                        visitor.visitWorkflowPostActionScript(script, location, info);
                    }

                    Set<Condition> preConditions = state.getDeclaredConditions(true);

                    for(Condition condition : preConditions)
                    {
                    	String location =
                    		WorkflowLocationUtils.createLocation(metaClassFqn, state.getCode(), condition.getCode());
                    	Script script = extractScriptFromWorkflowCondition(condition);
                        ScriptInfo info = condition.getScriptInfo();

                        // The visitor is called even when the extracted script is null.
                        visitor.visitWorkflowPreConditionScript(script, location, info);
                    }

                    Set<Condition> postConditions = state.getDeclaredConditions(false);

                    for(Condition condition : postConditions)
                    {
                    	String location =
                    		WorkflowLocationUtils.createLocation(metaClassFqn, state.getCode(), condition.getCode());
                    	Script script = extractScriptFromWorkflowCondition(condition);
                    	ScriptInfo info = condition.getScriptInfo();

                        // Only post-conditions are filtered: a null script, meaning a non-script
                        // condition or an empty script, produces no call.
                        if(script != null)
                            visitor.visitWorkflowPostConditionScript(script, location, info);
                    }
                }
            }
        }
    }
}
