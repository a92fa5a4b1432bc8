/*
 * Gives a sequential number to each stored script that has text, across every module's metainfo:
 * user attributes and attribute overrides, role properties and access-matrix permissions, workflow
 * actions and conditions, event actions, timers, scheduler tasks, mail processor rules, report
 * templates, alert rules and the CTI configuration XML. migrate runs all steps inside one Runnable
 * passed to TransactionRunner.run. Most steps load one storage type with MetaStorageService.get,
 * attach a ScriptInfo from generateNewScriptInfo and save each object back. All steps draw from
 * the shared counter field, so numbers are unique across modules and follow the call order.
 * Afterwards the last number handed out is inserted into tbl_sys_sequence under 'script-number'.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.core.shared.timer.definition.ScriptTimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.metainfo.server.spi.store.Attribute;
import ru.weldalix.metainfo.server.spi.store.AttributeOverride;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.Property;
import ru.weldalix.metainfo.server.spi.store.State;
import ru.weldalix.metainfo.server.spi.store.UserAttribute;
import ru.weldalix.metainfo.server.spi.store.WfAction;
import ru.weldalix.metainfo.server.spi.store.WfCondition;
import ru.weldalix.metainfo.server.spi.store.Workflow;
import ru.weldalix.metainfo.server.spi.store.sec.AccessMatrix;
import ru.weldalix.metainfo.server.spi.store.sec.AccessMatrixElement;
import ru.weldalix.metainfo.server.spi.store.sec.Role;
import ru.weldalix.metainfo.server.spi.store.sec.SecDomain;
import ru.weldalix.metainfo.shared.eventaction.Action;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventActionContainer;
import ru.weldalix.metainfo.shared.eventaction.NotificationEventAction;
import ru.weldalix.metainfo.shared.eventaction.ScriptActionCondition;
import ru.weldalix.metainfo.shared.eventaction.ScriptEventAction;
import ru.weldalix.metainfo.shared.scheduler.ExecuteScriptTask;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTaskContainer;
import ru.weldalix.migration.server.JavaMigrationScript;
import ru.weldalix.monitoring.shared.AlertProcessorRule;
import ru.weldalix.reports.shared.ReportTemplate;
import ru.weldalix.reports.shared.ReportTemplatesContainer;

/**
 * Миграция, присваивающая номера скриптам из каждого модуля приложения
 */
public class V4_4_11_0__NSDPRD3764 extends JavaMigrationScript
{
    private static final Logger LOG = LoggerFactory.getLogger(V4_4_11_0__NSDPRD3764.class);
    @Inject
    private MetaStorageService metaStorageService;
    /**
     * Last number handed out. It starts at 0, so the first script gets 1. Every step of the
     * Runnable increments it, and its final value is what the sequence row stores.
     */
    private int counter = 0;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        // The sequence insert below comes after run returns, so it sees the counter left by all
        // ten steps.
        TransactionRunner.run(new Runnable()
        {
            @Override
            public void run()
            {
                // Numbers are given in this call order. For example, with three attribute scripts
                // and one role script, the attributes get 1 to 3 and the role gets 4.
                // migrateAttributes and migrateWorkflow each load and save the "metaClass" objects
                // separately, so the second sees whatever the first saved.
                migrateAttributes();
                migrateRoles();
                migrateWorkflow();
                migrateEventActions();
                migrateTimers();
                migtateSchedulerTasks();
                migrateMailProcessors();
                migrateReportTemplates();
                migrateMonitoring();
                migrateCti();
            }

            // For each metaclass, user attributes and attribute overrides get one ScriptInfo per
            // script kind whose text is not blank. The four kinds are computable-on-form, main,
            // default and filtration. isEmptyTrim is used, so a script made only of spaces gets no
            // number.
            private void migrateAttributes()
            {
                String type = "metaClass";
                try
                {
                    Collection<MetainfoClass> metaClasses = metaStorageService.get(type);
                    for (MetainfoClass metainfoClass : metaClasses)
                    {
                        MetaClass metaClass = metainfoClass.getClazz();
                        List<Attribute> attrs = metaClass.getAttribute();
                        for (Attribute attr : attrs)
                        {
                            // Only UserAttribute carries these script getters, so other Attribute
                            // subclasses are passed over.
                            if (attr instanceof UserAttribute)
                            {
                                UserAttribute userAttr = (UserAttribute)attr;
                                if (!StringUtilities.isEmptyTrim(userAttr.getComputableOnFormScript()))
                                    userAttr.setComputableOnFormScriptInfo(generateNewScriptInfo());
                                if (!StringUtilities.isEmptyTrim(userAttr.getScript()))
                                    userAttr.setScriptInfo(generateNewScriptInfo());
                                if (!StringUtilities.isEmptyTrim(userAttr.getScriptForDefault()))
                                    userAttr.setScriptForDefaultInfo(generateNewScriptInfo());
                                if (!StringUtilities.isEmptyTrim(userAttr.getScriptForFiltration()))
                                    userAttr.setScriptForFiltrationInfo(generateNewScriptInfo());
                            }
                        }
                        List<AttributeOverride> overrides = metaClass.getAttributeOverride();
                        for (AttributeOverride attr : overrides)
                        {
                            if (!StringUtilities.isEmptyTrim(attr.getComputableOnFormScript()))
                                attr.setComputableOnFormScriptInfo(generateNewScriptInfo());
                            if (!StringUtilities.isEmptyTrim(attr.getScript()))
                                attr.setScriptInfo(generateNewScriptInfo());
                            if (!StringUtilities.isEmptyTrim(attr.getScriptForDefault()))
                                attr.setScriptForDefaultInfo(generateNewScriptInfo());
                            if (!StringUtilities.isEmptyTrim(attr.getScriptForFiltration()))
                                attr.setScriptForFiltrationInfo(generateNewScriptInfo());
                        }
                        // Every class is saved under its fqn string, whether or not any script was
                        // numbered.
                        metaStorageService.save(metainfoClass, type, metaClass.getFqn().toString());
                    }
                }
                catch (MetaStorageException e)
                {
                    // The exception ends the loop for this type only. Classes saved before it stay
                    // saved, and the following steps still run.
                    LOG.warn("Some metainfo is missing.", e);
                }
            }

            // The CTI configuration is read as a serialized XML string under type "CtiConfig" and
            // code "single", so it is edited as a DOM tree rather than as an object. XML, XPath
            // and transform errors are wrapped in FxException and thrown out of this method. A
            // MetaStorageException is only logged.
            private void migrateCti()
            {
                String type = "CtiConfig";
                String code = "single";
                try
                {
                    String ctiConf = metaStorageService.getSerialized(type, code);
                    try
                    {
                        Document confDoc = XmlUtils.getDocumentWithoutValidating(IOUtils.toInputStream(ctiConf, "UTF-8"));
                        Element docElm = confDoc.getDocumentElement();
                        XPath scriptXPath = XPathFactory.newInstance().newXPath();
                        // evaluate returns null when the document element has no
                        // callProcessingScript child, so the script is then treated as empty.
                        Node scriptNode = (Node)scriptXPath.evaluate("callProcessingScript", docElm, XPathConstants.NODE);
                        // Only the first child node's value is read. An empty callProcessingScript
                        // element has no child, so the script stays "" and nothing is written.
                        Node firstChildNode = scriptNode == null ? null : scriptNode.getFirstChild();
                        String script = "";
                        if (firstChildNode != null)
                        {
                            script = firstChildNode.getNodeValue();
                        }

                        // This uses isEmpty rather than isEmptyTrim, so a script of only spaces
                        // still counts as present here. A non-empty script also implies scriptNode
                        // is non-null, which the getNextSibling call below relies on.
                        if (!StringUtilities.isEmpty(script))
                        {
                            // Создаем число для скрипта
                            ScriptInfo info = generateNewScriptInfo();
                            // Добавляем в XML-дерево элемент <callProcessingScriptInfo><number>{id}</number></callProcessingScriptInfo>
                            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                            // The new element is built in a separate document. It must therefore
                            // go through importNode before it can be inserted into confDoc, since
                            // DOM does not let a node owned by another document be appended.
                            Document tempDoc = db.newDocument();
                            Element tempInfoElm = tempDoc.createElement("callProcessingScriptInfo");
                            Element tempNumberElm = tempDoc.createElement("number");
                            tempNumberElm.setTextContent(String.valueOf(info.getNumber()));
                            tempInfoElm.appendChild(tempNumberElm);

                            Node importedInfoElm = confDoc.importNode(tempInfoElm, true);
                            // The info element is placed directly after callProcessingScript. If
                            // that element is last, the info element is appended; otherwise it
                            // goes before whatever follows, even a whitespace text node.
                            Node nextSibling = scriptNode.getNextSibling();
                            if (nextSibling == null)
                            {
                                docElm.appendChild(importedInfoElm);
                            }
                            else
                                docElm.insertBefore(importedInfoElm, nextSibling);

                            // Сохраняем все это дело
                            Transformer transformer = TransformerFactory.newInstance().newTransformer();
                            // The XML declaration is left out and output is indented, so the
                            // stored string starts at the root element.
                            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                            StringWriter sw = new StringWriter();
                            transformer.transform(new DOMSource(confDoc), new StreamResult(sw));
                            String confString = sw.getBuffer().toString();
                            metaStorageService.saveSerialized(confString, type, code);
                        }
                    }
                    catch (SAXException | IOException | XPathExpressionException | TransformerFactoryConfigurationError | TransformerException | ParserConfigurationException e)
                    {
                        // Wrapping in FxException lets these checked errors leave the Runnable's
                        // run, which cannot declare them.
                        throw new FxException(e);
                    }
                }
                catch (MetaStorageException ex)
                {
                    LOG.warn("Some metainfo is missing.", ex);
                }
            }

            // For each event action, the action's script is numbered when the action is a
            // NotificationEventAction or a ScriptEventAction. Each ScriptActionCondition with
            // script text is numbered too. The container is then saved under the event action's
            // code.
            private void migrateEventActions()
            {
                String type = "eventAction";
                try
                {
                    Collection<EventActionContainer> eventActions = metaStorageService.get(type);
                    for (EventActionContainer eventActionContainer : eventActions)
                    {
                        EventAction eventAction = eventActionContainer.getEventAction();
                        Action action = eventAction.getAction();
                        if (action instanceof NotificationEventAction)
                        {
                            NotificationEventAction notificationAction = (NotificationEventAction)action;
                            if (!StringUtilities.isEmpty(notificationAction.getScript()))
                                notificationAction.setScriptInfo(generateNewScriptInfo());
                        }
                        // This is a separate if rather than an else, so every action is tested
                        // against both types.
                        if (action instanceof ScriptEventAction)
                        {
                            ScriptEventAction scriptAction = (ScriptEventAction)action;
                            if (!StringUtilities.isEmpty(scriptAction.getScript()))
                                scriptAction.setScriptInfo(generateNewScriptInfo());
                        }
                        List<ActionCondition> conditions = eventAction.getConditions();
                        for (ActionCondition condition : conditions)
                        {
                            if (condition instanceof ScriptActionCondition)
                            {
                                ScriptActionCondition scriptCondition = (ScriptActionCondition)condition;
                                if (!StringUtilities.isEmpty(scriptCondition.getScript()))
                                    scriptCondition.setScriptInfo(generateNewScriptInfo());
                            }
                        }
                        metaStorageService.save(eventActionContainer, type, eventAction.getCode());
                    }
                }
                catch (MetaStorageException e)
                {
                    LOG.warn("Some metainfo is missing.", e);
                }
            }

            // Here emptiness is judged on the Script object with Script.isEmpty, not on a string.
            // Every rule is saved under its code.
            private void migrateMailProcessors()
            {
                String type = "mailProcessorRule";
                try
                {
                    Collection<MailProcessorRule> mailProcessors = metaStorageService.get(type);
                    for (MailProcessorRule mailProcessorRule : mailProcessors)
                    {
                        if (!Script.isEmpty(mailProcessorRule.getScript()))
                            mailProcessorRule.setScriptInfo(generateNewScriptInfo());
                        metaStorageService.save(mailProcessorRule, type, mailProcessorRule.getCode());
                    }
                }
                catch (MetaStorageException e)
                {
                    LOG.warn("Some metainfo is missing.", e);
                }
            }

            // This is the only step that checks the loaded collection for null. Every alert rule
            // is saved under the fixed code "singleRule", so when several rules are returned, each
            // save goes to that same code.
            private void migrateMonitoring()
            {
                String type = "alertProcessorRule";
                try
                {
                    Collection<AlertProcessorRule> alertRules = metaStorageService.get(type);
                    if (alertRules != null)
                    {
                        for (AlertProcessorRule alertProcessorRule : alertRules)
                        {
                            if (!StringUtilities.isEmpty(alertProcessorRule.getScript()))
                                alertProcessorRule.setScriptInfo(generateNewScriptInfo());
                            metaStorageService.save(alertProcessorRule, type, "singleRule");
                        }
                    }
                }
                catch (MetaStorageException ex)
                {
                    LOG.warn("Some metainfo is missing.", ex);
                }

            }

            // save is called once per template, each time writing the whole container under that
            // template's code. A container with two templates is therefore saved twice, under two
            // codes. A container with no templates is not saved at all.
            private void migrateReportTemplates()
            {
                String type = "report-templates-container-2";
                try
                {
                    Collection<ReportTemplatesContainer> reportTemplateContainers = metaStorageService.get(type);
                    for (ReportTemplatesContainer reportTemplatesContainer : reportTemplateContainers)
                    {
                        ArrayList<ReportTemplate> templates = reportTemplatesContainer.getTemplates();
                        for (ReportTemplate template : templates)
                        {
                            if (!Script.isEmpty(template.getScript()))
                                template.setScriptInfo(generateNewScriptInfo());
                            metaStorageService.save(reportTemplatesContainer, type, template.getCode());
                        }
                    }
                }
                catch (MetaStorageException e)
                {
                    LOG.warn("Some metainfo is missing.", e);
                }
            }

            // A role keeps its scripts as properties with the codes "script", "ownersScript" and
            // "listFilterScript". These map to the access, owners and list-filter ScriptInfo. If a
            // code appears twice with text, each occurrence uses up a number and the later one
            // replaces the earlier on the role. After the roles, permission scripts in the
            // domain's access matrix are numbered, and the domain is saved under its code.
            private void migrateRoles()
            {
                String type = "SecDomain";
                try
                {
                    Collection<SecDomain> domains = metaStorageService.get(type);
                    for (SecDomain secDomain : domains)
                    {
                        List<Role> roles = secDomain.getRoles();
                        for (Role role : roles)
                        {
                            List<Property> props = role.getProperties();
                            for (Property property : props)
                            {
                                // The property value is cast to CharSequence, so this expects
                                // script properties to hold string values.
                                if ("script".equals(property.getCode()))
                                    if (!StringUtilities.isEmpty((CharSequence)property.getValue()))
                                        role.setAccessScriptInfo(generateNewScriptInfo());
                                if ("ownersScript".equals(property.getCode()))
                                    if (!StringUtilities.isEmpty((CharSequence)property.getValue()))
                                        role.setOwnersScriptInfo(generateNewScriptInfo());
                                if ("listFilterScript".equals(property.getCode()))
                                    if (!StringUtilities.isEmpty((CharSequence)property.getValue()))
                                        role.setListFilterScriptInfo(generateNewScriptInfo());
                            }
                        }
                        // A domain may have no access matrix, and a permission may have no Script.
                        // Both cases are skipped without using a number.
                        AccessMatrix matrix = secDomain.getAccessMatrix();
                        if (matrix != null)
                        {
                            List<AccessMatrixElement> permissions = matrix.getPermission();
                            for (AccessMatrixElement permission : permissions)
                            {
                                Script script = permission.getScript();
                                if (script != null)
                                {
                                    if (!StringUtilities.isEmpty(script.getBody()))
                                        permission.setScriptInfo(generateNewScriptInfo());
                                }
                            }
                        }

                        metaStorageService.save(secDomain, type, secDomain.getCode());
                    }
                }
                catch (MetaStorageException e)
                {
                    LOG.warn("Some metainfo is missing.", e);
                }
            }

            // Only a ScriptTimerCondition carries scripts. Its four conditions are numbered in the
            // fixed order pause, resume, start, stop, skipping any for which Script.isEmpty is
            // true. Every timer definition is saved under its code, changed or not.
            private void migrateTimers()
            {
                String type = "timerDefinition";
                try
                {
                    Collection<TimerDefinition> timerDefs = metaStorageService.get(type);
                    for (TimerDefinition timerDefinition : timerDefs)
                    {
                        TimerCondition timerCondition = timerDefinition.getTimerCondition();
                        if (timerCondition instanceof ScriptTimerCondition)
                        {
                            ScriptTimerCondition scriptCondition = (ScriptTimerCondition)timerCondition;
                            Script pauseCondition = scriptCondition.getPauseCondition();
                            if (!Script.isEmpty(pauseCondition))
                                scriptCondition.setPauseConditionInfo(generateNewScriptInfo());
                            Script resumeContition = scriptCondition.getResumeCondition();
                            if (!Script.isEmpty(resumeContition))
                                scriptCondition.setResumeConditionInfo(generateNewScriptInfo());
                            Script startCondition = scriptCondition.getStartCondition();
                            if (!Script.isEmpty(startCondition))
                                scriptCondition.setStartConditionInfo(generateNewScriptInfo());
                            Script stopCondition = scriptCondition.getStopCondition();
                            if (!Script.isEmpty(stopCondition))
                                scriptCondition.setStopConditionInfo(generateNewScriptInfo());
                        }
                        metaStorageService.save(timerDefinition, type, timerDefinition.getCode());
                    }
                }
                catch (MetaStorageException e)
                {
                    LOG.warn("Some metainfo is missing.", e);
                }
            }

            // Workflow scripts are numbered per state in this order: post actions, pre actions,
            // post conditions, pre conditions. Classes without a workflow are still saved under
            // their fqn.
            private void migrateWorkflow()
            {
                String type = "metaClass";
                try
                {
                    Collection<MetainfoClass> metaClasses = metaStorageService.get(type);
                    for (MetainfoClass metainfoClass : metaClasses)
                    {
                        MetaClass metaClass = metainfoClass.getClazz();
                        Workflow wf = metaClass.getWorkflow();
                        if (wf != null)
                        {
                            List<State> states = wf.getState();
                            for (State state : states)
                            {
                                for (WfAction wfAction : state.getPostAction())
                                {
                                    processWfAction(wfAction);
                                }
                                for (WfAction wfAction : state.getPreAction())
                                {
                                    processWfAction(wfAction);
                                }
                                for (WfCondition wfCondition : state.getPostCondition())
                                {
                                    processWfCondition(wfCondition);
                                }
                                for (WfCondition wfCondition : state.getPreCondition())
                                {
                                    processWfCondition(wfCondition);
                                }
                            }
                        }
                        metaStorageService.save(metainfoClass, type, metaClass.getFqn().toString());
                    }
                }
                catch (MetaStorageException e)
                {
                    LOG.warn("Some metainfo is missing.", e);
                }
            }

            // Only an ExecuteScriptTask has a script. Every task container is still saved, under
            // the task's code.
            private void migtateSchedulerTasks()
            {
                String type = "schedulerTask";
                try
                {
                    Collection<SchedulerTaskContainer> taskContainers = metaStorageService.get(type);
                    for (SchedulerTaskContainer taskContainer : taskContainers)
                    {
                        SchedulerTask task = taskContainer.getSchedulerTask();
                        if (task instanceof ExecuteScriptTask)
                        {
                            ExecuteScriptTask scriptTask = (ExecuteScriptTask)task;
                            if (!StringUtilities.isEmpty(scriptTask.getScript()))
                                scriptTask.setScriptInfo(generateNewScriptInfo());
                        }
                        metaStorageService.save(taskContainer, type, task.getCode());
                    }
                }
                catch (MetaStorageException e)
                {
                    LOG.warn("Some metainfo is missing.", e);
                }
            }

            // This scans the action's properties for code "script" and casts the value to String.
            // A non-empty value assigns the action's ScriptInfo, and each further match with text
            // uses another number.
            private void processWfAction(WfAction wfAction)
            {
                for (Property property : wfAction.getProperty())
                {
                    if ("script".equals(property.getCode()))
                    {
                        String value = (String)property.getValue();
                        if (!StringUtilities.isEmpty(value))
                            wfAction.setScriptInfo(generateNewScriptInfo());
                    }
                }
            }

            // This works the same way as processWfAction, but for conditions.
            private void processWfCondition(WfCondition wfCondition)
            {
                for (Property property : wfCondition.getProperty())
                {
                    if ("script".equals(property.getCode()))
                    {
                        String value = (String)property.getValue();
                        if (!StringUtilities.isEmpty(value))
                            wfCondition.setScriptInfo(generateNewScriptInfo());
                    }
                }
            }
        });
        // Сохраняем последнее выданное значение счетчика номеров скриптов
        try (PreparedStatement stmnt = connection.prepareStatement("INSERT  INTO tbl_sys_sequence VALUES ('script-number', 0, ?)"))
        {
            // The third column gets the last number handed out. For example, after 57 numbered
            // scripts the row holds 57.
            stmnt.setInt(1, counter);
            stmnt.executeUpdate();
        }
    }

    /**
     * The counter is incremented before it is stored, so numbers run 1, 2, 3 and so on with no
     * gaps. Every call uses up one number.
     */
    private ScriptInfo generateNewScriptInfo()
    {
        ScriptInfo info = new ScriptInfo();
        counter++;
        info.setNumber(counter);
        return info;
    }

}
