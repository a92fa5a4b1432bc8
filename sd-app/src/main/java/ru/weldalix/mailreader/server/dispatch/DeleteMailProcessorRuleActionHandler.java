/*
 * Deletes a mail processor rule for an administrator, provided no receive-mail scheduler task uses
 * the rule's code. Every stored old version that shares its first-version code is deleted with it.
 * The rule's script info is evicted from the script cache first. Old versions are found by
 * filtering all "mailProcessorRule" entries in meta storage and are removed one by one before the
 * rule itself; the deletion is then logged. If any task uses the rule, the handler throws a
 * localized error listing the titles of those tasks.
 */
package ru.weldalix.mailreader.server.dispatch;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MailSettingsLogService;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.mailreader.shared.dispatch.DeleteMailProcessorRuleAction;
import ru.weldalix.mailreader.shared.dispatch.ReceiveMailTaskFilterByProcessor;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.GetSchedulerTasksAction;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.GetSchedulerTasksResponse;

/**
 * Хэндлер для {@link DeleteMailProcessorRuleAction}
 * 
 */
@Component
public class DeleteMailProcessorRuleActionHandler
        extends TransactionalActionHandler<DeleteMailProcessorRuleAction, EmptyResult>
{
    protected static final Logger _log = LoggerFactory.getLogger(DeleteMailProcessorRuleActionHandler.class);

    @Inject
    private MetaStorageService metaStorage;
    @Inject
    private Dispatch dispatch;
    @Inject
    private MessageFacade messages;
    @Inject
	private I18nUtil i18nUtil;
    @Inject
    private MailSettingsLogService log;
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private ScriptInfoCacheService cacheService;

    public DeleteMailProcessorRuleActionHandler()
    {
        super(DeleteMailProcessorRuleAction.class);
    }

    @Override
    public EmptyResult executeInTransaction(DeleteMailProcessorRuleAction action, ExecutionContext context)
            throws DispatchException
    {
    	AdminChecker.check();
        metainfoModification.modify();
        MailProcessorRule mailProcRule = action.getMailProcessorRule();
        // This runs before the task check, so the cache entry is dropped even when the rule turns
        // out to be in use and the handler throws.
        cacheService.removeInfoFromCache(mailProcRule.getScriptInfo());

        // Tasks are matched on the current rule's code only; the codes of older versions are not
        // checked here.
        List<ReceiveMailTask> tasks = (List)dispatch.execute(new GetSchedulerTasksAction()
            .addFilters(new ReceiveMailTaskFilterByProcessor(mailProcRule.getCode()))).get();
        if (tasks.isEmpty())
        {
            Collection<MailProcessorRule> allProcessors = metaStorage.get("mailProcessorRule");
            // Guava's Collections2.filter returns a live filtered view rather than a copy, so the
            // predicate runs as the loop below iterates.
            allProcessors = Collections2.filter(allProcessors, new Predicate<MailProcessorRule>(){

                @Override
                public boolean apply(MailProcessorRule input)
                {
                    // Admits only entries flagged as old versions whose first-version code equals
                    // the deleted rule's. For example, deleting rule "r3" with first-version code
                    // "r1" also removes old versions "r1" and "r2" if both carry "r1".
                    return input.isOldVersion() && input.getFirstVersionCode().equals(mailProcRule.getFirstVersionCode());
                }
            });
            for (MailProcessorRule rule : allProcessors)
            {
                metaStorage.remove("mailProcessorRule",rule.getCode());
            }
            // Removed by its own code after the old versions, because the filter admits only
            // entries flagged as old.
            metaStorage.remove("mailProcessorRule",mailProcRule.getCode());
            // The log entry uses the rule object carried by the action, after its storage entry is
            // gone.
            log.mailProcessorRuleDelete(mailProcRule);
            return EmptyResult.instance;
        }
        // All blocking tasks are named: each title is read through the i18n title extractor and
        // the titles are joined into one string.
        throw new FxException(messages.getMessage("MailProcessorRule.cantDeleteHasTask",
            StringUtilities.join(tasks, i18nUtil.getTitleExtractor())), true);
    }
}
