/*
 * Records audit log entries for changes to mail settings: inbound servers, mail processing rules,
 * the outgoing server and the send parameters. The get*Info methods flatten a settings object into
 * a MapProperties snapshot of keyed values. Each edit method rebuilds that snapshot from the
 * current object, passes the old and new snapshots to the inherited getChanges, and hands the
 * resulting text to createAndSave under a category and an action code. Add and delete methods log
 * only an identifying value and build no snapshot.
 */
package ru.weldalix.admin.server.log.impl;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MailSettingsLogService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;
import ru.weldalix.metainfo.shared.elements.mail.SendMailParameters;

/**
 * Имплементация сервиса для логирования действий с настройками почты
 */
@Component
public class MailSettingsLogServiceImpl extends AdminLogServiceBase
        implements MailSettingsLogService
{
    /**
     * Returned for every category by getActionTypeCode, so all entries from this service share one
     * action-type code.
     */
    private static final String ACTION_TYPE_CODE = "mailSettingsLog.actionType";

    /**
     * Fills the inherited sets before any logging call. The three categories registered here are
     * the ones whose createAndSave calls pass an action code, such as serverAdd or ruleEdit, as
     * the second argument.
     */
    public MailSettingsLogServiceImpl()
    {
        categoriesWithActions.add("incomingMailSettings");
        categoriesWithActions.add("outgoingMailSettings");
        categoriesWithActions.add("mailRulesSettings");

        // These keys must match, character for character, the password keys put by
        // getInboundMailServerInfo and getOutgoingMailServerInfo, including the outgoinMailServer
        // prefix. A different spelling would leave the real key out of shortChangeNames.
        shortChangeNames.add("inboundMailServer.password");
        shortChangeNames.add("outgoinMailServer.password");
    }

    @Override
    public MapProperties getInboundMailServerInfo(InboundMailServerConfig config)
    {
        MapProperties properties = new MapProperties();
        // A server without a receive task is stored as an empty string rather than null, so adding
        // or removing a task is compared against empty text.
        String receiveMailTask = config.getReceiveMailTask() != null
                ? config.getReceiveMailTask().getCode()
                : "";

        properties.put("inboundMailServer.host", config.getHost());
        properties.put("inboundMailServer.port", config.getPort());
        properties.put("inboundMailServer.username", config.getUsername());
        properties.put("inboundMailServer.password", config.getPassword());
        // The protocol must be non-null, because name() is called on it directly.
        properties.put("inboundMailServer.protocol", config.getProtocol().name());
        properties.put("inboundMailServer.ssl", config.isSSL());
        properties.put("inboundMailServer.folders", config.getFolders());
        properties.put("inboundMailServer.receiveMailTask", receiveMailTask);
        properties.put("inboundMailServer.enabled", config.isEnabled());

        return properties;
    }

    @Override
    public MapProperties getMailProcessorRuleInfo(MailProcessorRule rule)
    {
        MapProperties properties = new MapProperties();

        // The title is localized before it is stored, so the snapshot holds display text and not
        // the raw localized value.
        properties.put("mailProcessorRule.title", metainfoUtils.getLocalizedValue(rule.getTitle()));
        properties.put("mailProcessorRule.script", rule.getScript());
        properties.put("mailProcessorRule.enabled", rule.isEnabled());

        return properties;
    }

    @Override
    public MapProperties getOutgoingMailServerInfo(OutgoingMailServerConfig config)
    {
        MapProperties properties = new MapProperties();

        // Keys use the outgoinMailServer prefix. Snapshots passed to outgoingMailServerEdit must
        // use the same spelling so that old and new line up key by key.
        properties.put("outgoinMailServer.host", config.getHost());
        properties.put("outgoinMailServer.port", config.getPort());
        properties.put("outgoinMailServer.username", config.getUserName());
        properties.put("outgoinMailServer.password", config.getPassword());
        // The security protocol must be non-null, since name() is called on it.
        properties.put("outgoinMailServer.securityProtocol", config.getSecurityProtocol().name());
        properties.put("outgoinMailServer.needAuth", config.isNeedAuth());
        properties.put("outgoinMailServer.enabled", config.isEnabled());

        return properties;
    }

    @Override
    public MapProperties getSendMailParametersInfo(SendMailParameters params)
    {
        MapProperties properties = new MapProperties();

        properties.put("mailParameters.feedbackAddress", params.getFeedbackAddress());
        properties.put("mailParameters.from", params.getFrom());
        properties.put("mailParameters.name", params.getName());
        properties.put("mailParameters.encoding", params.getCharacterEncoding());
        properties.put("mailParameters.transliterate", params.isTransliterateSubject());
        properties.put("mailParameters.sendAttempts", params.getSendAttempts());
        properties.put("mailParameters.resendDelay", params.getResendDelay());
        properties.put("mailParameters.messagesPerIteration", params.getMessagesPerIteration());
        properties.put("mailParameters.iterationDelay", params.getIterationDelay());
        properties.put("mailParameters.sendPartial", params.isSendPartial());
        return properties;
    }

    @Override
    public void inboundMailServerAdd(InboundMailServerConfig config)
    {
        // Only the host identifies the server in add and delete entries.
        createAndSave("incomingMailSettings", "serverAdd", config.getHost());
    }

    @Override
    public void inboundMailServerDelete(InboundMailServerConfig config)
    {
        createAndSave("incomingMailSettings", "serverDelete", config.getHost());
    }

    @Override
    public void inboundMailServerEdit(InboundMailServerConfig config, MapProperties oldProperties)
    {
        // oldProperties should be a snapshot taken with getInboundMailServerInfo before the edit.
        // The new snapshot uses the same keys, so the two can be compared entry by entry.
        MapProperties newProperties = getInboundMailServerInfo(config);

        String changes = getChanges(oldProperties, newProperties);
        createAndSave("incomingMailSettings", "serverEdit", config.getHost(), changes);
    }

    @Override
    public void mailProcessorRuleAdd(MailProcessorRule rule)
    {
        // The rule is identified by its localized title, the same text that
        // getMailProcessorRuleInfo stores under mailProcessorRule.title.
        createAndSave("mailRulesSettings", "ruleAdd", metainfoUtils.getLocalizedValue(rule.getTitle()));
    }

    @Override
    public void mailProcessorRuleDelete(MailProcessorRule rule)
    {
        createAndSave("mailRulesSettings", "ruleDelete", metainfoUtils.getLocalizedValue(rule.getTitle()));
    }

    @Override
    public void mailProcessorRuleEdit(MailProcessorRule rule, MapProperties oldProperties)
    {
        MapProperties newProperties = getMailProcessorRuleInfo(rule);

        String changes = getChanges(oldProperties, newProperties);
        createAndSave("mailRulesSettings", "ruleEdit", metainfoUtils.getLocalizedValue(rule.getTitle()), changes);
    }

    @Override
    public void outgoingMailServerEdit(OutgoingMailServerConfig config, MapProperties oldProperties)
    {
        MapProperties newProperties = getOutgoingMailServerInfo(config);

        String changes = getChanges(oldProperties, newProperties);
        // Only the changes follow the action code. The inbound server edit, by contrast, also
        // passes the host.
        createAndSave("outgoingMailSettings", "serverEdit", changes);
    }

    @Override
    public void sendMailParametersEdit(SendMailParameters params, MapProperties oldProperties)
    {
        MapProperties newProperties = getSendMailParametersInfo(params);

        String changes = getChanges(oldProperties, newProperties);
        // Shares the outgoingMailSettings category with the server edit; the paramsEdit action
        // code tells the two apart.
        createAndSave("outgoingMailSettings", "paramsEdit", changes);
    }

    @Override
    protected String getActionTypeCode(String category)
    {
        // The category argument is ignored.
        return ACTION_TYPE_CODE;
    }
}
