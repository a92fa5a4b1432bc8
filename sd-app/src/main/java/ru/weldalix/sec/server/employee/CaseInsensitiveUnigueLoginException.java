/*
 * Spring Security authentication failure carrying only a message; EmployeeLoginService throws it
 * when a case-insensitive login matches several employees.
 */
package ru.weldalix.sec.server.employee;

import org.springframework.security.core.AuthenticationException;

public class CaseInsensitiveUnigueLoginException extends AuthenticationException
{
    private static final long serialVersionUID = 1L;

    public CaseInsensitiveUnigueLoginException(String msg)
    {
        super(msg);
    }
}
