package ru.weldalix.mailreader.server;

import com.google.common.base.Throwables;
import com.google.common.collect.Sets;
import com.google.common.html.HtmlEscapers;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.mail.Mail;
import ru.weldalix.core.server.mail.MailDao;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.mailreader.server.processor.MailProcessInfo;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;
import ru.weldalix.metainfo.shared.MetainfoUtils;

/**
 * Сервис формирования записей лога обработки почты
 */
@Component
public class MailLogService
{
	@Inject
	private CommonUtils commonUtils;

	@Inject
	private AuthorizationRunnerService authorizeRunner;

	@Inject
	private MessageFacade messages;

	@Inject
	private MailProcessingInfoService mailProcessingInfoService;

	@Inject
	private MetainfoUtils metainfoUtils;

	@Inject
	private AccessorHelper accessorHelper;
	
	@Inject
	private MailDao mailDao;

	/**
	 * Формирование описания записи лога
	 * @param mail - письмо, по которому формируется описание
	 * @param messageId - ключ из файла локализации, по которому формируется строка описания
	 * @return стандартное описание, проставляемое в записи лога
	 */
	public String buildMailDescriptionMessage(Mail mail, String messageId)
	{
		// The title is read through AccessorHelper by attribute name and cast to String. The mail
		// title is the first message argument and the rule title the second.
		String mailTitle = (String)accessorHelper.getAttributeValue(mail, "title");
		String ruleTitle = metainfoUtils.getLocalizedValue(mailProcessingInfoService.getMailProcessorRule(
				mail.getProcessingRule()).getTitle_2());
		return messages.getMessage(messageId, mailTitle, ruleTitle);
	}

	/**
	 * Формирование описания записи лога по шедулерной задаче
	 * @param taskInfo информация по задачи
	 * @param messageId - ключ из файла локализации, по которому формируется строка описания
	 * @return стандартное описание, проставляемое в записи лога
	 */
	public String buildSchedulerTaskDescriptionMessage(ReceiveMailTask taskInfo, String messageId)
	{
		InboundMailServerConfig config = mailProcessingInfoService.getInboundMailServerConfig(taskInfo.getMailServerConfigCode());
		// The connection is shown as "host (username)". The task title is passed first and the
		// connection second, which is the reverse of the mail description.
		String connectionTitle = String.format("%s (%s)", config.getHost(), config.getUsername());
		String schedulerTaskTitle = metainfoUtils.getLocalizedValue(taskInfo.getTitle_2());
		return messages.getMessage(messageId, schedulerTaskTitle, connectionTitle);
	}

	/**
	 * Формирование стека в формате html для вывода в описании записи лога
	 * @param exp - текущая ошибка
	 * @return стек ошибки в формате html
	 */
	public String createHtmlStacktrace(Throwable exp)
	{
		// Escaping runs before the replacements, so the added br and nbsp markup is not escaped
		// itself. Each tab becomes five non-breaking spaces.
		return HtmlEscapers.htmlEscaper().escape(Throwables.getStackTraceAsString(exp)).replaceAll("\n", "<br>").replaceAll("\t",
				"&nbsp &nbsp &nbsp &nbsp &nbsp ");
	}

	/**
	 * Формирование записи лога по результатам обработки письма
	 * @param mail письмо, по результатам обработки которого формируется запись лога
	 * @param description описание записи лога
	 * @param recordState состояние записи лога
	 */
	public void createMailEventRecord(Mail mail, String description, String recordState)
	{
		// The keys are attribute codes of the mail log record. The event date is the mail's
		// processing date, not the current time.
		MapProperties props = MapProperties.builder().build();
		props.put("mail", mail);
		props.put("schedulerTask", mail.getSchedulerTask());
		props.put("processingRule", mail.getProcessingRule());
		props.put("connection", mail.getConnection());
		props.put("eventDate", mail.getProcessDate());
		// Copied so that the record holds its own set, independent of later changes to the mail's
		// sets. A null set stays null.
		props.put("createdObjects", envelop(mail.getCreatedObjects()));
		props.put("addedComments", envelop(mail.getAddedComments()));
		props.put("editedObjects", envelop(mail.getEditedObjects()));
		props.put("eventType", "processEvent");
		props.put("description", description);
		props.put("recordState", recordState);
		createWithProperties(props);
	}

	/**
	 * Формирование записи в логе общего назначения по шедулере
	 * @param taskInfo информация по задачи
	 * @param description описание записи лога
	 * @param eventType тип события
	 * @param recordState состояние записи лога
	 */
	public void createReceiveMailTaskEventRecord(ReceiveMailTask taskInfo, String description, String eventType,
			String recordState)
	{
		// Task events store codes instead of objects and are stamped with the current time.
		MapProperties props = MapProperties.builder().build();
		props.put("eventType", eventType);
		props.put("schedulerTask", taskInfo.getCode());
		props.put("connection", taskInfo.getMailServerConfigCode());
		props.put("processingRule", taskInfo.getMailProcessorCode());
		props.put("eventDate", new Date());
		props.put("recordState", recordState);
		props.put("description", description);
		createWithProperties(props);
	}

	/**
	 * Формирование записи в логе по результату переобработки письма
	 * @param mail переобработанное письмо
	 * @param result результат переработки
	 * @param description описание записи лога
	 * @param recordState состояние записи лога
	 */
	public void createReprocessEventRecord(Mail mail, MailProcessInfo result, String description, String recordState)
	{
		MapProperties props = MapProperties.builder().build();
		props.put("eventType", "reprocessEvent");
		props.put("processingRule", mail.getProcessingRule());
		props.put("eventDate", mail.getProcessDate());
		props.put("mail", mail);
		props.put("recordState", recordState);
		// Without a result, the object sets are left unset. When present, they are stored without
		// the copy used for mail events.
		if (null != result)
		{
			props.put("createdObjects", result.getCreatedObjectUuids());
			props.put("addedComments", result.getAddedCommentUuids());
			props.put("editedObjects", result.getEditedObjectUuids());
		}
		props.put("description", description);
		createWithProperties(props);
	}

	/**
	 * The record is created in its own new transaction as superuser, independent of the caller's
	 * rights.
	 */
	private void createWithProperties(final MapProperties properties)
	{
		TransactionRunner.call(TransactionRunner.TransactionType.NEW, new Callable<Void>()
		{
			@Override
			public Void call()
			{
				return authorizeRunner.callAsSuperUser("mail-receiver", "receive mail", new Callable<Void>()
				{
					@Override
					public Void call()
					{	
						// The mail is reloaded by id inside the new transaction, and the loaded
						// instance replaces the caller's one in the given properties.
						Mail sentMail = (Mail)properties.getProperty("mail");
						if (sentMail != null)
						{
							sentMail = mailDao.load(sentMail.getId());
							properties.put("mail", sentMail);
						}
						commonUtils.create(Constants.MailLogRecord.FQN, properties);
						return null;
					}
				});
			}
		});
	}

	/**
	 * Null-safe copy into a new HashSet.
	 */
	private Set<String> envelop(Set<String> set)
	{
		if (set == null)
		{
			return null;
		}
		return Sets.newHashSet(set);
	}
}
