/*
 * Scheduler job for a receive-mail task. Each run first pulls mail from the configured server into
 * the inbound queue through a POP3 or IMAP receiver, then records a success or failure event.
 * Receiving is skipped when there is no server, the server is disabled, its protocol is
 * unsupported, or its host is in silent mode. After that, whatever happened while receiving,
 * waiting queue items are claimed one at a time and handed to the task's mail processor, up to the
 * receive batch size. Quartz's DisallowConcurrentExecution keeps two runs of the same job from
 * overlapping.
 */
package ru.weldalix.mailreader.server.task;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang.mutable.MutableInt;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.PersistJobDataAfterExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.common.server.config.SilentModeConfiguration;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.mail.ConnectionValidationResultsStorage;
import ru.weldalix.core.server.scheduler.AbstractJob;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.mailreader.server.MailLogService;
import ru.weldalix.mailreader.server.MailreaderBeansConfig;
import ru.weldalix.mailreader.server.processor.IMailProcessor;
import ru.weldalix.mailreader.server.processor.MailProcessHelper;
import ru.weldalix.mailreader.server.queue.InboundMailDao;
import ru.weldalix.mailreader.server.queue.InboundMailMessage;
import ru.weldalix.mailreader.server.queue.InboundMailQueueItem;
import ru.weldalix.mailreader.server.receiver.IMailReceiver;
import ru.weldalix.mailreader.server.receiver.IMailReceiverCallback;
import ru.weldalix.mailreader.server.receiver.ImapMailReceiverImpl;
import ru.weldalix.mailreader.server.receiver.PopMailReceiverImpl;
import ru.weldalix.mailreader.server.receiver.ReceiveMailStatistics;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;

/**
 * Планировщик по получению и очереди входящих сообщений.
 *
 */
@Component("ReceiveMailTask_Runnable")
@Scope("prototype")
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class MailReaderSchedulerJob extends AbstractJob<ReceiveMailTask>
{
	private static final Logger _log = LoggerFactory.getLogger( MailReaderSchedulerJob.class );

	
	@Inject
	private MessageFacade messages;

	/**
	 * The inbound queue is keyed by task code; both receiving and processing go through it.
	 */
	@Inject
	private InboundMailDao dao;
	
	@Inject
	private SilentModeConfiguration silentMode;
	
	@Inject
	private SpringContext springContext;
	
	@Inject
	private MailreaderBeansConfig mailreaderConfig;
	
	@Inject
	private MailProcessHelper helper;

	@Inject
	private MailLogService mailLogService;

	@Inject
	private ConnectionValidationResultsStorage validationResultsStorage;
	
	/**
	 * callback для receiver'а 
	 */
	private final IMailReceiverCallback mailReceiverCallback = new IMailReceiverCallback()
	{
		// Each message the receiver passes in is stored in the queue under this task's code. An
		// exception from dao.create propagates back to the receiver.
		@Override
		public boolean handleMessage(InboundMailMessage mailMessage) throws Exception
		{
			dao.create( taskInfo.getCode(),mailMessage);
			_log.debug( messages.getMessage( "InboundMessageEnqueuer.logDebug", mailMessage.getSubject() ) );
			return true;
		}
	};

	/**
	 * Counts only this task's queue items in status WAITING.
	 */
	public int getWaitingMessagesCount()
	{
		return dao.getMessagesCount( taskInfo.getCode(), InboundMailQueueItem.STATUS.WAITING );
	}

	public void receiveMessages(IMailReceiver receiver) throws Exception
	{

		// The count is taken before receiving so the difference afterwards gives the number of new
		// messages. For example, 3 waiting before and 8 after means 5 received.
		final int beforeCount = getWaitingMessagesCount();

		final ReceiveMailStatistics statistics = new ReceiveMailStatistics();

		try
		{
			// The arguments are the batch size, the queue callback, the flag for deleting mail
			// from the server, and the flag for keeping the original. The receiver also fills in
			// per-folder counts and the connection-failure flag in statistics.
			receiver.receiveMessages( taskInfo.getReceiveBatch(), mailReceiverCallback,
					taskInfo.isDeleteMailMessageFromServer(), taskInfo.isSaveOriginal(), statistics );

			statistics.setReceivedMessagesCount( getWaitingMessagesCount() - beforeCount );
			StringBuilder description = new StringBuilder(
					mailLogService.buildSchedulerTaskDescriptionMessage( taskInfo, "ReceiveMailEvent.head" ) );
			description.append( "<br>" );
			// Adds one line per folder, giving the folder name and its count, with a <br> after
			// each line.
			for ( Map.Entry<String, Integer> e : statistics.getStatistics().entrySet() )
			{
				description.append( messages.getMessage( "ReceiveMailEvent.folder", e.getKey(), e.getValue() ) ).append( "<br>" );
			}
			description.append( messages.getMessage( "ReceiveMailEvent.received",
					statistics.getReceivedMessagesCount() ) );
			mailLogService.createReceiveMailTaskEventRecord( taskInfo, description.toString(), "receiveEvent",
					"success" );
		}
		catch ( Exception e )
		{
			// The two kinds of failure are logged differently. A failure after connecting still
			// records the received count and logs the stack trace as a receiveEvent failure. A
			// connection failure logs the ConnectionEvent.failure heading plus the stack trace as
			// a connectionEvent failure.
			if ( !statistics.connectionFailureOccured() )
			{
				statistics.setReceivedMessagesCount( getWaitingMessagesCount() - beforeCount );
				String description = mailLogService.createHtmlStacktrace( e );
				mailLogService.createReceiveMailTaskEventRecord( taskInfo, description, "receiveEvent", "failure" );

			}
			else
			{
				String description = mailLogService.buildSchedulerTaskDescriptionMessage( taskInfo, "ConnectionEvent.failure" );
				description = description + "<br>" + mailLogService.createHtmlStacktrace( e );
				mailLogService.createReceiveMailTaskEventRecord( taskInfo, description, "connectionEvent", "failure" );
			}
			_log.error( "", e );
			// The exception is rethrown wrapped. runTask catches it, so processing still runs
			// afterwards.
			throw new FxException( e );
		}
	}

	@Override
	public void runTask( HashMap<String, Object> bindings )
	{
		IMailReceiver receiver = getMailReceiver();
		InboundMailServerConfig mailServerConfig = taskInfo.getMailServerConfig();
		// Silent mode is checked against the server host, and only when a server configuration
		// exists.
		boolean silentModeOn = mailServerConfig != null && silentMode.isSilent( mailServerConfig.getHost() );
		if ( silentModeOn && mailServerConfig != null )
		{
			// Marks this configuration's connection invalid, with the current time and the
			// silent-mode message.
			validationResultsStorage.setInvalid( new Date(), mailServerConfig.getCode(),
					messages.getMessage( "connection.validation.silentmode.is.on" ) );
		}
		// Any receiving error is logged and swallowed here, so the processing step below is always
		// reached.
		if ( receiver != null && mailServerConfig != null && !silentModeOn)
		{
			try
			{
				receiveMessages( receiver );
			}
			catch ( Exception e )
			{
				_log.error( e.toString(), e );
			}
		}

		// Processing does not depend on receiving. Messages queued by earlier runs are still
		// processed when receiving was skipped or failed.
		IMailProcessor processor = helper.getMailProcessor( taskInfo );
		if ( processor != null )
		{
			processMessages( processor );
		}
	}

	/**
	 * Получаем экземпляр почтового ресивера.
	 *
	 * 	TODO: can be configured from Spring ctx...
	 * 
	 * @return IMailReceiver or NULL, if something is wrong
	 */
	protected IMailReceiver getMailReceiver()
	{
		InboundMailServerConfig mailServerConfig = taskInfo.getMailServerConfig();

		if ( mailServerConfig == null )
		{
			_log.warn( messages.getMessage( "MailReaderSchedulerTaskBase.hasNoServer", taskInfo.getTitle_2() ) );
			return null;
		}

		// A disabled server is logged as a warning and yields no receiver, just like a missing
		// one.
		if ( !mailServerConfig.isEnabled() )
		{
			_log.warn( messages.getMessage( "MailReaderSchedulerTaskBase.mailServerDisabled", taskInfo.getTitle_2() ) );
			return null;
		}

		IMailReceiver receiver = null;

		// Only POP3 and IMAP4 are handled. Any other protocol leaves receiver null, which is
		// logged as an error below.
		switch ( mailServerConfig.getProtocol() )
		{
			case POP3:
				receiver = new PopMailReceiverImpl( mailreaderConfig, mailServerConfig );
				break;

			case IMAP4:
				receiver = new ImapMailReceiverImpl( mailreaderConfig, mailServerConfig );
				break;
		}

		if ( receiver == null )
		{
			_log.error( "Mail protocol " + mailServerConfig.getProtocol() + " unsupported!" );
			return null;
		}

		// Receivers are built with new, so their dependencies are injected here before use.
		springContext.autowireBean( receiver );

		return receiver;
	}

	/**
	 * Обрабатывает сообщения в кол-ве {@link ReceiveMailTask#getReceiveBatch()}.
	 * 
	 * В цикле происходит выборка id сообщений для каждого сообщения и его обработка. Затем происходит пометка, что
	 * сообщение находится на обработке. Далее - IMailProcessor всю работу выполняет.
	 */
	protected void processMessages( IMailProcessor processor )
	{
		// Each pass claims at most one message, and the loop always runs getReceiveBatch times.
		// For example, a batch of 10 with 4 waiting messages processes 4, and the other 6 passes
		// find nothing.
		for ( int i = 0; i < taskInfo.getReceiveBatch(); i++ )
		{
			final List<Long> ids = new ArrayList<>();
			final MutableInt updatedAmount = new MutableInt();
			
			// A NEW transaction makes the select and the in-process mark commit on their own,
			// apart from the processing that follows.
			TransactionRunner.run( TransactionRunner.TransactionType.NEW, new Runnable() {
				@Override
				public void run()
				{
					ids.addAll( dao.listWaitingMessageIDs( taskInfo.getCode(), 1 ) );
					if ( !ids.isEmpty() )
					{
						// setInProcess returns the number of rows it updated. Zero leaves
						// updatedAmount at 0, and the message is skipped on this pass.
						updatedAmount.setValue( dao.setInProcess( ids.get( 0 ) ) );
					}
				}
			} );

			// An empty ids list also leaves updatedAmount at 0, so the processor only ever gets a
			// message that was successfully marked.
			if ( updatedAmount.intValue() != 0 )
			{
				helper.processMessages( taskInfo, processor, ids );
			}
		}
	}

}
