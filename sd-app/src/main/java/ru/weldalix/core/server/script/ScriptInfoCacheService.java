package ru.weldalix.core.server.script;

import static java.lang.Boolean.TRUE;
import static ru.weldalix.commons.shared.utils.StringUtilities.isEmpty;
import static ru.weldalix.commons.shared.utils.StringUtilities.isEmptyTrim;
import static ru.weldalix.commons.shared.utils.StringUtilities.trimToEmpty;
import static ru.weldalix.metainfo.shared.script.WorkflowLocationUtils.createLocation;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Provider;

import org.infinispan.CacheImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.eventaction.ScriptNumberGenerator;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.core.shared.script.places.AttributeCategories;
import ru.weldalix.core.shared.script.places.EscalationCategories;
import ru.weldalix.core.shared.script.places.EventActionCategories;
import ru.weldalix.core.shared.script.places.OtherCategories;
import ru.weldalix.core.shared.script.places.RoleCategories;
import ru.weldalix.core.shared.script.places.SCParametersCategories;
import ru.weldalix.core.shared.script.places.ScriptCategory;
import ru.weldalix.core.shared.script.places.ScriptHolders;
import ru.weldalix.core.shared.script.places.TimerCategory;
import ru.weldalix.core.shared.script.places.WorkflowCategory;
import ru.weldalix.core.shared.settings.SCParameters;
import ru.weldalix.core.shared.timer.definition.ScriptTimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.metainfo.server.spi.elements.AbstractAttributeInfo;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.AttributeOverrideImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.AccessMatrixImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.RoleImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.ActionImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.ConditionImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateImpl;
import ru.weldalix.metainfo.server.spi.store.Attribute;
import ru.weldalix.metainfo.server.spi.store.AttributeOverride;
import ru.weldalix.metainfo.server.spi.store.Property;
import ru.weldalix.metainfo.server.spi.store.State;
import ru.weldalix.metainfo.server.spi.store.UserAttribute;
import ru.weldalix.metainfo.server.spi.store.WfAction;
import ru.weldalix.metainfo.server.spi.store.WfCondition;
import ru.weldalix.metainfo.server.spi.store.Workflow;
import ru.weldalix.metainfo.server.spi.store.sec.AccessMatrixElement;
import ru.weldalix.metainfo.server.spi.store.sec.Role;
import ru.weldalix.metainfo.server.spi.store.sec.SecDomain;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ScriptsCrawler;
import ru.weldalix.metainfo.shared.elements.HasScript;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfo.shared.eventaction.Action;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfo.shared.eventaction.NotificationEventAction;
import ru.weldalix.metainfo.shared.eventaction.ScriptActionCondition;
import ru.weldalix.metainfo.shared.eventaction.ScriptEventAction;
import ru.weldalix.metainfo.shared.scheduler.ExecuteScriptTask;
import ru.weldalix.metainfo.shared.script.ActionConditionCodeUtils;
import ru.weldalix.monitoring.shared.AlertProcessorRule;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Сервис для работы с кэшем информации о скриптах
 */

@Component
@DependsOn("metainfoService")
public class ScriptInfoCacheService
{
    /**
     * Код свойства, отведённого для хранения тела скрипта.
     */
    private static final String SCRIPT_PROPERTY_NAME = "script";

    private static final Logger LOG = LoggerFactory.getLogger(ScriptInfoCacheService.class);

    @Inject
    @Qualifier("scriptInfoCache")
    private CacheImpl<Object, Object> scriptInfoCache;

    @Inject
    private ScriptsCrawler crawler;

    @Inject
    private ScriptNumberGenerator numberGenerator;

    @Inject
    private Provider<ScriptInfoVisitor> visitorProvider;

    /**
     * Добавляет в кэш информацию о скриптах в новых клетках матрицы прав
     *
     * @param domain
     *            рассматриваемый домен прав
     * @param matrix
     *            рассматриваемая матрица прав
     * @param completelyNewKeys
     *            список новых клеток
     */
    public void addAccessMatrixKeyInfo(SecDomainImpl domain, AccessMatrixImpl matrix,
        HashSet<AccessMatrix.Key> completelyNewKeys)
    {
        for (AccessMatrix.Key key : completelyNewKeys)
        {
            Script script = matrix.getScript(key);
            if (script != null)
            {
                ScriptInfo info = generateNewScriptInfo(script);
                addInfoToCache(OtherCategories.PERMISSIONS, info, ScriptHolders.PERMISSIONS,
                    Lists.newArrayList(ClassFqn.parse(domain.getCode())), key.columnCode + ":" + key.rowCode,
                    script.getBody());
                matrix.setScriptInfo(key, info);
            }
        }
    }

    /**
     * Добавляет в кэш информацию о скрипте условия действия по событию
     */
    public void addActionConditionInfo(EventAction eventAction, ActionCondition condition)
    {
        addActionConditionInfo(eventAction, condition, null);
    }

    /**
     * Добавляет в кэш информацию о скрипте условия действия по событию
     *
     * @param eventAction
     *            действие по событию
     * @param condition
     *            условие
     * @param oldCondition
     *            старое условие
     */
    public void addActionConditionInfo(EventAction eventAction, ActionCondition condition,
        @Nullable ActionCondition oldCondition)
    {
        if (condition instanceof ScriptActionCondition)
        {
            ScriptActionCondition scriptCondition = (ScriptActionCondition)condition;
            String script = scriptCondition.getScript();
            ScriptInfo info;
            if (oldCondition != null)
            {
                // The old condition is cast without a check. It must be a ScriptActionCondition
                // whenever the new one is, or a ClassCastException follows. Passing the old
                // condition keeps the script number of the condition being edited.
                ScriptActionCondition oldScriptCondition = (ScriptActionCondition)oldCondition;
                info = generateNewScriptInfo(oldScriptCondition.getScriptInfo(), script);
            }
            else
            {
                info = generateNewScriptInfo(script);
            }
            List<ClassFqn> classes = eventAction.getLinkedClasses();
            // Escalation actions file their condition scripts under escalation categories and
            // holders. All other event types use the event-action ones. The location code is built
            // from both the action code and the condition code, so it is unique per condition.
            if (EventType.escalation.equals(eventAction.getEvent().getEventType()))
            {
                addInfoToCache(EscalationCategories.CONDITION, info, ScriptHolders.ESCALATION, classes,
                    extractActionConditionCode(eventAction, condition), script);
            }
            else
            {
                addInfoToCache(EventActionCategories.EVENTACTION_CONDITION, info, ScriptHolders.EVENT_ACTION,
                    classes, extractActionConditionCode(eventAction, condition), script);
            }
            scriptCondition.setScriptInfo(info);
        }
    }

    /**
     * Добавляет в кэш информацию о новом скрипте оповещения обработчика оповещений
     *
     * @param oldRule
     *            редактируемое правило обработчика оповещений
     * @param newRule
     *            новое правило обработчика оповещений
     */
    public void addAlertProcessorInfo(@Nullable AlertProcessorRule oldRule, AlertProcessorRule newRule)
    {
        // With no old rule, oldScript is null, and isEmptyTrim on null is taken as empty, so the
        // flow drops to the else-if branch and adds the new script if it has one.
        String oldScript = oldRule != null ? trimToEmpty(oldRule.getScript()) : null;
        String newScript = trimToEmpty(newRule.getScript());

        ScriptInfo oldScriptInfo = (oldRule != null )? oldRule.getScriptInfo() : null;
        // Old script present: with info, an empty new script removes the entry and a non-empty one
        // edits it in place; without info, a new entry is created. Old script empty: an entry is
        // created only for a non-empty new script.
        if (!isEmptyTrim(oldScript))
        {
            if (oldScriptInfo != null)
            {
                if (isEmptyTrim(newScript))
                {
                    // удаляем
                    if (oldScriptInfo != null)
                    {
                        removeAlertProcessorRuleInfo(newRule, oldScriptInfo);
                    }
                }
                else
                {
                    // редактируем
                    editAlertProcessorRuleInfo(newRule, oldRule);
                }
            }
            else
            {
                // добавляем
                addAlertProcessorRuleInfo(newRule);
            }
        }
        else if (!isEmptyTrim(newScript))
        {
            // добавляем
            addAlertProcessorRuleInfo(newRule);
        }
    }

    /**
     * Добавляет в кэш информацию о новом скрипте на вычисляемый аттрибут
     * и запоминает ключ
     *
     * @param attrParams - атрибут класса
     * @param metaClassParams - класс сущности, которому принадлежит атрибут
     */
    public void addAttributeInfo(AbstractAttributeInfo attrParams, MetaClass metaClassParams, AttributeImpl attr)
    {
        String attribute = attr.getFqn().toString();
        addAttributeInfo(attrParams, metaClassParams, attribute);
    }

    /**
     * Добавляет в кэш информацию о новом скрипте на вычисляемый аттрибут
     * и запоминает ключ
     *
     * @param attrParams - атрибут класса
     * @param metaClassParams - класс сущности, которому принадлежит атрибут
     * @param attributeFqnString - строковое представление fqn атрибута
     */
    public void addAttributeInfo(AbstractAttributeInfo attrParams, MetaClass metaClassParams, String attributeFqnString)
    {
        // Обработка скрипта для вычисления значения атрибута на форме
        fillAttributeComputableOnFormScriptInfo(attrParams, metaClassParams, attributeFqnString);

        // Обработка скрипта для вычисления значения по умолчанию
        fillAttributeScriptForDefaultInfo(attributeFqnString, attrParams, metaClassParams.getFqn());

        // Обработка скрипта для вычисления фильтрации
        fillAttributeScriptForFiltrationInfo(attrParams, metaClassParams.getFqn(), attributeFqnString);

        // Обработка скрипта для вычисляемых атрибутов
        fillAttributeScriptInfo(metaClassParams, attrParams, attributeFqnString);
    }

    /**
     * Добавляет в кэш всю информацию о новом вычисляемом аттрибуте
     */
    public void addAttributeInfo(Attribute attr, ru.weldalix.metainfo.server.spi.store.MetaClass metaClass)
    {
        if (attr instanceof UserAttribute)
        {
            UserAttribute userAttr = ((UserAttribute)attr);
            ClassFqn fqn = metaClass.getFqn();
            ArrayList<ClassFqn> fqnList = Lists.newArrayList(fqn);
            String attributeFqnString = AttributeFqn.create(fqn, attr.getCode()).toString();

            if (!isEmptyTrim(userAttr.getComputableOnFormScript()))
            {
                ScriptInfo info = generateNewScriptInfo(userAttr.getComputableOnFormScript());
                userAttr.setComputableOnFormScriptInfo(info);
                addInfoToCache(AttributeCategories.COMPUTABLE_ON_FORM, info, ScriptHolders.ATTRIBUTE, fqnList,
                    attributeFqnString, userAttr.getComputableOnFormScript());
            }
            if (!isEmptyTrim(userAttr.getScript()))
            {
                ScriptInfo info = generateNewScriptInfo(userAttr.getScript());
                userAttr.setScriptInfo(info);
                addInfoToCache(AttributeCategories.COMPUTABLE, info, ScriptHolders.ATTRIBUTE, fqnList,
                    attributeFqnString, userAttr.getScript());
            }
            if (!isEmptyTrim(userAttr.getScriptForDefault()))
            {
                ScriptInfo info = generateNewScriptInfo(userAttr.getScriptForDefault());
                userAttr.setScriptForDefaultInfo(info);
                addInfoToCache(AttributeCategories.DEFAULT_VALUE, info, ScriptHolders.ATTRIBUTE, fqnList,
                    attributeFqnString, userAttr.getScriptForDefault());
            }
            if (!isEmptyTrim(userAttr.getScriptForFiltration()))
            {
                ScriptInfo info = generateNewScriptInfo(userAttr.getScriptForFiltration());
                userAttr.setScriptForFiltrationInfo(info);
                addInfoToCache(AttributeCategories.FILTRATION, info, ScriptHolders.ATTRIBUTE, fqnList,
                    attributeFqnString, userAttr.getScriptForFiltration());
            }
        }
    }

    /**
     * Добавляет в кэш информацию о скрипте действия по событию и о скриптах его условий
     *
     * @param eventAction
     *            действие по событию
     * @param oldEventAction
     *            старое действие по событию
     */
    public void addEventActionScriptInfo(EventAction eventAction, @Nullable EventAction oldEventAction)
    {
        if (eventAction != null)
        {
            Action innerAction = eventAction.getAction();
            if (innerAction instanceof HasScript)
            {
                HasScript scriptedAction = (HasScript)innerAction;
                // An action whose script is empty has its script info removed. Its conditions are
                // processed below in either case.
                if (!isEmpty(scriptedAction.getScript()))
                {
                    addEventActionInfoToCache(eventAction, innerAction, scriptedAction);
                }
                else
                {
                    removeEventActionScriptInfoFromCache(eventAction);
                }
                if (oldEventAction != null)
                {
                    List<ActionCondition> oldConditions = oldEventAction.getConditions();
                    for (ActionCondition oldCondition : oldConditions)
                    {
                        // The conditions are paired by code with those of the old action. A
                        // condition missing from the new action comes back as whatever
                        // getCondition returns for an unknown code. Conditions that exist only
                        // in the new action are not processed in this branch.
                        addActionConditionInfo(eventAction, eventAction.getCondition(oldCondition.getCode()),
                            oldCondition);
                    }
                }
                else
                {
                    List<ActionCondition> conditions = eventAction.getConditions();
                    for (ActionCondition condition : conditions)
                    {
                        addActionConditionInfo(eventAction, condition, null);
                    }
                }
            }
        }
    }

    /**
     * Помещает в кэш запись с информацией о скрипте, если информация задана
     */
    public void addInfoToCache(@Nullable ScriptCategory category, @Nullable ScriptInfo info,
        @Nullable ScriptHolders holder, @Nullable Collection<ClassFqn> holderObjects, @Nullable String location,
        String body)
    {
        // A null info, produced for a blank script, adds nothing. The callers can therefore pass
        // the result of generateNewScriptInfo straight through. A put with an existing number
        // replaces the earlier entry, so editing a script overwrites its entry instead of adding a
        // second one.
        if (info != null)
        {
            ScriptInfoCacheEntry cacheEntry = new ScriptInfoCacheEntry(info);
            cacheEntry.setCategory(category);
            cacheEntry.setHolderType(holder);
            cacheEntry.setScriptHolderObjects(holderObjects);
            cacheEntry.setLocation(location);
            cacheEntry.setBody(body);
            scriptInfoCache.put(info.getNumber(), cacheEntry);
            LOG.debug("Script info has been added: {}", cacheEntry);
        }
    }

    /**
     *  Добавить в кэш информацию о скрипте переопределения.
     */
    public void addOverrideInfo(AttributeOverride attr, ru.weldalix.metainfo.server.spi.store.MetaClass metaClass)
    {
        ClassFqn fqn = metaClass.getFqn();
        ArrayList<ClassFqn> fqnList = Lists.newArrayList(fqn);
        String attributeFqnString = AttributeFqn.create(fqn, attr.getCode()).toString();

        if (!isEmptyTrim(attr.getComputableOnFormScript()))
        {
            ScriptInfo info = generateNewScriptInfo(attr.getComputableOnFormScript());
            attr.setComputableOnFormScriptInfo(info);
            addInfoToCache(AttributeCategories.COMPUTABLE_ON_FORM, info, ScriptHolders.ATTRIBUTE, fqnList,
                attributeFqnString, attr.getComputableOnFormScript());
        }
        if (!isEmptyTrim(attr.getScript()))
        {
            ScriptInfo info = generateNewScriptInfo(attr.getScript());
            attr.setScriptInfo(info);
            addInfoToCache(AttributeCategories.COMPUTABLE, info, ScriptHolders.ATTRIBUTE, fqnList,
                attributeFqnString, attr.getScript());
        }
        if (!isEmptyTrim(attr.getScriptForDefault()))
        {
            ScriptInfo info = generateNewScriptInfo(attr.getScriptForDefault());
            attr.setScriptForDefaultInfo(info);
            addInfoToCache(AttributeCategories.DEFAULT_VALUE, info, ScriptHolders.ATTRIBUTE, fqnList,
                attributeFqnString, attr.getScriptForDefault());
        }
        if (!isEmptyTrim(attr.getScriptForFiltration()))
        {
            ScriptInfo info = generateNewScriptInfo(attr.getScriptForFiltration());
            attr.setScriptForFiltrationInfo(info);
            addInfoToCache(AttributeCategories.FILTRATION, info, ScriptHolders.ATTRIBUTE, fqnList,
                attributeFqnString, attr.getScriptForFiltration());
        }
    }

    /**
     * Добавляет информацию о скрипте правила обработчика почты
     *
     * @param rule
     *            правило, для которого добавляется информация
     */
    public void addMailProcessorRuleInfo(MailProcessorRule rule, String code)
    {
        addMailProcessorRuleInfo(rule, null, code);
    }

    /**
     * Добавляет информацию о скрипте правила обработчика почты
     *
     * @param rule
     *            правило, для которого добавляется информация
     * @param oldRule
     *            старое правило
     */
    public void addMailProcessorRuleInfo(MailProcessorRule rule, @Nullable MailProcessorRule oldRule, String code)
    {
        Script script = rule.getScript();
        ScriptInfo generatedInfo;
        if (oldRule != null)
        {
            // The old rule's number is reused for an edit. The script must not be null, because
            // its body is read for the cache entry.
            generatedInfo = generateNewScriptInfo(oldRule.getScriptInfo(), script);
        }
        else
        {
            generatedInfo = generateNewScriptInfo(script);
        }
        rule.setScriptInfo(generatedInfo);
        addInfoToCache(OtherCategories.MAIL_PROCESSOR_RULE, generatedInfo, ScriptHolders.MAIL_PROCESSOR_RULE, null,
            code, script.getBody());
    }
    /**
     * Добавляет в кэш информацию о новом скрипте для прав
     */
    public void addPermissionInfo(AccessMatrixElement entry, SecDomain domain)
    {
        Script script = entry.getScript();

        // An entry with no script or an empty body gets no info and no cache entry. Location is
        // "profile:marker", the same shape as the matrix key.
        if (script != null && !isEmpty(script.getBody()))
        {
            ScriptInfo info = generateNewScriptInfo(script);
            addInfoToCache(OtherCategories.PERMISSIONS, info, ScriptHolders.PERMISSIONS,
                Lists.newArrayList(ClassFqn.parse(domain.getCode())), entry.getProfile() + ":" + entry.getMarker(),
                script.getBody());
            entry.setScriptInfo(info);
        }

    }

    /**
     * Добавляет в кэш информацию о новом скрипте шаблона отчета.
     *
     * @param template
     *            Шаблон отчета, для которого нужно добавить информацию о скрипте.
     */
    public void addReportTemplateInfo(ReportTemplate template, @Nullable ReportTemplate oldTemplate)
    {
        editReportTemplateInfo(template, oldTemplate);
    }

    /**
     * Добавляет в кэш информацию о новом скрипте для роли
     */
    public void addRoleInfo(RoleImpl role, String ownersScript, String accessScript, String listFilterScript)
    {
        // The property is written even for an empty script, so the stored role properties always
        // mirror the arguments. Info is generated and cached only for non-blank scripts, and an
        // existing info is not cleared here when the script becomes blank.
        role.getProperties().setProperty(SCRIPT_PROPERTY_NAME, accessScript);
        if (!isEmptyTrim(accessScript))
        {
            ScriptInfo info = createRoleScriptInfo(role, RoleCategories.ACCESS, accessScript);
            role.setAccessScriptInfo(info);
        }

        role.getProperties().setProperty("ownersScript", ownersScript);
        if (!isEmptyTrim(ownersScript))
        {
            ScriptInfo info = createRoleScriptInfo(role, RoleCategories.OWNERS, ownersScript);
            role.setOwnersScriptInfo(info);
        }

        role.getProperties().setProperty("listFilterScript", listFilterScript);
        if (!isEmptyTrim(listFilterScript))
        {
            ScriptInfo info = createRoleScriptInfo(role, RoleCategories.LIST_FILTER, listFilterScript);
            role.setListFilterScriptInfo(info);
        }
    }

    /**
     * Добавляет в кэш информацию о новом скрипте для роли при импорте
      */
    public void addRoleInfo(Role role, SecDomain domain)
    {
        List<Property> props = role.getProperties();
        for (Property property : props)
        {
            String script = (String)property.getValue();
            // Value is read before the code check, so a property whose value is not a String fails
            // with a ClassCastException even if its code is not a script code.
            if (SCRIPT_PROPERTY_NAME.equals(property.getCode()) && !isEmpty((CharSequence)property.getValue()))
            {
                role.setAccessScriptInfo(createRoleScriptInfo(role, RoleCategories.ACCESS, script, domain));
            }
            if ("ownersScript".equals(property.getCode()) && !isEmpty((CharSequence)property.getValue()))
            {
                role.setOwnersScriptInfo(createRoleScriptInfo(role, RoleCategories.OWNERS, script, domain));
            }
            if ("listFilterScript".equals(property.getCode()) && !isEmpty((CharSequence)property.getValue()))
            {
                role.setListFilterScriptInfo(createRoleScriptInfo(role, RoleCategories.LIST_FILTER, script, domain));
            }
        }
    }

    /**
     * Добавляет в кэш информацию о новом скрипте для задания
     * по выполнению скрипта.
     *
     * @param scriptTask
     *            задание
     * @param oldScriptTask
     *            старое задание
     */
    public void addSchedulerTaskInfo(ExecuteScriptTask scriptTask, @Nullable ExecuteScriptTask oldScriptTask)
    {
        ScriptInfo info;
        if (oldScriptTask != null)
        {
            // The old task's number is kept when the script is still non-blank. A blank script
            // gives null info and no cache entry, but the old entry is not removed.
            info = oldScriptTask.getScriptInfo();
            info = generateNewScriptInfo(info, scriptTask.getScript());
        }
        else
        {
            info = generateNewScriptInfo(scriptTask.getScript());
        }
        scriptTask.setScriptInfo(info);
        addInfoToCache(OtherCategories.SCHEDULER_TASK, info, ScriptHolders.SCHEDULER_TASK, null, scriptTask.getCode(),
            scriptTask.getScript());
    }

    /**
     * Добавляет в кэш информацию о скрипте настроек СУ.
     *
     * @param parameters
     *            настройки сервиса управления, для которого нужно добавить информацию о скрипте.
     * @param oldParameters
     *            старые параметры
     */
    public void addScParametersInfo(SCParameters parameters, @Nullable SCParameters oldParameters)
    {
        // Обработка скрипта фильтрации соглашений.
        ScriptInfo oldAgreementInfo = oldParameters != null ? oldParameters.getAgreementsFiltrationScriptInfo() : null;
        // The filtration flag decides, not the script text. With the flag on but a blank script,
        // generateNewScriptInfo returns null, the parameters lose their info, and the old entry is
        // left in the cache.
        if (parameters.isFilterAgreements())
        {
            ScriptInfo info = generateNewScriptInfo(oldAgreementInfo, parameters.getAgreementsFiltrationScript());
            parameters.setAgreementsFiltrationScriptInfo(info);
            addInfoToCache(SCParametersCategories.AGREEMENTS, info, ScriptHolders.SC_PARAMETERS,
                Collections.<ClassFqn> emptyList(), null, parameters.getAgreementsFiltrationScriptBody());
        }
        else
        {
            removeInfoFromCache(oldAgreementInfo);
            parameters.setAgreementsFiltrationScriptInfo(null);
        }

        // Обработка скрипта фильтрации услуг.
        ScriptInfo oldServiceInfo = oldParameters != null ? oldParameters.getServicesFiltrationScriptInfo() : null;
        if (parameters.isFilterServices())
        {
            ScriptInfo info = generateNewScriptInfo(oldServiceInfo, parameters.getServicesFiltrationScript());
            parameters.setServicesFiltrationScriptInfo(info);
            addInfoToCache(SCParametersCategories.SERVICES, info, ScriptHolders.SC_PARAMETERS,
                Collections.<ClassFqn> emptyList(), null, parameters.getServicesFiltrationScriptBody());
        }
        else
        {
            removeInfoFromCache(oldServiceInfo);
            parameters.setServicesFiltrationScriptInfo(null);
        }
    }

    /**
     * Добавляет в кэш информацию о скриптах условий таймера.
     * Сами скрипты сохраняются, а их идентификаторы обновляются
     * 
     * @param timerDefinition
     *            класс, который описывает таймер
     * @param timerCondition
     *            класс, который описывает условия запуска таймера
     */
    public void addTimerDefinitionScriptInfo(TimerDefinition timerDefinition, TimerCondition timerCondition)
    {
        if (timerCondition instanceof ScriptTimerCondition)
        {
            ScriptTimerCondition condition = (ScriptTimerCondition)timerCondition;
            ArrayList<ClassFqn> fqns = timerDefinition.getTargetTypes();

            // Пишем информацию по startCondition
            Script startCondition = condition.getStartCondition();
            ScriptInfo startConditionInfo = condition.getStartConditionInfo();
            // For each of the four conditions, a non-empty script keeps or creates its number and
            // rewrites the entry, while an empty one removes the entry and clears the info. This
            // leaves no stale entry for a cleared condition.
            if (!Script.isEmpty(startCondition))
            {
                ScriptInfo startInfo = generateNewScriptInfo(startConditionInfo, startCondition);
                condition.setStartConditionInfo(startInfo);
                addInfoToCache(TimerCategory.START, startInfo, ScriptHolders.TIMER, fqns,
                    timerDefinition.getCode(), startCondition.getBody());
            }
            else
            {
                removeInfoFromCache(startConditionInfo);
                condition.setStartConditionInfo(null);
            }

            // Пишем информацию по stopCondition
            Script stopCondition = condition.getStopCondition();
            ScriptInfo stopConditionInfo = condition.getStopConditionInfo();
            if (!Script.isEmpty(stopCondition))
            {
                ScriptInfo stopInfo = generateNewScriptInfo(stopConditionInfo, stopCondition);
                condition.setStopConditionInfo(stopInfo);
                addInfoToCache(TimerCategory.STOP, stopInfo, ScriptHolders.TIMER, fqns,
                    timerDefinition.getCode(), stopCondition.getBody());
            }
            else
            {
                removeInfoFromCache(stopConditionInfo);
                condition.setStopConditionInfo(null);
            }

            // Пишем информацию по pauseCondition
            Script pauseCondition = condition.getPauseCondition();
            ScriptInfo pauseConditionInfo = condition.getPauseConditionInfo();
            if (!Script.isEmpty(pauseCondition))
            {
                ScriptInfo pauseInfo = generateNewScriptInfo(pauseConditionInfo, pauseCondition);
                condition.setPauseConditionInfo(pauseInfo);
                addInfoToCache(TimerCategory.PAUSE, pauseInfo, ScriptHolders.TIMER, fqns,
                    timerDefinition.getCode(), pauseCondition.getBody());
            }
            else
            {
                removeInfoFromCache(pauseConditionInfo);
                condition.setPauseConditionInfo(null);
            }

            // Пишем информацию по resumeCondition
            Script resumeCondition = condition.getResumeCondition();
            ScriptInfo resumeConditionInfo = condition.getResumeConditionInfo();
            if (!Script.isEmpty(resumeCondition))
            {
                ScriptInfo resumeInfo = generateNewScriptInfo(resumeConditionInfo, resumeCondition);
                condition.setResumeConditionInfo(resumeInfo);
                addInfoToCache(TimerCategory.RESUME, resumeInfo, ScriptHolders.TIMER, fqns,
                    timerDefinition.getCode(), resumeCondition.getBody());
            }
            else
            {
                removeInfoFromCache(resumeConditionInfo);
                condition.setResumeConditionInfo(null);
            }
        }
    }

    /**
     * Добавляет в кэш информацию о новом скрипте. Также добавляет в действие WF информацию об идентификаторе
     * добавленного скрипта
     */
    public void addWfActionInfo(MetaClassImpl metaClass, ActionImpl act, StateImpl state)
    {
        for (String name : act.getProperties().propertyNames())
        {
            if (SCRIPT_PROPERTY_NAME.equals(name))
            {
                // The value is cast to String, and only the property named by SCRIPT_PROPERTY_NAME
                // is treated as a script. The location combines class, state and action codes,
                // unlike import-time processWfAction, which uses only the state code.
                String script = (String)act.getProperties().getProperty(name);
                ScriptInfo info = act.getScriptInfo();
                ScriptCategory category = act.isPre() ? WorkflowCategory.PREACTION : WorkflowCategory.POSTACTION;
                ClassFqn fqn = metaClass.getFqn();
                info = createWorkflowInfo(createLocation(fqn.asString(), state.getCode(), act.getCode()), script, info,
                    category, fqn);
                act.setScriptInfo(info);
            }
        }
    }

    /**
     * Добавляет в кэш информацию о новом скрипте. Также добавляет в условие WF информацию об идентификаторе
     * добавленного скрипта
     */
    public void addWfConditionAction(ConditionImpl cond, String location, ClassFqn metaClass)
    {
        for (String name : cond.getProperties().propertyNames())
        {
            if (SCRIPT_PROPERTY_NAME.equals(name))
            {
                ScriptInfo info = cond.getScriptInfo();
                String script = (String)cond.getProperties().getProperty(name);
                // The info is generated here and then again inside createWorkflowInfo. The second
                // call keeps the same info, because the script is the same.
                info = generateNewScriptInfo(info, script);
                ScriptCategory category = cond.isPre() ? WorkflowCategory.PRECONDITION
                        : WorkflowCategory.POSTCONDITION;
                cond.setScriptInfo(createWorkflowInfo(location, script, info, category, metaClass));
            }
        }
    }

    /**
     * Добавляет в кэш исходники всех скриптов workflow, а также проставляет на экземпляры скриптов информацию по ним
     * (идентификаторы)
     */
    public void addWorkflowInfo(ru.weldalix.metainfo.server.spi.store.MetaClass metaClass)
    {
        Workflow wf = metaClass.getWorkflow();

        if (wf != null)
        {
            List<State> states = wf.getState();
            for (State state : states)
            {
                ClassFqn fqn = metaClass.getFqn();
                // обработка действий
                for (WfAction wfAction : state.getPostAction())
                {
                    processWfAction(wfAction, state, false, fqn);
                }
                for (WfAction wfAction : state.getPreAction())
                {
                    processWfAction(wfAction, state, true, fqn);
                }
                // обработка условий
                for (WfCondition wfCondition : state.getPostCondition())
                {
                    processWfCondition(wfCondition, state, false, fqn);
                }
                for (WfCondition wfCondition : state.getPreCondition())
                {
                    processWfCondition(wfCondition, state, true, fqn);
                }
            }
        }
    }

    /**
     * Обновляет в кэше информацию о скриптах в клетках матрицы прав
     *
     * @param domain
     *            рассматриваемый домен прав
     * @param accessMatrix
     *            рассматриваемая матрица прав
     * @param generatedByControllerChanged
     *            список изменённых клеток
     */
    public void editAccessMatrixKeyInfo(SecDomainImpl domain, AccessMatrixImpl accessMatrix,
        HashSet<AccessMatrix.Key> generatedByControllerChanged)
    {
        for (AccessMatrix.Key key : generatedByControllerChanged)
        {
            Script keyScript = accessMatrix.getScript(key);
            // A cell whose script was removed has its info dropped from the cache and from the
            // matrix. Otherwise the existing number is kept and the entry is rewritten under the
            // "column:row" location.
            if (keyScript != null)
            {
                ScriptInfo scriptInfo = accessMatrix.getScriptInfo(key);
                scriptInfo = generateNewScriptInfo(scriptInfo, keyScript);
                accessMatrix.setScriptInfo(key, scriptInfo);
                addInfoToCache(OtherCategories.PERMISSIONS, scriptInfo, ScriptHolders.PERMISSIONS,
                    Lists.newArrayList(ClassFqn.parse(domain.getCode())), key.columnCode + ":" + key.rowCode,
                    keyScript.getBody());
            }
            else
            {
                removeAccessMatrixKeyInfo(accessMatrix, key);
            }
        }
    }

    /**
     * Обновить информацию в кэше после сохранения атрибута
     *
     * @param paramsAttr
     *            атрибут
     * @param metaClass
     *            метакласс
     * @param attrImpl
     *            реализация атрибута
     */
    public void editAttributeInfo(AbstractAttributeInfo paramsAttr, MetaClass metaClass, AttributeImpl attrImpl)
    {
        String attribute = attrImpl.getFqn().toString();

        // Редактирует скрипты для вычисления значения атрибута на форме
        if (paramsAttr.isComputableOnForm()) // если скрипт есть, то обновляем информацию о нём
        {
            fillAttributeComputableOnFormScriptInfo(paramsAttr, metaClass, attribute);
        }
        else // иначе удаляем информацию о скрипте
        {
            removeAttributeComputableOnFormScriptInfo(paramsAttr);
        }

        // Редактирует скрипты для вычисления значения по умолчанию
        if (paramsAttr.isDefaultByScript()) // если скрипт есть, то обновляем информацию о нём
        {
            fillAttributeScriptForDefaultInfo(attribute, paramsAttr, metaClass.getFqn());
        }
        else // иначе удаляем информацию о скрипте
        {
            removeAttributeScriptForDefaultInfo(paramsAttr);
        }

        // Редактирует скрипты для фильтрации по значению атрибута
        if (paramsAttr.isFilteredByScript())
        {
            fillAttributeScriptForFiltrationInfo(paramsAttr, metaClass.getFqn(), attribute);
        }
        else
        {
            removeAttributeScriptForFiltrationInfo(paramsAttr);
        }

        // Редактирует скрипты для вычисляемых атрибутов
        if (paramsAttr.isComputable()) // если скрипт есть, то обновляем информацию о нём
        {
            fillAttributeScriptInfo(metaClass, paramsAttr, attribute);
        }
        else // иначе удаляем информацию о скрипте
        {
            removeAttributeScriptInfo(paramsAttr);
        }
    }

    /**
     * Редактирует или создаёт в кэше информацию о новом скрипте для роли при редактировании скриптов
     */
    public void editRoleInfo(RoleImpl role, String newAccessScript, String newOwnersScript, String newListFilterScript)
    {
        // Each category is recalculated on its own. A blank new script removes that category's
        // cache entry and clears the role's info, while a non-blank one keeps the existing number.
        role.setAccessScriptInfo(recalcScriptInfo(newAccessScript, RoleCategories.ACCESS, role));
        role.setListFilterScriptInfo(recalcScriptInfo(newListFilterScript, RoleCategories.LIST_FILTER, role));
        role.setOwnersScriptInfo(recalcScriptInfo(newOwnersScript, RoleCategories.OWNERS, role));
    }

    /**
     * Генерирует для скрипта и возвращает информацию о нём.
     */
    @Nullable
    public ScriptInfo generateNewScriptInfo(@Nullable Script script)
    {
        if (script != null)
        {
            return generateNewScriptInfo(script.getBody());
        }
        else
        {
            return null;
        }
    }

    /**
     * По данной информации о скрипте, если она есть, и по тексту нового скрипта генерирует новую информацию о нём и
     * возвращает её, т.е. перегенерирует.
     */
    @Nullable
    public ScriptInfo generateNewScriptInfo(@Nullable ScriptInfo info, @Nullable Script script)
    {
        if (script != null)
        {
            return generateNewScriptInfo(info, script.getBody());
        }
        else
        {
            return null;
        }
    }

    /**
     * По уже существующей информации о скрипте и тексту нового скрипта генерирует новую информацию о нём и возвращает
     * её, т.е. перегенерирует. Если информации нет, то создаёт её.
     */
    @Nullable
    public ScriptInfo generateNewScriptInfo(@Nullable ScriptInfo info, @Nullable String script)
    {
        ScriptInfo result = null;
        // A blank or whitespace-only script yields null even when an old info is given, so callers
        // that store the result clear the holder's info. The old cache entry stays in place unless
        // the caller removes it. A non-blank script with an existing info reuses that info
        // unchanged, so its number and cache key are kept. Only a missing info draws a new number.
        if (!isEmptyTrim(script))
        {
            if (info == null)
            {
                return generateNewScriptInfo(script);
            }
            result = info;
        }
        return result;
    }

    /**
     * Генерирует информацию по новому скрипту.
     */
    public ScriptInfo generateNewScriptInfo(@Nullable String script)
    {
        ScriptInfo info = null;
        if (!isEmptyTrim(script))
        {
            info = new ScriptInfo();
            // The number comes from the generator after the ScriptInfo is built, and it is also
            // the cache key in addInfoToCache and removeInfoFromCache. Any other place that builds
            // a ScriptInfo without a number cannot be found or removed by number.
            info.setNumber(numberGenerator.getId(info));
        }
        return info;
    }

    /**
     * Возвращает все значения кеша
     *
     * @return значения кеша
     */
    @SuppressWarnings("unchecked")
    public Collection<ScriptInfoCacheEntry> getAllInfo()
    {
        Collection<?> values = scriptInfoCache.values();
        // The values are copied into a new list, so the result does not change when the cache
        // changes later. The unchecked cast relies on the cache holding only ScriptInfoCacheEntry
        // values.
        ArrayList<ScriptInfoCacheEntry> result = new ArrayList<ScriptInfoCacheEntry>(
            (Collection<ScriptInfoCacheEntry>)values);
        return result;
    }

    /**
     * Возвращает все значения кеша, сгруппированные по категориям
     *
     * @return значения кеша, сгруппированные по категориям
     */
    public Multimap<ScriptCategory, ScriptInfoCacheEntry> getInfosGroupedByCategory()
    {
        ArrayListMultimap<ScriptCategory, ScriptInfoCacheEntry> groupedInfos = ArrayListMultimap.create();
        // Entries with a null category are grouped under the null key, which ArrayListMultimap
        // accepts.
        Collection<Object> infos = scriptInfoCache.values();
        for (Object info : infos)
        {
            ScriptInfoCacheEntry cacheInfo = (ScriptInfoCacheEntry)info;
            ScriptCategory category = cacheInfo.getCategory();
            groupedInfos.put(category, cacheInfo);
        }
        return groupedInfos;
    }

    /**
     * Получает информацию о скрипте по идентификатору
     *
     * @param id
     *            идентификатор
     */
    public ScriptInfoCacheEntry getScriptInfo(Integer id)
    {
        // Returns null when no entry has this number.
        return (ScriptInfoCacheEntry)scriptInfoCache.get(id);
    }

    @PostConstruct
    public void initialize()
    {
        // The cache is cleared before the crawl, so a rerun of initialize rebuilds it from
        // metainfo alone and drops entries whose holders no longer exist. Entries are keyed by
        // script number, so two visitor entries with the same number keep only the last one put.
        scriptInfoCache.clear();
        ScriptInfoVisitor visitor = visitorProvider.get();
        crawler.visit(visitor);

        Set<ScriptInfoCacheEntry> entries = visitor.getCacheEntries();
        for (ScriptInfoCacheEntry scriptInfoCacheEntry : entries)
        {
            scriptInfoCache.put(scriptInfoCacheEntry.getNumber(), scriptInfoCacheEntry);
        }
    }

    /**
     * Удаляет из кэша информацию о скриптах в клетках матрицы прав
     *
     * @param accessMatrix
     *            рассматриваемая матрица прав
     * @param toRemove
     *            список удаленных клеток
     */
    public void removeAccessMatrixKeyInfo(AccessMatrixImpl accessMatrix, Set<AccessMatrix.Key> toRemove)
    {
        for (AccessMatrix.Key key : toRemove)
        {
            removeAccessMatrixKeyInfo(accessMatrix, key);
        }
    }

    /**
     * Удаляет из кеша информацию о скриптах, имеющихся у атрибута.
     *
     * @param attr
     *            атрибут
     */
    public void removeAttributeScriptsInfoFromCache(AttributeImpl attr)
    {
        // Each script is removed only while its flag is TRUE. An info left behind after a flag was
        // switched off is not removed here.
        if (Boolean.TRUE.equals(attr.isDefaultByScript()))
        {
            removeInfoFromCache(attr.getScriptForDefaultInfo());
        }
        if (Boolean.TRUE.equals(attr.isFilteredByScript()))
        {
            removeInfoFromCache(attr.getScriptForFiltrationInfo());
        }
        if (Boolean.TRUE.equals(attr.isComputableOnForm()))
        {
            removeInfoFromCache(attr.getComputableOnFormScriptInfo());
        }
        if (Boolean.TRUE.equals(attr.isComputable()))
        {
            removeInfoFromCache(attr.getScriptInfo());
        }
    }

    /**
     * Удаляет из кеша информацию о скриптах, имеющихся у атрибута переопределения.
     *
     * @param attr
     *            атрибут
     */
    public void removeAttributeScriptsInfoFromCache(AttributeOverrideImpl attr)
    {
        if (Boolean.TRUE.equals(attr.isDefaultByScript()))
        {
            removeInfoFromCache(attr.getScriptForDefaultInfo());
        }
        if (Boolean.TRUE.equals(attr.isFilteredByScript()))
        {
            removeInfoFromCache(attr.getScriptForFiltrationInfo());
        }
        if (Boolean.TRUE.equals(attr.isComputableOnForm()))
        {
            removeInfoFromCache(attr.getComputableOnFormScriptInfo());
        }
        if (Boolean.TRUE.equals(attr.isComputable()))
        {
            removeInfoFromCache(attr.getScriptInfo());
        }
    }

    /**
     * Удаляет информацию об условиях действий событий, если они были созданы, из кеша
     *
     * @param eventAction
     *            действие события
     */
    public void removeEventActionConditionInfoFromCache(@Nullable EventAction eventAction)
    {
        if (eventAction != null)
        {
            List<ActionCondition> conditions = eventAction.getConditions();
            for (ActionCondition actionCondition : conditions)
            {
                // Every condition goes through removeFromCache, which acts only on HasScript ones.
                // Only script conditions then have their info nulled on the object.
                removeFromCache(actionCondition);
                if (actionCondition instanceof ScriptActionCondition)
                {
                    ScriptActionCondition scriptCondition = (ScriptActionCondition)actionCondition;
                    scriptCondition.setScriptInfo(null);
                }
            }
        }
    }

    /**
     * Удаляет информацию о скрипте действия eventAction из кеша, если это требуется
     *
     * @param eventAction
     *            действие события
     */
    public void removeEventActionScriptInfoFromCache(@Nullable EventAction eventAction)
    {
        if (eventAction != null)
        {
            Action innerAction = eventAction.getAction();
            if (innerAction != null)
            {
                removeFromCache(innerAction);
                // Only these two action types have their info field cleared, although the cache
                // entry is removed for any HasScript action.
                if (innerAction instanceof ScriptEventAction)
                {
                    ScriptEventAction scriptAction = (ScriptEventAction)innerAction;
                    scriptAction.setScriptInfo(null);
                }
                else if (innerAction instanceof NotificationEventAction)
                {
                    NotificationEventAction scriptAction = (NotificationEventAction)innerAction;
                    scriptAction.setScriptInfo(null);
                }
            }
        }
    }

    /**
     * Удаляет информацию о скрипте из кэша. Вынесено в отдельный метод для использования во всех
     * remove-методах.
     *
     * @param info
     *            информация о скрипте
     */
    public boolean removeInfoFromCache(@Nullable ScriptInfo info)
    {
        boolean result = false;
        if (info != null)
        {
            ScriptInfoCacheEntry cacheInfo = null;
            // The entry is looked up only to be logged, so the extra cache read happens only when
            // debug logging is on. Otherwise the log line prints null.
            if (LOG.isDebugEnabled())
            {
                cacheInfo = (ScriptInfoCacheEntry)scriptInfoCache.get(info.getNumber());
            }
            scriptInfoCache.remove(info.getNumber());
            LOG.debug("Script info has been removed: {}", cacheInfo);
            // True means an info was given and a remove was issued, not that the number was
            // actually present in the cache.
            result = true;
        }
        return result;
    }

    /**
     * Удаляет из кэша информацию о скриптах в клетках матрицы прав
     *
     * @param domain
     *            удаляемый домен прав
     */
    public boolean removePermissionScriptInfoFromCache(ru.weldalix.metainfo.shared.elements.sec.SecDomain domain)
    {
        boolean result = false;
        Map<AccessMatrix.Key, ScriptInfo> infosMap = domain.getAccessMatrix().getDeclaredScriptInfos();
        Collection<ScriptInfo> infos = infosMap.values();
        for (ScriptInfo scriptInfo : infos)
        {
            // The remove is placed first so that it runs for every info. With the operands
            // swapped, short-circuit evaluation would skip all removals after the first true
            // result.
            result = removeInfoFromCache(scriptInfo) || result;
        }
        return result;
    }

    /**
     * Удаляет информацию о скрипте таймера из кеша, если это требуется
     *
     * @param timerDefinition
     *            описание таймера
     */
    public void removeTimerConditionScriptInfoFromCache(TimerDefinition timerDefinition)
    {
        TimerCondition timerCondition = timerDefinition.getTimerCondition();
        if (timerCondition instanceof ScriptTimerCondition)
        {
            ScriptTimerCondition condition = (ScriptTimerCondition)timerCondition;
            removeInfoFromCache(condition.getPauseConditionInfo());
            removeInfoFromCache(condition.getResumeConditionInfo());
            removeInfoFromCache(condition.getStartConditionInfo());
            removeInfoFromCache(condition.getStopConditionInfo());
        }
    }

    /**
     * Добавляет в кэш информацию о новом скрипте обработчика оповещений
     *
     * @param rule
     *            обработчик оповещений, для которого добавляется информация
     */
    private void addAlertProcessorRuleInfo(AlertProcessorRule rule)
    {
        editAlertProcessorRuleInfo(rule, null);
    }

    /**
     * Заполняет данными о скрипте для вычисления значения атрибута на форме.
     *
     * @param attrParams
     *            параметры атрибута
     * @param metaClass
     *            класс сущности, которому принадлежит атрибут
     * @param attributeFqnString
     *            строковое представление fqn редактируемого атрибута
     */
    private void addAttributeComputableOnFormScriptInfo(AbstractAttributeInfo attrParams, MetaClass metaClass,
        String attributeFqnString)
    {
        ScriptInfo info = generateNewScriptInfo(attrParams.getComputableOnFormScriptInfo(),
            attrParams.getComputableOnFormScript());
        attrParams.setComputableOnFormScriptInfo(info);
        addInfoToCache(AttributeCategories.COMPUTABLE_ON_FORM, info, ScriptHolders.ATTRIBUTE,
            Lists.newArrayList(metaClass.getFqn()), attributeFqnString, attrParams.getComputableOnFormScript());
    }

    /**
     * Заполняет данными о скрипте для вычисления значения по умолчанию
     *
     * @param attrParams
     *            параметры атрибута
     * @param metaClassFqn
     *            fqn класса сущности, которому принадлежит атрибут
     * @param attributeFqnString
     *            строковое представление fqn редактируемого атрибута
     */
    private void addAttributeScriptForDefaultInfo(AbstractAttributeInfo attrParams, ClassFqn metaClassFqn,
        String attributeFqnString)
    {
        ScriptInfo info = generateNewScriptInfo(attrParams.getScriptForDefaultInfo(),
            attrParams.getScriptForDefault());
        attrParams.setScriptForDefaultInfo(info);
        addInfoToCache(AttributeCategories.DEFAULT_VALUE, info, ScriptHolders.ATTRIBUTE,
            Lists.newArrayList(metaClassFqn), attributeFqnString, attrParams.getScriptForDefault());
    }

    /**
     * Заполняет данными о скрипте фильтрации значений атрибута
     *
     * @param attrParams
     *            параметры атрибута
     * @param metaClassFqn
     *            fqn класса сущности, которому принадлежит атрибут
     * @param attributeFqnString
     *            строковое представление fqn редактируемого атрибута
     */
    private void addAttributeScriptForFiltrationInfo(AbstractAttributeInfo attrParams, ClassFqn metaClassFqn,
        String attributeFqnString)
    {
        ScriptInfo info = generateNewScriptInfo(attrParams.getScriptForFiltrationInfo(),
            attrParams.getScriptForFiltration());
        attrParams.setScriptForFiltrationInfo(info);
        addInfoToCache(AttributeCategories.FILTRATION, info, ScriptHolders.ATTRIBUTE,
            Lists.newArrayList(metaClassFqn), attributeFqnString, attrParams.getScriptForFiltration());
    }

    /**
     * Добавляет данные о скрипте на вычисляемый аттрибут
     *
     * @param metaClass
     *            класс сущности, которому принадлежит атрибут
     * @param attrParams
     *            атрибут класса
     * @param attributeFqnString
     *            строковое представление fqn атрибута
     */
    private void addAttributeScriptInfo(MetaClass metaClass, AbstractAttributeInfo attrParams,
        String attributeFqnString)
    {
        ScriptInfo info = generateNewScriptInfo(attrParams.getScriptInfo(), attrParams.getScript());
        attrParams.setScriptInfo(info);
        addInfoToCache(AttributeCategories.COMPUTABLE, info, ScriptHolders.ATTRIBUTE,
            Lists.newArrayList(metaClass.getFqn()), attributeFqnString, attrParams.getScript());
    }

    /**
     * Добавляет информацию о скрипте действия события в кеш
     *
     * @param eventAction
     *            действие события
     * @param innerAction
     *            внутреннее действие события
     * @param scriptedAction
     *            действие события, которое имеет скрипт
     */
    private void addEventActionInfoToCache(EventAction eventAction, Action innerAction, HasScript scriptedAction)
    {
        ScriptCategory category = null;
        ScriptHolders holder = null;
        EventType eventType = eventAction.getEvent().getEventType();
        // The same info is kept on an edit. If the action is neither a script nor a notification
        // action, category and holder stay null but the entry is still cached.
        ScriptInfo info = generateNewScriptInfo(scriptedAction.getScriptInfo(), scriptedAction.getScript());

        if (innerAction instanceof ScriptEventAction)
        {
            ((ScriptEventAction)innerAction).setScriptInfo(info);
            if (EventType.escalation.equals(eventType))
            {
                category = EscalationCategories.SCRIPT;
                holder = ScriptHolders.ESCALATION;
            }
            else
            {
                category = EventActionCategories.EVENTACTION_SCRIPT;
                holder = ScriptHolders.EVENT_ACTION;
            }
        }

        else if (innerAction instanceof NotificationEventAction)
        {
            ((NotificationEventAction)innerAction).setScriptInfo(info);
            if (EventType.escalation.equals(eventType))
            {
                category = EscalationCategories.NOTIFICATION_CUSTOMIZATION;
                holder = ScriptHolders.ESCALATION;
            }
            else
            {
                category = EventActionCategories.EVENTACTION_NOTIFICATION_CUSTOMIZATION;
                holder = ScriptHolders.EVENT_ACTION;
            }
        }
        addInfoToCache(category, info, holder, eventAction.getLinkedClasses(), eventAction.getCode(),
            scriptedAction.getScript());
    }

    /**
     * Обновляет информацию о заданном скрипте роли при заданной категории
     */
    private ScriptInfo createRoleScriptInfo(RoleImpl role, RoleCategories category, String script)
    {
        ScriptInfo info = extractRoleScriptInfoByCategory(category, role);
        info = generateNewScriptInfo(info, script);
        ScriptHolders holder = ScriptHolders.ROLE;
        // The global domain "##global" has no class, so the holder list then holds a single null
        // element instead of being empty.
        ClassFqn holderObject = role.getDomainCode().equals("##global") ? null
                : ClassFqn.parse(role.getDomainCode());

        addInfoToCache(category, info, holder, Lists.newArrayList(holderObject), role.getCode(), script);
        return info;
    }

    /**
     * Обновляет информацию о заданном скрипте роли при заданной категории для roleDao
     *
     * @param domain
     *            - домен роли, необходимо для того, чтобы узнать для какой модели она предназначена
     */
    private ScriptInfo createRoleScriptInfo(Role role, ScriptCategory category, String script, SecDomain domain)
    {
        ScriptInfo info = extractRoleScriptInfoByCategory(category, role);
        info = generateNewScriptInfo(info, script);
        ScriptHolders holder = ScriptHolders.ROLE;
        String domainCode = domain.getCode();
        ClassFqn holderObject = domainCode.equals("##global") ? null
                : ClassFqn.parse(domainCode);

        addInfoToCache(category, info, holder, Lists.newArrayList(holderObject), role.getCode(), script);
        return info;
    }

    /**
     * Обновляет в кеше информацию о заданном скрипте с заданной категорией
     */
    private ScriptInfo createWorkflowInfo(String location, String script, ScriptInfo info, ScriptCategory category,
        ClassFqn fqn)
    {
        info = generateNewScriptInfo(info, script);

        addInfoToCache(category, info, ScriptHolders.WORKFLOW, Lists.newArrayList(fqn), location, script);
        return info;
    }

    /**
     * Редактирует или создаёт в кэше информацию о новом скрипте обработчика оповещений
     *
     * @param newRule
     *            обработчик оповещений, для которого добавляется информация
     * @param oldRule
     *            редактируемая версия обработчика
     */
    private void editAlertProcessorRuleInfo(AlertProcessorRule newRule, @Nullable AlertProcessorRule oldRule)
    {
        String script = newRule.getScript();
        ScriptInfo info;
        if (oldRule != null)
        {
            info = generateNewScriptInfo(oldRule.getScriptInfo(), script);
        }
        else
        {
            info = generateNewScriptInfo(script);
        }

        // Monitoring entries carry no holder objects and no location. The rule's info is set after
        // the put, and the put itself does nothing when info is null because the script is blank.
        addInfoToCache(OtherCategories.MONITORING, info, ScriptHolders.MONITORING, null, null, script);
        newRule.setScriptInfo(info);
    }

    /**
     * Редактирует в кэше информацию о скрипте шаблона отчета.
     *
     * @param template
     *            Шаблон отчета, для которого нужно добавить информацию о скрипте.
     * @param oldTemplate
     *            старый шаблон
     */
    private void editReportTemplateInfo(ReportTemplate template, @Nullable ReportTemplate oldTemplate)
    {
        Script script = template.getScript();
        // A template without a script only clears the old info when an old template is given.
        // Otherwise nothing changes.
        if (script != null)
        {
            ScriptInfo info;
            if (oldTemplate != null)
            {
                info = generateNewScriptInfo(oldTemplate.getScriptInfo(), script);
            }
            else
            {
                info = generateNewScriptInfo(script);
            }

            addInfoToCache(OtherCategories.REPORT_TEMPLATE, info, ScriptHolders.REPORT_TEMPLATE, null,
                template.getCode(), script.getBody());
            template.setScriptInfo(info);
        }
        else if (oldTemplate  != null)
        {
            removeInfoFromCache(oldTemplate.getScriptInfo());
            template.setScriptInfo(null);
        }
    }

    /**
     * Возвращает код для условия eventAction'а, которое задано пользователем.
     */
    private String extractActionConditionCode(EventAction eventAction, ActionCondition condition)
    {
        return ActionConditionCodeUtils.createCode(eventAction.getCode(), condition.getCode());
    }

    /**
     * Возвращает определённый скрипт информации роли, в зависимости от категории
     */
    private ScriptInfo extractRoleScriptInfoByCategory(ScriptCategory category, Role role)
    {
        ScriptInfo info = null;
        if (RoleCategories.ACCESS.equals(category))
        {
            info = role.getAccessScriptInfo();
        }
        else if (RoleCategories.OWNERS.equals(category))
        {
            info = role.getOwnersScriptInfo();
        }
        else if (RoleCategories.LIST_FILTER.equals(category))
        {
            info = role.getListFilterScriptInfo();
        }
        return info;
    }

    /**
     * Возвращает определённый скрипт информации роли, в зависимости от категории
     */
    private ScriptInfo extractRoleScriptInfoByCategory(ScriptCategory category,
            ru.weldalix.metainfo.shared.elements.sec.Role role)
    {
        ScriptInfo info = null;
        if (RoleCategories.ACCESS.equals(category))
        {
            info = role.getAccessScriptInfo();
        }
        else if (RoleCategories.OWNERS.equals(category))
        {
            info = role.getOwnersScriptInfo();
        }
        else if (RoleCategories.LIST_FILTER.equals(category))
        {
            info = role.getListFilterScriptInfo();
        }
        return info;
    }

    /**
     * Заполняет данными о скрипте для вычисления значения атрибута на форме.
     *
     * @param attrParams
     *            параметры атрибута
     * @param metaClass
     *            класс сущности, которому принадлежит атрибут
     * @param attributeFqnString
     *            строковое представление fqn аттрибута
     */
    private void fillAttributeComputableOnFormScriptInfo(AbstractAttributeInfo attrParams, MetaClass metaClass,
        String attributeFqnString)
    {
        if (attrParams.isComputableOnForm()) // если скрипт есть, то обновляем информацию о нём
        {
            addAttributeComputableOnFormScriptInfo(attrParams, metaClass, attributeFqnString);
        }
        else // иначе удаляем информацию о скрипте
        {
            removeAttributeComputableOnFormScriptInfo(attrParams);
        }
    }

    /**
     * Заполняет данными о скрипте для вычисления по умолчанию.
     *
     * @param attrParams
     *            параметры атрибута
     * @param metaClassFqn
     *            fqn класса сущности, которому принадлежит атрибут
     * @param attributeFqnString
     *            строковое представление fqn аттрибута
     */
    private void fillAttributeScriptForDefaultInfo(String attributeFqnString, AbstractAttributeInfo attrParams,
        ClassFqn metaClassFqn)
    {
        // TRUE.equals treats a null flag as false, so the info is removed rather than causing an
        // unboxing failure.
        if (TRUE.equals(attrParams.isDefaultByScript())) // если скрипт есть, то обновляем информацию о нём
        {
            addAttributeScriptForDefaultInfo(attrParams, metaClassFqn, attributeFqnString);
        }
        else // иначе удаляем информацию о скрипте
        {
            removeAttributeScriptForDefaultInfo(attrParams);
        }
    }

    /**
     * Заполняет данными о скрипте для фильтрации.
     *
     * @param attrParams
     *            параметры атрибута
     * @param metaClassFqn
     *            fqn класса сущности, которому принадлежит атрибут
     * @param attributeFqnString
     *            строковое представление fqn аттрибута
     */
    private void fillAttributeScriptForFiltrationInfo(AbstractAttributeInfo attrParams, ClassFqn metaClassFqn,
        String attributeFqnString)
    {
        if (attrParams.isFilteredByScript()) // если скрипт есть, то обновляем информацию о нём
        {
            addAttributeScriptForFiltrationInfo(attrParams, metaClassFqn, attributeFqnString);
        }
        else // иначе удаляем информацию о скрипте
        {
            removeAttributeScriptForFiltrationInfo(attrParams);
        }
    }

    /**
     * Заполняет данными о скрипте для вычисляемого атрибута.
     *
     * @param metaClass
     *            класс сущности, которому принадлежит атрибут
     * @param attrParams
     *            параметры атрибута
     * @param attributeFqnString
     *            строковое представление fqn аттрибута
     */
    private void fillAttributeScriptInfo(MetaClass metaClass, AbstractAttributeInfo attrParams, String attributeFqnString)
    {
        // Besides the computable flag, this also requires a non-blank script. A computable
        // attribute with a blank script therefore loses its info and entry.
        if (attrParams.isComputable() && !isEmptyTrim(attrParams.getScript())) // если скрипт есть, то обновляем
                                                                               // информацию о нём
        {
            addAttributeScriptInfo(metaClass, attrParams, attributeFqnString);
        }
        else // иначе удаляем информацию о скрипте
        {
            removeInfoFromCache(attrParams.getScriptInfo());
            attrParams.setScriptInfo(null);
        }
    }

    /**
     * Внутренняя операция для добавления в кэш информации о скриптах, которые есть в действиях WF. Идентификаторы
     * скриптов также проставляются на экземпляры скриптов.
     */
    private void processWfAction(WfAction wfAction, State state, boolean isPre, ClassFqn fqn)
    {
        for (Property property : wfAction.getProperty())
        {
            if (SCRIPT_PROPERTY_NAME.equals(property.getCode()))
            {
                String value = (String)property.getValue();
                if (!isEmpty(value))
                {
                    ScriptCategory category = isPre ? WorkflowCategory.PREACTION : WorkflowCategory.POSTACTION;
                    // Import always passes a null info, so every workflow script loaded this way
                    // gets a fresh number.
                    ScriptInfo info = createWorkflowInfo(state.getCode(), value, null, category, fqn);
                    wfAction.setScriptInfo(info);
                }
            }
        }
    }

    /**
     * Внутренняя операция для добавления в кэш информации о скриптах, которые есть в условиях WF. Идентификаторы
     * скриптов также проставляются на экземпляры скриптов.
     */
    private void processWfCondition(WfCondition wfCondition, State state, boolean isPre, ClassFqn fqn)
    {
        for (Property property : wfCondition.getProperty())
        {
            if (SCRIPT_PROPERTY_NAME.equals(property.getCode()))
            {
                String value = (String)property.getValue();
                if (!isEmpty(value))
                {
                    ScriptCategory category = isPre ? WorkflowCategory.PRECONDITION
                            : WorkflowCategory.POSTCONDITION;
                    ScriptInfo info = createWorkflowInfo(state.getCode(), value, null, category, fqn);
                    wfCondition.setScriptInfo(info);
                }
            }
        }
    }

    /**
     * Пересчитывает информацию о заданном скрипте роли при заданной категории
     */
    private ScriptInfo recalcScriptInfo(String newScript, RoleCategories category, RoleImpl role)
    {
        ScriptInfo info = extractRoleScriptInfoByCategory(category, role);
        // A non-blank script reuses the role's current info, which keeps its number, or creates
        // one. A blank script removes the old entry and returns null. If there was no info, it
        // returns the existing null.
        if (!isEmptyTrim(newScript))
        {
            info = createRoleScriptInfo(role, category, newScript);
        }
        else if (info != null)
        {
            removeInfoFromCache(info);
            info = null;
        }
        return info;
    }

    /**
     * Удаляет из кэша информацию об удалённой клетке
     *
     * @param accessMatrix
     *            рассматриваемая матрица прав
     * @param key
     *            ключ удаляемой клетки
     */
    private void removeAccessMatrixKeyInfo(AccessMatrixImpl accessMatrix, AccessMatrix.Key key)
    {
        ScriptInfo scriptInfo = accessMatrix.getScriptInfo(key);
        if (scriptInfo != null)
        {
            removeInfoFromCache(scriptInfo);
        }
        // Script info and the declared script are removed from the matrix even when no info was
        // cached, so the cell leaves no trace.
        accessMatrix.removeScriptInfo(key);
        accessMatrix.removeDeclaredScript(key);
    }

    /**
     * Удаляет данные о скрипте обработчика оповещений.
     *
     * @param newRule
     *            обработчик оповещений, для которого нужно удалить информацию о скрипте.
     * @param oldScriptInfo
     *            информация о скрипте, которую необходимо удалить
     */
    private void removeAlertProcessorRuleInfo(AlertProcessorRule newRule, ScriptInfo oldScriptInfo)
    {
        newRule.setScriptInfo(null);
        removeInfoFromCache(oldScriptInfo);
    }

    /**
     * Удаляет из кэша данные о скрипте для вычисления значения атрибута на форме.
     *
     * @param attrParams
     *            параметры атрибута
     */
    private void removeAttributeComputableOnFormScriptInfo(AbstractAttributeInfo attrParams)
    {
        removeInfoFromCache(attrParams.getComputableOnFormScriptInfo());
        attrParams.setComputableOnFormScriptInfo(null);
    }

    /**
     * Удаляет из кэша данные о скрипте для вычисления по умолчанию.
     *
     * @param attrParams
     *            параметры атрибута
     */
    private void removeAttributeScriptForDefaultInfo(AbstractAttributeInfo attrParams)
    {
        removeInfoFromCache(attrParams.getScriptForDefaultInfo());
        attrParams.setScriptForDefaultInfo(null);
    }

    /**
     * Удаляет из кэша данные о скрипте для фильтрации.
     *
     * @param attrParams
     *            параметры атрибута
     */
    private void removeAttributeScriptForFiltrationInfo(AbstractAttributeInfo attrParams)
    {
        removeInfoFromCache(attrParams.getScriptForFiltrationInfo());
        attrParams.setScriptForFiltrationInfo(null);
    }

    /**
     * Удаляет из кэша данные о скрипте для вычисляемого атрибута.
     *
     * @param attrParams
     *            параметры атрибута
     */
    private void removeAttributeScriptInfo(AbstractAttributeInfo attrParams)
    {
        removeInfoFromCache(attrParams.getScriptInfo());
        attrParams.setScriptInfo(null);
    }

    /**
     * Удаляет информацию о скрипте из кэша, если он там есть.
     */
    private void removeFromCache(Object obj)
    {
        // Objects that do not implement HasScript are ignored, so callers can pass any action or
        // condition.
        if (obj instanceof HasScript)
        {
            removeInfoFromCache(((HasScript)obj).getScriptInfo());
        }
    }

}
