/*
 * Gives mail processing scripts a set of mail operations under the code "mail". Most methods pass
 * their arguments straight to MailProcessHelper and return its result. The others return one of
 * two injected send services, read the silent-mode flag, or build a reply mail from an inbound
 * message. The singleton keeps no per-message state, so every method that works on a message takes
 * it as an argument.
 */
package ru.weldalix.mailreader.server.processor.scripted;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.config.SilentModeConfiguration;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.mail.IMimeMailWrapper;
import ru.weldalix.core.server.mail.ISendMailService;
import ru.weldalix.core.server.script.api.IMailApi;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.ISDtObject;
import ru.weldalix.mailreader.server.processor.IMailProcessHelper;
import ru.weldalix.mailreader.server.processor.IMailProcessingResult;
import ru.weldalix.mailreader.server.processor.MailProcessHelper;
import ru.weldalix.mailreader.server.queue.IInboundMailMessage;

/**
 * Класс предназначен для взаимодействия пользователя со специальным api в скрипте.
 */
@Component
@Singleton
public class MailApi implements IMailApi
{

	/**
	 * This is the service getSender returns, and createMessageResponse creates its reply mail
	 * through it. It is selected by name because two ISendMailService beans are injected.
	 */
	@Inject
	@Named( "transactionalSendMail" )
	ISendMailService sendMailService;

	/**
	 * The second send service, which scripts reach only through getSimpleSender.
	 */
	@Inject
	@Named( "simpleSendMail" )
	ISendMailService simpleSendMailService;

	/**
	 * The delegate that does the actual work for most methods here. The deprecated getHelper also
	 * hands it to scripts directly.
	 */
	@Inject
	MailProcessHelper helper;

	@Inject
	SilentModeConfiguration silentModeConfiguration;

	@Inject
	CommonUtils commonUtils;

	public Set<? extends ISDtObject> attachAllMessageAttachments( IUUIDIdentifiable subject, IInboundMailMessage message )
	{
		return helper.attachAllMessageAttachments( subject, message );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DtObject attachMessage( IUUIDIdentifiable subjectToAttach, IInboundMailMessage sourceMessage )
	{
		return helper.attachMessage( subjectToAttach, sourceMessage );
	}

	public Set<DtObject> attachMessageAttachments( IUUIDIdentifiable subject, IInboundMailMessage message )
	{
		// This overload without a filter delegates to the three-argument version, passing an empty
		// string as the filter.
		return attachMessageAttachments( subject, message, "" );
	}

	public Set<DtObject> attachMessageAttachments( IUUIDIdentifiable subject, IInboundMailMessage message, String filter )
	{
		return helper.attachMessageAttachments( subject, message, filter );
	}

	/**
	 * Возвращает код api в скрипте
	 *
	 * @return "mail"
	 */
	public String code()
	{
		return "mail";
	}

	/**
	 * Создает ответ на письмо с цитированием его текста
	 */
	public IMimeMailWrapper createMessageResponse( IInboundMailMessage originalMessage, String respondMessage )
	{
		// The reply is created by the named transactional sender, not the simple one.
		IMimeMailWrapper mailWrapper = getSender().createMail();
		// The only recipient is the address of the original sender, and null is passed as the
		// first argument of addTo.
		mailWrapper.addTo( null, originalMessage.getFrom().getAddress() );
		// The prefix is always added, even when one is already there; for example, the subject
		// "Printer" becomes "Re: Printer", and "Re: Printer" becomes "Re: Re: Printer".
		mailWrapper.setSubject( "Re: " + originalMessage.getSubject() );
		// The text is the response, a newline, then the original body; for example, "Done" and
		// "Help" give "Done\nHelp". The wrapper is returned without being sent here.
		mailWrapper.addText( respondMessage + '\n' + originalMessage.getBody() );
		return mailWrapper;
	}

	public String formRespondBody( IMailProcessingResult result )
	{
		return helper.formRespondBody( result );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Deprecated
	public IMailProcessHelper getHelper()
	{
		return helper;
	}

	public ISendMailService getSender()
	{
		return sendMailService;
	}

	public ISendMailService getSimpleSender()
	{
		return simpleSendMailService;
	}

	public boolean hasBadAttachment( IInboundMailMessage message, Collection<String> acceptableExtensions,
			Collection<String> exceptableExtensions )
	{
		// Neither extension collection may be null. The parameter name is passed to assertNotNull
		// so the check can report which one failed.
		commonUtils.assertNotNull( acceptableExtensions, "acceptableExtensions" );
		commonUtils.assertNotNull( exceptableExtensions, "exceptableExtensions" );

		String badAttachment = helper.hasBadAttachment( message, acceptableExtensions, exceptableExtensions );
		// The helper returns a string or null. Only whether it is non-null reaches the script, so
		// the string itself is dropped.
		return badAttachment != null;
	}

	public boolean isSilentMode()
	{
		return silentModeConfiguration.isSilent();
	}

	public boolean isSystemEmailAddress( String address )
	{
		return helper.isSystemEmailAddress( address );
	}

	public boolean isValidEmail( String email )
	{
		return helper.isValidEmail( email );
	}

	public void notifyMailReceived( IUUIDIdentifiable sensor ) throws Exception
	{
		// Delegates with a null message, which the two-argument overload accepts as @Nullable.
		notifyMailReceived( sensor, null );
	}

	public void notifyMailReceived( @Nullable IUUIDIdentifiable sensor,
			@Nullable IInboundMailMessage message ) throws Exception
	{
		helper.notifyMailReceived( sensor, message );
	}

	public void processBrokenMessages( String taskUUID )
	{
		helper.processBrokenMessages( taskUUID );
	}

	public void replaceReferencesToAttachments( IInboundMailMessage message )
	{
		helper.replaceReferencesToAttachments( message );
	}

	public String respondBody( IInboundMailMessage message ) throws IOException
	{
		return helper.respondBody( message );
	}

	public void restartMailDispatcherThread()
	{
		helper.restartMailDispatcherThread();
	}

	public Object searchByCallNumber( IInboundMailMessage message )
	{
		return helper.searchByCallNumber( message );
	}

	public Object searchByCallNumberWithPrefix( IInboundMailMessage message, String prefix )
	{
		return helper.searchByCallNumberWithPrefix( message, prefix );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DtObject searchEmployeeByEmail( String email )
	{
		return helper.searchEmployeeByEmail( email );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DtObject searchEmployeeByLastName( String lastName )
	{
		return helper.searchEmployeeByLastName( lastName );
	}

	public List<DtObject> searchEmployeesByEmail( String email )
	{
		return helper.searchEmployeesByEmail( email );
	}
}
