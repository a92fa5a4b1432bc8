/*
 * Supplies the password salt for Spring's DAO authentication by asking the UserPrincipal itself;
 * any other UserDetails type causes a ClassCastException.
 */
package ru.weldalix.sec.server;

import org.springframework.security.authentication.dao.SaltSource;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Источник соли для {@link UserPrincipal}.
 * 
 *
 */
public class UserPrincipalSaltSource implements SaltSource
{

    @Override
    public Object getSalt(UserDetails user)
    {
        return ((UserPrincipal)user).getSalt();
    }

}
