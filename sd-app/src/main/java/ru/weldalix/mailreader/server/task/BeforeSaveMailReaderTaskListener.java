/*
 * Runs before a receive-mail task is saved. If the task's localized title is empty, a default
 * title is filled in. Next the old and new server codes are compared; if they differ, the server
 * link is moved. The previously linked configuration has its task fields cleared and is saved
 * through a dispatch action first. Then the newly linked configuration is given this task's code
 * and saved. Finally the task takes the code of the configuration returned by that save.
 */
package ru.weldalix.mailreader.server.task;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.scheduler.BeforeSaveTaskEvent;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.mailreader.shared.dispatch.SaveInboundMailServerConfigAction;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

@Component
public class BeforeSaveMailReaderTaskListener implements ApplicationListener<BeforeSaveTaskEvent>
{
	static final Logger _log = LoggerFactory.getLogger( BeforeSaveMailReaderTaskListener.class );
	
	@Inject
	MetainfoUtils metainfoUtils;
	
	@Inject
	MessageFacade messages;

	@Inject
	SpringContext springContext;
	
	@Inject
	MetaStorageService metaStorage;
	
	@Inject
	I18nUtil i18nUtil;

	@Override
	public void onApplicationEvent(BeforeSaveTaskEvent event) 
	{
		SchedulerTask task = (SchedulerTask) event.getSource(); 
		if ( !(task instanceof ReceiveMailTask) )
		{
			return;
		}
		
		// Если название не задано, устанавливаем стандартное
		ReceiveMailTask mailTask = (ReceiveMailTask) task;
		// The title is tested through its localized value. When that value is empty, it is
		// replaced with the message for key MailReaderSchedulerTask.title.
		if ( StringUtilities.isEmpty( metainfoUtils.getLocalizedValue( mailTask.getTitle_2() ) ) )
		{
			i18nUtil.updateI18nObjectTitle( mailTask, messages.getMessage( "MailReaderSchedulerTask.title" ) );
		}
		
		// Если код сервера не изменился, то вообще делать нечего
		ReceiveMailTask oldMailTask = (ReceiveMailTask) event.getOldValue();
		// A task saved for the first time has no old value, so oldServerCode is null. Casting a
		// null old value is also harmless.
		String oldServerCode = event.getOldValue() != null? oldMailTask.getMailServerConfigCode() : null;
		String mailServerConfigCode = mailTask.getMailServerConfigCode();
		// When the old and new codes match, no server configuration is loaded or saved.
		if ( ObjectUtils.equals(oldServerCode, mailServerConfigCode) )
		{
			return;
		}
		
		// A new code that is unknown here is not checked before setTaskCode is called on the result.
		InboundMailServerConfig newServerConfig = mailServerConfigCode == null ? null
				: metaStorage.get( "inboundMailServerConfig", mailServerConfigCode );
		// Both configurations are loaded before anything is saved, so each one holds its stored
		// state.
		InboundMailServerConfig oldServerConfig = oldServerCode == null ? null
				: metaStorage.get( "inboundMailServerConfig", oldServerCode );
		
		// Гарантируем, что задача устанавливается в настройках
		if ( mailServerConfigCode != null )
		{
			// The new configuration gets this task's code before it is dispatched, so the saved
			// configuration already refers to the task.
			newServerConfig.setTaskCode( mailTask.getCode() );
		}
		
		// The Dispatch bean is looked up from the Spring context on every event that reaches this
		// point.
		Dispatch dispatch = springContext.getBean( Dispatch.class );
		try
		{
			// Если раньше к серверу была привязана задача, то очищаем ее реквизиты в настройках сервера
			if ( oldServerConfig != null )
			{
				oldServerConfig.setReceiveMailTask( null );
				oldServerConfig.setTaskCode( null );
				// The old server is unlinked and saved before the new server is saved.
				dispatch.execute( new SaveInboundMailServerConfigAction( oldServerConfig ) );
			}
			
			if ( mailServerConfigCode == null )
			{
				// If the new code is null, the task is being detached. Only the old configuration
				// is cleared, and the task keeps a null server code.
				return;
			}
			
			// Установка реквизитов в настройках сервера
			newServerConfig = dispatch.execute( new SaveInboundMailServerConfigAction(newServerConfig) ).get();
			
			// Установка связей в задаче
			mailTask.setMailServerConfigCode( newServerConfig.getCode() );

		} catch (DispatchException e)
		{
			// onApplicationEvent declares no checked exceptions, so a failed dispatch leaves the
			// listener as an FxException.
			throw new FxException( e );
		}
	}

}
