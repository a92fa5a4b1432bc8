/*
 * Builds the mail processor for a mail processing rule. It asks the Spring context for a
 * ScriptedMailProcessor and copies the rule's script and script info into it.
 */
package ru.weldalix.mailreader.server.processor;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.mailreader.server.processor.scripted.ScriptedMailProcessor;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;

@Component
public class MailProcessorsFactory
{
	protected static final Logger _log = LoggerFactory.getLogger( MailProcessorsFactory.class );

	@Inject
	SpringContext springContext;


	/**
	 * Создает скриптовый обработчик письма по правилу обработки
	 *
	 * @param rule правило обработки почты
	 * @return обработчик письма
	 */
	public IMailProcessor createMailProcessor( MailProcessorRule rule )
	{
		// ScriptedMailProcessor is declared with prototype scope, so it holds its script and
		// script info per instance; they are set here before the processor is returned.
		ScriptedMailProcessor process = springContext.createBean( ScriptedMailProcessor.class );
		process.setScript( rule.getScript() );
		process.setScriptInfo( rule.getScriptInfo() );
		return process;
	}

}
