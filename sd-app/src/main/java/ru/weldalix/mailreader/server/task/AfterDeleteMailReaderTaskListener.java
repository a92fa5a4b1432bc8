/*
 * Reacts to the deletion of a scheduler task. Only receive-mail tasks are handled: the code loads
 * the inbound mail server configuration named by the task's server code, clears that
 * configuration's task code and task reference, and saves it back, all inside one transaction.
 * Events from any other kind of task are ignored.
 */
package ru.weldalix.mailreader.server.task;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.scheduler.AfterDeleteTaskEvent;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;

/**
 * Обработчик удаления сущности {@link ReceiveMailTask}.
 * Очищает связь сервера, к которому эта задача была привязана и сам разрывает эту связь.
 */
@Component
public class AfterDeleteMailReaderTaskListener implements ApplicationListener<AfterDeleteTaskEvent>
{
	static final Logger _log = LoggerFactory.getLogger( AfterDeleteMailReaderTaskListener.class );
	
	@Inject
	SpringContext springContext;
	
	@Inject
	MetaStorageService metaStorage;

	@Override
	public void onApplicationEvent(final AfterDeleteTaskEvent event)
	{
		// The event source is the deleted task object. Any other kind of task returns here, before
		// a transaction is opened.
		final Object object = event.getSource(); 
		if ( !(object instanceof ReceiveMailTask) )
		{
			return;
		}
		
		// The load, the clearing and the save all run in one TransactionRunner.run call.
		TransactionRunner.run(new Runnable()
		{
			@Override
			public void run() 
			{
				ReceiveMailTask mailTask = (ReceiveMailTask) object;
				String mailServerConfigCode = mailTask.getMailServerConfigCode();
				// A null or empty server code means there is no server configuration to unlink, so
				// nothing is loaded or saved.
				if ( !StringUtilities.isEmpty( mailServerConfigCode ) )
				{
					InboundMailServerConfig mailServerConfig = metaStorage.get( "inboundMailServerConfig", mailServerConfigCode );
					mailServerConfig.setTaskCode( null );
					mailServerConfig.setReceiveMailTask( null );
					// The configuration is saved under its own code with the same type key used to
					// load it.
					metaStorage.save( mailServerConfig, "inboundMailServerConfig", mailServerConfig.getCode() );
				}
			}
		});
	}

}
