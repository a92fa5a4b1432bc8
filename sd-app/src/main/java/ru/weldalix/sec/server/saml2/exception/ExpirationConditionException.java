/*
 * Checked SAMLException subtype that carries only a message string.
 */
package ru.weldalix.sec.server.saml2.exception;

import org.opensaml.common.SAMLException;

public class ExpirationConditionException extends SAMLException
{
    private static final long serialVersionUID = 7222023907312701347L;

    public ExpirationConditionException(String message)
    {
        super(message);
    }
}
