/*
 * Validates SPNEGO Kerberos tickets for Spring Security on behalf of a service account. At startup
 * afterPropertiesSet checks the settings and builds a LoginConfig that drives the JDK
 * Krb5LoginModule through JAAS. It logs in with either a keytab or a password supplied by
 * passwordCallback, and keeps the resulting Subject in serviceSubject. validateTicket then runs
 * KerberosValidateAction as that Subject, so GSS-API accepts the client token with the service
 * credentials and returns the client principal. getServicePrincipal supplies the service name to
 * both stages, and validateTicket rejects every token when startup did not set serviceSubject.
 */
package ru.weldalix.sec.server.spnego;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.security.Principal;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.kerberos.KerberosPrincipal;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.kerberos.authentication.KerberosTicketValidation;
import org.springframework.security.kerberos.authentication.KerberosTicketValidator;
import org.springframework.util.Assert;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.EncryptedValueProvider;
import ru.weldalix.sec.server.AuthenticatorType;

/**
 * Проверка SPNEGO Kerberos-тикетов от имени сервис-аккаунта.
 */
public class SpnegoKerberosTicketValidator implements KerberosTicketValidator, InitializingBean
{

	/**
	 * Runs inside Subject.doAs, which lets GSSManager find the service keys that login stored in
	 * the subject.
	 */
	private class KerberosValidateAction implements PrivilegedExceptionAction<String>
	{
		byte[] kerberosTicket;

		public KerberosValidateAction(byte[] kerberosTicket) {
			this.kerberosTicket = kerberosTicket;
		}

		@Override
		public String run() throws Exception {
			GSSManager manager = GSSManager.getInstance();
			// The name comes from getServicePrincipal, for example HTTP/H@R when only host H and
			// realm R are configured.
			GSSName name = manager.createName(getServicePrincipal(), GSSName.NT_USER_NAME, SPNEGO_MechOID);
			// ACCEPT_ONLY means the credential can only accept incoming contexts, which fits a
			// server that never initiates one.
			GSSCredential credential = manager.createCredential(name, GSSCredential.DEFAULT_LIFETIME, SPNEGO_MechOID,
					GSSCredential.ACCEPT_ONLY);
			GSSContext context = manager.createContext(credential);
			// Makes a single acceptSecContext call over the whole token and discards any reply
			// token it returns. A GSSException raised here reaches validateTicket wrapped in a
			// PrivilegedActionException.
			context.acceptSecContext(kerberosTicket, 0, kerberosTicket.length);
			// getSrcName is the client's principal, and it becomes the authenticated user name.
			String userPrincipal = context.getSrcName().toString();
			if (logger.isDebugEnabled())
				logger.debug("Successfully accepted sec context for: " + userPrincipal);
			return userPrincipal;
		}
	}
	/** Конфигурация логина. */
	private static class LoginConfig extends Configuration
	{
		private String keyTabLocation;
		private String ticketCache;
		private String servicePrincipalName;
		private boolean useKeytab;
		private boolean useTicketCache;
		private boolean debug;

		public LoginConfig(String keyTabLocation, String ticketCache, String servicePrincipalName, boolean useKeytab,
				boolean useTicketCache, boolean debug) {
			this.keyTabLocation = keyTabLocation;
			this.ticketCache = ticketCache;
			this.servicePrincipalName = servicePrincipalName;
			this.useKeytab = useKeytab;
			this.useTicketCache = useTicketCache;
			this.debug = debug;
		}

		/**
		 * Ignores the requested name and always returns the same single REQUIRED Krb5LoginModule
		 * entry, so the empty name that afterPropertiesSet passes still resolves. keyTab and
		 * ticketCache are added only when their flags are on.
		 */
		@Override
		public AppConfigurationEntry[] getAppConfigurationEntry(String name)
		{
			HashMap<String, String> options = Maps.newHashMap();

			options.put("useKeyTab", Boolean.toString(useKeytab));
			if (useKeytab)
				options.put("keyTab", keyTabLocation);

			options.put("useTicketCache", Boolean.toString(useTicketCache));
			if (useTicketCache)
				options.put("ticketCache", ticketCache);

			options.put("principal", servicePrincipalName);
			// storeKey keeps the service key in the subject; acceptSecContext needs that key to
			// decrypt client tickets.
			options.put("storeKey", "true");
			// Without a keytab the module may prompt, and the password comes from the callback handler.
			options.put("doNotPrompt", Boolean.toString(useKeytab));
			// With isInitiator false the module only gets credentials for accepting contexts, not
			// for requesting tickets.
			options.put("isInitiator", "false");
			options.put("debug", Boolean.toString(debug));
			
			
			if(logger.isTraceEnabled()) {
				logger.trace("Connect options: " + options.toString());
			}
			
			return new AppConfigurationEntry[] { new AppConfigurationEntry(
					"com.sun.security.auth.module.Krb5LoginModule",
					AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options) };
		}
	}

	/** Mechanism Oid для SPNEGO kerberos. */
	protected static final Oid SPNEGO_MechOID = getOid("1.3.6.1.5.5.2");

	/**
	 * Процедура для получения Oid'a по его представлению.
	 * 
	 * @param oid Строка, содержащая Oid.
	 * @return {@link Oid}.
	 */
	private static Oid getOid(String oid)
	{
		try {
			return new Oid(oid);
		} catch (GSSException ignore) {
			// Wrapped as the unchecked FxException so it can be thrown from a static field
			// initializer; a failure there stops the class from loading.
			throw new FxException(ignore);
		}
	}

	@Value("${ru.weldalix.core.authentication.spnego-authenticator.service-principal}")
	private String servicePrincipal;

	@Value("${ru.weldalix.core.authentication.spnego-authenticator.service-host}")
	private String host;

	@Value("${ru.weldalix.core.authentication.spnego-authenticator.service-realm}")
	private String realm;

	/** Пароль для KDC сервис-аккаунта */
	@Inject
	@Named("spnegoAuthenticatorServicePasswordProvider")
	private EncryptedValueProvider password;

	/** Использовать keytab-файл при включении kerberos авторизации */
	@Value("${ru.weldalix.core.authentication.spnego-authenticator.use-keytab}")
	private boolean useKeytab = true;

	/** keytab-файл */
	@Value("${ru.weldalix.core.authentication.spnego-authenticator.keytab}")
	private Resource keyTabLocation;

	/**
	 * Whether the login module may use a ticket cache. It must be true when use-keytab is false.
	 */
	@Value("${ru.weldalix.core.authentication.spnego-authenticator.use-ticket-cache}")
	private boolean useTicketCache = true;

	@Value("${ru.weldalix.core.authentication.spnego-authenticator.ticket-cache}")
	private String ticketCache;

	/** Показывать подробные логи? */
	@Value("${ru.weldalix.core.authentication.spnego-authenticator.debug}")
	private boolean debug = false;
	
	/**
	 * afterPropertiesSet does a substring search in this value for the SPNEGO name.
	 */
	@Value("${ru.weldalix.core.authentication.authenticators}")
	String secAuthenticators;

	/** Предоставленные kerberos. */
	private Subject serviceSubject;

	private static final Logger logger = LoggerFactory.getLogger(SpnegoKerberosTicketValidator.class);

	/**
	 * Supplies the decrypted service password to the login module. The module asks for it only
	 * when doNotPrompt is false, that is when use-keytab is off, and without a provider the
	 * password is null.
	 */
	private CallbackHandler passwordCallback = new CallbackHandler() {
		@Override
		public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException
		{
			for (Callback cb : callbacks)
				if (cb instanceof PasswordCallback)
					((PasswordCallback) cb).setPassword(password != null ? password.get().toCharArray() : null);
		}
	};

	public void afterPropertiesSet() throws Exception
	{
		
		// When SPNEGO is not among the configured authenticators nothing is set up; serviceSubject
		// stays null and validateTicket rejects every token.
		if(!secAuthenticators.contains(AuthenticatorType.SPNEGO.name())) {
			return;
		}
		
		Assert.notNull(useKeytab, "use-keytab must be specified");
		// A keytab login needs only the keytab. A password login also needs a ticket cache to be
		// enabled and its location given.
		if (useKeytab)
		{
			Assert.notNull(keyTabLocation, "if use-keytab is true, keytab must be specified");
		}
		else
		{
			Assert.notNull(password, "if use-keytab is false, password must be specified");
			Assert.isTrue(useTicketCache, "if use-keytab is false, use-ticket-cache must be true");
			Assert.notNull(ticketCache, "if use-ticket-cache is true, ticket-cache must be specified");
		}
		
		if (keyTabLocation instanceof ClassPathResource) {
		    logger.warn("Your keytab is in the classpath. This file needs special protection and shouldn't be in the classpath. JAAS may also not be able to load this file from classpath.");	
		}
			
		// This local shadows the field and only gates this method's debug logs; this.debug, passed
		// below, switches on the login module's own debug output.
		boolean debug = logger.isDebugEnabled();

		// Here misconfiguration surfaces at startup, through the asserts inside
		// getServicePrincipal, instead of on the first ticket.
		String principal = Preconditions.checkNotNull(getServicePrincipal(), "service principal must be specified");

		if(debug)
			logger.debug("Principal to connect: " + principal);
		
		String keyTabLoc; 
		if (useKeytab){
			// JAAS reads the keytab by path, so the resource must resolve to a file.
			keyTabLoc = keyTabLocation.getFile().getAbsolutePath();
		}
		else{
			// LoginConfig leaves this out of the options when useKeytab is false.
			keyTabLoc = "";
		}
		LoginConfig loginConfig = new LoginConfig(keyTabLoc, ticketCache, principal, useKeytab, useTicketCache,
				this.debug);
		
		Set<Principal> princ = Sets.newHashSet();

		try {
			// KerberosPrincipal has to resolve a realm from the Kerberos configuration. If it
			// cannot, setup stops here with serviceSubject still null instead of failing the
			// application.
			final KerberosPrincipal kerberosPrincipal = new KerberosPrincipal(principal);
			princ.add(kerberosPrincipal);
		} catch (IllegalArgumentException e) {
			logger.error("Kerberos init error. Most likely, krb5.conf (or krb5.ini) is absent.");
			return;
		}
		// Not read-only, so login can add the principal's credentials and keys to it.
		final Subject sub = new Subject(false, princ, Sets.newHashSet(), Sets.newHashSet());

		// The empty name works because loginConfig returns its entry for any name.
		LoginContext lc = new LoginContext("", sub, passwordCallback, loginConfig);
		// A wrong keytab or password throws LoginException here, which fails initialisation of
		// this bean.
		lc.login();

		if (debug)
			logger.debug("Successfully logged on: " + principal);

		// Assigned last, so serviceSubject is set only after a successful login.
		serviceSubject = lc.getSubject();
	}

	@Override
	public KerberosTicketValidation validateTicket(byte[] token)
	{
		if (serviceSubject == null) {
			throw new BadCredentialsException(
					"Kerberos validation was not succesfull because of kerberos init errors during application start. Check krb5.conf(krb5.ini) presence.");
		}
		String username = null;
		try {
			// Any exception from the action, for example a GSSException for an invalid token,
			// arrives wrapped and is reported as bad credentials.
			username = Subject.doAs(serviceSubject, new KerberosValidateAction(token));
		} catch (PrivilegedActionException e) {
			throw new BadCredentialsException("Kerberos validation not succesfull", e);
		}
		// Only the user and the service principal are filled in; the response token and the GSS
		// context are passed as null.
		return new KerberosTicketValidation(username, getServicePrincipal(), null, null);
	}

	/**
	 * Called during init and again on every validation, so a failing assert here throws
	 * IllegalArgumentException at either point.
	 */
	String getServicePrincipal() {
		// Passes when either value is non-blank. Example: principal blank, host H and realm R give
		// HTTP/H@R, while a non-blank principal is returned exactly as configured.
		Assert.isTrue(!StringUtilities.isEmptyTrim(servicePrincipal) || !StringUtilities.isEmptyTrim(realm),
				"Illegal Spnego Authenticator Configuration: service-principal or service-realm must be set");
		if (StringUtilities.isEmptyTrim(servicePrincipal)) {
			Assert.notNull(host, "If service-principal not specified, service-host must be specified");
			Assert.notNull(realm, "If service-principal not specified, service-realm must be specified");
			return "HTTP/" + host + "@" + realm;
		}
		return servicePrincipal;
	}

}
