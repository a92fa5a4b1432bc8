/*
 * Runs when authentication succeeds. It asks LicenseChecker for the principal's licenses,
 * collecting any warnings in a buffer. It then registers the HTTP session in the session registry
 * together with those licenses and the warning text.
 */
package ru.weldalix.sec.server.session;

import java.util.Set;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.session.SessionAuthenticationStrategy;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.license.LicenseChecker;

/**
 * Стратегия сессии при входе: проверка лицензии пользователя ({@link LicenseChecker#checkPrincipalLicense})
 * и регистрация сессии в реестре сессий с доступными ему лицензиями
 */
@Component("sessionAuthenticationStrategy")
public class LicensedSessionAuthenticationStrategy implements SessionAuthenticationStrategy
{
    @Inject
    private LicenseChecker licenseChecker;

    @Inject
    private SessionRegistryNau sessionRegistry;

    @Override
    public void onAuthentication(Authentication authentication, HttpServletRequest request,
            HttpServletResponse response)
    {
        // The checker writes warnings into this buffer, and the same buffer is then handed to the
        // registry, so the two calls must stay in this order.
        StringBuilder warning = new StringBuilder();
        Set<String> actualLicenses = licenseChecker.checkPrincipalLicense(authentication.getPrincipal(), warning);
        // getSession() creates a session when the request has none.
        sessionRegistry.registerNewSession(request.getSession(), authentication, actualLicenses, warning);
    }
}
