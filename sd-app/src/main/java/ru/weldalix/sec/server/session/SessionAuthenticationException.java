/*
 * Subclass of Spring's session authentication exception that is built either from a message code
 * or from another throwable. In the second case it reuses that throwable's message and keeps it as
 * the cause.
 */
package ru.weldalix.sec.server.session;

public class SessionAuthenticationException extends org.springframework.security.web.authentication.session.SessionAuthenticationException
{
    private static final long serialVersionUID = 4918787207489627441L;

    public SessionAuthenticationException(String code)
    {
        super(code);
    }

    public SessionAuthenticationException(Throwable cause)
    {
        super(cause.getMessage());
        initCause(cause);
    }
}
