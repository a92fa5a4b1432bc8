/*
 * Returns, for an administrator, the stored inbound mail server configs that the action accepts as
 * a filter predicate, sorted by title ignoring case. Each selected config is prepared before it is
 * returned. Its password is masked unless the action asks for it. It is linked both ways with its
 * receive-mail scheduler task when one is found. Its validation properties are fetched from the
 * connection validation storage.
 */
package ru.weldalix.mailreader.server.dispatch;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.mail.ConnectionValidationResultsStorage;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.scheduler.SchedulingService;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.mailreader.shared.dispatch.GetInboundMailServerConfigAction;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;

/**
 * Хэндлер для {@link GetInboundMailServerConfigAction}
 * 
 */
@Component
public class GetInboundMailServerConfigActionHandler
        extends
            TransactionalActionHandler<GetInboundMailServerConfigAction, SimpleResult<List<InboundMailServerConfig>>>
{
    protected static final Logger _log = LoggerFactory.getLogger(GetInboundMailServerConfigActionHandler.class);

    @Inject
    MetaStorageService metaStorage;
    @Inject
    SchedulingService service;
	@Inject
	I18nUtil i18nUtil;
	@Inject
	ConnectionValidationResultsStorage connectionValidationStorage;

    public GetInboundMailServerConfigActionHandler()
    {
        super(GetInboundMailServerConfigAction.class);
    }

    @Override
    public SimpleResult<List<InboundMailServerConfig>> executeInTransaction(GetInboundMailServerConfigAction action,
            ExecutionContext context) throws DispatchException
    {
        AdminChecker.check();

		List<InboundMailServerConfig> result = Lists.newArrayList();
        Collection<InboundMailServerConfig> allServers = metaStorage.get("inboundMailServerConfig");
        // The action serves as a Guava predicate over all stored configs; the accepted ones are
        // copied into a mutable list so that it can be sorted later.
        result.addAll(Collections2.filter(allServers, action));
        for (InboundMailServerConfig serverConfig : result)
        {
            if (!action.isWithPassword())
            {
                // The password on each selected config is overwritten with a fixed mask string
                // unless isWithPassword is true.
                serverConfig.setPassword("*************");
            }
            String taskCode = serverConfig.getTaskCode();
            if (!StringUtilities.isEmpty(taskCode))
            {
                // A task code with no matching scheduler task leaves the config unlinked; the cast
                // expects the stored task to be a ReceiveMailTask.
                ReceiveMailTask mailTask = (ReceiveMailTask)service.getSchedulerTask(taskCode);
                if (null != mailTask)
                {
                    // Set in both directions, so the config refers to its task and the task refers
                    // back to this config.
                    serverConfig.setReceiveMailTask(mailTask);
                    mailTask.setMailServerConfig(serverConfig);
                }
            }
			// Runs for every selected config, whether or not a task was linked.
			connectionValidationStorage.fetchValidationProperties(serverConfig);
        }
		// Sorting comes after all per-config changes, so the case-insensitive title comparator
		// sees the final objects.
		Collections.sort(result, i18nUtil.getCaseInsensitiveTitleComparator());
        return new SimpleResult<List<InboundMailServerConfig>>(result);
    }
}
