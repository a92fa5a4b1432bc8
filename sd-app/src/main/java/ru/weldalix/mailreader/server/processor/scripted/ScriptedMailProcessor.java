/*
 * Runs a mail processing script for one inbound message. process builds the script context from
 * the message and the processing result, attaches the script info to the script, and executes it
 * as the superuser under the current user's locale. Objects created, edited or commented on during
 * execution are collected in a ScriptExecutionResults registered in ScriptExecutionContextHolder,
 * then copied into the processing result. setScript and setScriptInfo must be called before
 * process, as MailProcessorsFactory does.
 */
package ru.weldalix.mailreader.server.processor.scripted;

import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.LocaleUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.server.script.spi.ScriptExecutionContextHolder;
import ru.weldalix.core.server.script.spi.ScriptExecutionResults;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.mailreader.server.processor.IMailProcessingResult;
import ru.weldalix.mailreader.server.processor.IMailProcessor;
import ru.weldalix.mailreader.server.queue.IInboundMailMessage;

@Component
@Scope( "prototype" )
public class ScriptedMailProcessor implements IMailProcessor
{
	protected static final Logger _log = LoggerFactory.getLogger( ScriptedMailProcessor.class );

	@Inject
	private ScriptService scriptService;

	@Inject
	private AuthorizationRunnerService authorizeRunner;

	@Inject
	private SpringContext springContext;

	private Script script;

	private ScriptInfo scriptInfo;

	public Script getScript()
	{
		return script;
	}

	public ScriptInfo getScriptInfo()
	{
		return scriptInfo;
	}

	/***
	 * {@inheritDoc}
	 */
	@Override
	public void process( final IInboundMailMessage message, final IMailProcessingResult processingResult )
			throws Exception
	{
		final Map<String, Object> context =
				new ScriptedMailProcessorContextInitializer( message, processingResult ).createContext();
		final Script script = getScript();
		// The info is attached right before execution, so scriptService receives the script
		// together with its info.
		script.setInfo( getScriptInfo() );
		// скрипт обработки почты выполняется от имени суперпользователя
		authorizeRunner.runAsSuperUser( "mail-receiver", "receive mail", new Runnable()
		{
			@Override
			public void run()
			{
				// The caller's locale is saved so the finally block can restore it after the
				// user's locale has been set for the script.
				Locale oldLocale = LocaleContextHolder.getLocale();
				ScriptExecutionResults scriptExecutionResults = new ScriptExecutionResults();
				// The results are registered before the try, so the finally block always has an
				// object to copy from, even if the locale lookup or the script throws.
				ScriptExecutionContextHolder.setScriptExecutionResults( scriptExecutionResults );
				try
				{
					// The locale is looked up for whichever user the Spring context reports as
					// current inside the superuser run.
					String currentUserUUID = StringUtilities.toString( springContext.getCurrentUserUuid() );
					// получаем локаль по uuid
					Locale locale = LocaleUtils.getUserLocale( currentUserUUID );
					// устанавливаем в контексте только что полученную локаль
					LocaleContextHolder.setLocale( locale );
					scriptService.execute( script, context );
				}
				finally
				{
					LocaleContextHolder.setLocale( oldLocale );
					// The UUIDs are copied in finally, so a script that fails still reports the
					// objects it created, commented on or edited before the failure.
					processingResult.setCreatedObjectUuids( scriptExecutionResults.getCreatedObjectUuids() );
					processingResult.setAddedCommentUuids( scriptExecutionResults.getAddedCommentUuids() );
					processingResult.setEditedObjectUuids( scriptExecutionResults.getEditedObjectUuids() );
					// Clearing the holder afterwards stops later code from reaching this message's
					// results.
					ScriptExecutionContextHolder.setScriptExecutionResults( null );
				}
			}
		} );
	}

	public void setScript( Script script )
	{
		this.script = script;
	}

	public void setScriptInfo( ScriptInfo scriptInfo )
	{
		this.scriptInfo = scriptInfo;
	}
}
