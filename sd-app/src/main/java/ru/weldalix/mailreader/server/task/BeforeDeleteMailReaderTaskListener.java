/*
 * Blocks the deletion of a receive-mail task while the inbound mail queue still holds messages for
 * that task's code. It blocks by cancelling the event and attaching a localized explanation. The
 * queue DAO is fetched from the Spring context on the first event.
 */
package ru.weldalix.mailreader.server.task;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.scheduler.BeforeDeleteTaskEvent;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.mailreader.server.queue.InboundMailDao;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

/**
 * Слушатель события перед удалением задачи, обслуживающей импорт почты.
 */
@Singleton
@Component
public class BeforeDeleteMailReaderTaskListener implements ApplicationListener<BeforeDeleteTaskEvent>
{
	static final Logger _log = LoggerFactory.getLogger( BeforeDeleteMailReaderTaskListener.class );
	
	@Inject
	SpringContext springContext;
	
	@Inject
	MessageFacade messages;
	
	private InboundMailDao dao;
	
	@Override
	public void onApplicationEvent(BeforeDeleteTaskEvent event)
	{
		// The dao field is null until this call, so it has to run before the queue is counted.
		ensureInitialized();
		
		// The cast expects every BeforeDeleteTaskEvent source to be a SchedulerTask; any other
		// source would throw ClassCastException.
		SchedulerTask task = (SchedulerTask) event.getSource(); 
		// Because of the short-circuit, the queue is counted only for receive-mail tasks. A single
		// queued message is enough to cancel the deletion.
		if ( task instanceof ReceiveMailTask && dao.getMessagesCount( task.getCode() ) > 0 )
		{
			event.cancel();
			event.addMessage(messages.getMessage( "ImpossibleToDelete.TaskMustHaveNoMessages" ));
		}
	}
	
	/**
	 * On the first call this resolves InboundMailDao from the Spring context. Later calls reuse
	 * the cached field.
	 */
	private void ensureInitialized() 
	{
		if ( null == dao )
		{
			dao = springContext.getBean( InboundMailDao.class );
		}
	}

}
