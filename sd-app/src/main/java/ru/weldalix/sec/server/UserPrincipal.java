/*
 * Security principal contract that adds a password salt and admin and licence flags to Spring's
 * UserDetails, plus title and UUID identity from project interfaces.
 */
package ru.weldalix.sec.server;

import org.springframework.security.core.userdetails.UserDetails;

import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderUUIDIdentifiable;
import ru.weldalix.core.shared.ITitled;

/**
 * {@link UserDetails} расширенный дополнительными полями
 *
 */
public interface UserPrincipal extends ITitled, IPrefixObjectLoaderUUIDIdentifiable, UserDetails
{
    /**
     * @return соль для пароля
     */
    String getSalt();

    boolean isAdmin();

    boolean isLicensed();
}
