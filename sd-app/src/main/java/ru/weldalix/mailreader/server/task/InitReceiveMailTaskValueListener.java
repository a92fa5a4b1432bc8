/*
 * When a meta value is initialized and that value is a receive-mail task, its server and processor
 * codes are resolved into objects from meta storage. Those objects are attached to the task. The
 * server configuration also gets a reference back to the task. Values of any other type pass
 * through untouched.
 */
package ru.weldalix.mailreader.server.task;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.metastorage.InitMetaValueEvent;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;

/**
 * Гарантирует подгрузку данных при реинициализации сущности. 
 */
@Component
public class InitReceiveMailTaskValueListener implements ApplicationListener<InitMetaValueEvent>
{
	static final Logger _log = LoggerFactory.getLogger( InitReceiveMailTaskValueListener.class );

	@Inject
	MetaStorageService metaStorage;

	@Override
	public void onApplicationEvent(final InitMetaValueEvent event)
	{
		Object object = event.getSource(); 
		// Only receive-mail tasks are changed. Every other event source is left as it is.
		if ( object instanceof ReceiveMailTask )
		{
			ReceiveMailTask task = (ReceiveMailTask) object;
			
			//Подгрузка данных для сервера
			String mailServerConfigCode = task.getMailServerConfigCode(); 
			// If the server code is null or empty, the task's server configuration reference is
			// not set here.
			if ( !StringUtilities.isEmpty( mailServerConfigCode ) )
			{
				InboundMailServerConfig mailServerConfig = metaStorage.get( "inboundMailServerConfig", mailServerConfigCode );
				// This creates a two-way link: the task points to the configuration and the
				// configuration points back. The delete and save listeners in this package clear
				// the back-reference with setReceiveMailTask(null).
				task.setMailServerConfig( mailServerConfig );
				//проставляем связь с сервером 
				mailServerConfig.setReceiveMailTask( task );
			}
			
			//Подгрузка данных для обработчика
			String mailProcessorCode = task.getMailProcessorCode();
			// The processor is resolved independently of the server, so a task can get a processor
			// rule even with no server code.
			if ( !StringUtilities.isEmpty( mailProcessorCode ) )
			{
				// Processor rules are read under the type key mailProcessorRule, and server
				// configurations under inboundMailServerConfig.
				MailProcessorRule mailProcessorRule = metaStorage.get( "mailProcessorRule", mailProcessorCode );
				task.setMailProcessorRule( mailProcessorRule );
			}
		}
		
	}
	
}
