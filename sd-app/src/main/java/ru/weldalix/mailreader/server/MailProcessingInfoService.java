/*
 * Looks up mail settings by code: inbound server configurations and processing rules come from the
 * meta storage, and receive-mail tasks come from the scheduling service. Each lookup scans the
 * whole collection for the first entry whose code equals the argument, and returns null when no
 * entry matches. The server lookup also masks the password and links the configuration and its
 * scheduler task to each other.
 */
package ru.weldalix.mailreader.server;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.scheduler.SchedulingService;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

/**
 * Загрузчик конфигураций почтовых серверов, правил обработки и задач шедулера получения почты
 */
@Component
public class MailProcessingInfoService
{
	@Inject
	private SchedulingService schedulingService;
	@Inject
	private MetaStorageService metaStorage;

	/**
	 * Получение конфигурации входящего почтового сервера
	 * @param code - код конфигурации сервера
	 */
	public InboundMailServerConfig getInboundMailServerConfig(String code)
	{
		// This key must match the storage type that MailreaderBeansConfig sets on the server
		// configuration serializer.
		Collection<InboundMailServerConfig> allServers = metaStorage.get("inboundMailServerConfig");
		// Iterables.find with a null default returns null when no code matches, instead of
		// throwing.
		InboundMailServerConfig serverConfig = Iterables.find(allServers,
				new Predicate<InboundMailServerConfig>()
				{
					@Override
					public boolean apply(InboundMailServerConfig config)
					{
						return config.getCode().equals(code);
					}
				},
				null);
		if (serverConfig == null)
		{
			return null;
		}
		// The mask is written into the returned object itself, before that object is linked to a
		// task.
		serverConfig.setPassword("*************"); // скрываем пароль

		String taskCode = serverConfig.getTaskCode();
		if (!StringUtilities.isEmpty(taskCode))
		{
			// The task stored under the configuration's task code is cast to ReceiveMailTask. A
			// blank task code or a missing task leaves the configuration unlinked.
			ReceiveMailTask mailTask = (ReceiveMailTask)schedulingService.getSchedulerTask(taskCode);
			if (null != mailTask)
			{
				serverConfig.setReceiveMailTask(mailTask);
				mailTask.setMailServerConfig(serverConfig);
			}
		}
		return serverConfig;
	}

	/**
	 * Получение правила обработки
	 * @param code - код правила обработки
	 */
	public MailProcessorRule getMailProcessorRule(String code)
	{
		Collection<MailProcessorRule> allProcessorRules = metaStorage.get("mailProcessorRule");
		MailProcessorRule rule = Iterables.find(allProcessorRules,
				new Predicate<MailProcessorRule>()
				{
					@Override
					public boolean apply(MailProcessorRule rule)
					{
						return rule.getCode().equals(code);
					}
				},
				null);
		return rule;
	}

	/**
	 * Получение таска обработки письма шедулера
	 * @param code - код задачи шедулера
	 */
	public SchedulerTask getReceiveMailTask(String code)
	{
		// Searches every scheduler task, not only receive-mail tasks.
		Collection<SchedulerTask> tasks = schedulingService.getSchedulerTasks();
		return Iterables.find(tasks,
				new Predicate<SchedulerTask>()
				{
					@Override
					public boolean apply(SchedulerTask task)
					{
						return task.getCode().equals(code);
					}
				},
				null);
	}
}
