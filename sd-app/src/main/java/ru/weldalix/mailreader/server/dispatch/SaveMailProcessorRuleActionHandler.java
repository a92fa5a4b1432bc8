/*
 * Saves a mail-processing rule and keeps a version chain whenever the rule's script changes. A
 * rule with a blank code is new and gets a generated code as version 1. An edit that keeps the
 * script rewrites the current version in place. An edit that changes the script retires the
 * current version, which is disabled, marked old and given a version suffix on its title. The edit
 * is then stored as a new version under a new code, and receive-mail scheduler tasks are moved
 * from the old code to it. Every path records the change in the mail settings log.
 */
package ru.weldalix.mailreader.server.dispatch;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MailSettingsLogService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.commons.shared.utils.UUIDGetter;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.mailreader.shared.dispatch.GetMailProcessorRuleAction;
import ru.weldalix.mailreader.shared.dispatch.ReceiveMailTaskFilterByProcessor;
import ru.weldalix.mailreader.shared.dispatch.SaveMailProcessorRuleAction;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.mail.MailUtils;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.GetSchedulerTasksAction;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.GetSchedulerTasksResponse;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.SaveSchedulerTaskAction;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Обработчик по сохранению правил для обработки Email
 */
@Component
public class SaveMailProcessorRuleActionHandler extends
        TransactionalActionHandler<SaveMailProcessorRuleAction, SimpleResult<MailProcessorRule>>
{
    /**
     * Логгер
     */
    protected static final Logger _log = LoggerFactory.getLogger(SaveInboundMailServerConfigActionHandler.class);

    @Inject
    private MetaStorageService metaStorage;

    @Inject
    private MailUtils mailUtils;

    @Inject
    private Dispatch dispatch;

    @Inject
    private MessageFacade messages;

    @Inject
    private MailSettingsLogService log;

    @Inject
    private MetainfoModification metainfoModification;

    @Inject
    private ScriptInfoCacheService cacheService;

    /**
     * Конструктор
     */
    public SaveMailProcessorRuleActionHandler()
    {
        super(SaveMailProcessorRuleAction.class);
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public SimpleResult<MailProcessorRule> executeInTransaction(SaveMailProcessorRuleAction action,
            ExecutionContext context)
            throws DispatchException
    {
        metainfoModification.modify();
        MailProcessorRule rule = action.getMailProcessorRule();
        String code = rule.getCode();
        if (StringUtilities.isEmpty(code))
        {
            code = UUIDGetter.get();
            // Registers the script info for the new code in the cache before the rule is saved.
            cacheService.addMailProcessorRuleInfo(rule, code);
            // Passes the new code twice with version 1. The versioned branch below passes the
            // chain's first-version code and the old version plus one in the same positions.
            mailUtils.setRulePropertiesAndSave(rule, code, code, 1);
            log.mailProcessorRuleAdd(rule);
            return new SimpleResult<>(rule);
        }
        else
        {
            // Resolves the current version of the chain, even when the edited rule was loaded from
            // an old version.
            MailProcessorRule oldRule = getPreviousVersion(rule);
            MapProperties oldProperties = log.getMailProcessorRuleInfo(oldRule);
            // An unchanged script means no new version: the rule takes over the current version's
            // code, version number and creation date. So editing an old version still overwrites
            // the current one.
            if (oldRule.getScript().equals(rule.getScript()))
            {
                rule.setCode(oldRule.getCode());
                rule.setVersion(oldRule.getVersion());
                rule.setCreationDate(oldRule.getCreationDate());
                metaStorage.save(rule, "mailProcessorRule", rule.getCode());
                log.mailProcessorRuleEdit(rule, oldProperties);
                return new SimpleResult<>(rule);
            }
            oldRule.setEnabled(false);
            oldRule.setOldVersion(true);
            alterTitle(oldRule);
            // When the retired version has no first-version code, the edited rule's code is used.
            // The new version below then inherits a chain id from it.
            String parentVersionCode = oldRule.getFirstVersionCode();
            if (StringUtilities.isEmptyTrim(parentVersionCode))
                oldRule.setFirstVersionCode(code);

            metaStorage.save(oldRule, "mailProcessorRule", oldRule.getCode());

            // Tasks are looked up by the old code before the new code is generated. After the loop
            // below, every task found points at the new version.
            List<ReceiveMailTask> tasks = (List)dispatch.execute(
                    new GetSchedulerTasksAction().addFilters(new ReceiveMailTaskFilterByProcessor(oldRule.getCode())))
                    .get();
            code = UUIDGetter.get();
            cacheService.addMailProcessorRuleInfo(rule, oldRule, code);
            // The new version number is the retired one plus one: retiring version 2 gives version
            // 3, in the same chain.
            mailUtils.setRulePropertiesAndSave(rule, code, oldRule.getFirstVersionCode(), oldRule.getVersion() + 1);
            for (ReceiveMailTask task : tasks)
            {
                // Each task is saved again through the dispatcher with the new code, so scheduled
                // mail receiving uses the new version.
                task.setMailProcessorCode(code);
                dispatch.execute(new SaveSchedulerTaskAction(task));
            }
            log.mailProcessorRuleEdit(rule, oldProperties);
            return new SimpleResult<>(rule);

        }
    }

    /**
     * Appends " (", the "ruleVersion" message for the rule's version and ")" to every localized
     * title, using each title's own language. A title at version 2 gets the version-2 message in
     * parentheses.
     */
    private void alterTitle(MailProcessorRule oldRule)
    {
        Collection<LocalizedString> titles = oldRule.getTitle_2();
        for (LocalizedString title : titles)
        {
            title.setValue(title.getValue() + " ("
                    + messages.getMessage("ruleVersion", new Locale(title.getLang()), oldRule.getVersion()) + ")");
        }

    }

    /**
     * Returns the current version of the rule's chain. A lookup by the rule's own code returns
     * that entry when it exists and is not old. Otherwise the rule is treated as an old version,
     * and the current version is fetched through GetMailProcessorRuleAction with old versions
     * excluded. The first element of that result is used, so at least one current version must
     * exist.
     */
    private MailProcessorRule getPreviousVersion(MailProcessorRule rule)
            throws DispatchException
    {
        String code = rule.getCode();
        //если получаем правило по uuid из текущей версии, то оно и будет былой версией
        MailProcessorRule oldRule = metaStorage.get("mailProcessorRule", code);
        if (oldRule != null && !oldRule.isOldVersion())
            return oldRule;
        //а если получаем правило по uuid из старой версии, то получаем текущую
        return dispatch.execute(new GetMailProcessorRuleAction(rule.getFirstVersionCode()).inculeOldVersions(false))
                .get().get(0);
    }
}
