/*
 * Reads the OAuth2 client settings from configuration properties and turns them into
 * authorization-code resource details for an OAuth2RestTemplate bound to the given client context.
 * Each setting falls back to false or an empty string when its property is absent. isEnabled only
 * reports the flag. oAuth2RestTemplate does not check that flag and builds a new template on every
 * call.
 */
package ru.weldalix.sec.server.oauth2;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.oauth2.client.OAuth2ClientContext;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.security.oauth2.client.token.grant.code.AuthorizationCodeResourceDetails;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableOAuth2Client;

/**
 * Конфигурация входа через сервер авторизации OAuth2 (параметры клиента задаются в файле конфигурации)
 */
@Configuration
@EnableOAuth2Client
public class OAuth2Configuration
{
    /**
     * Defaults to false, so OAuth2 login stays off unless the property is set explicitly.
     */
    @Value("${ru.weldalix.oauth2.enabled:false}")
    private boolean enabled;

    @Value("${ru.weldalix.oauth2.clientId:}")
    private String clientId;

    @Value("${ru.weldalix.oauth2.clientSecret:}")
    private String clientSecret;

    @Value("${ru.weldalix.oauth2.accessTokenUri:}")
    private String accessTokenUri;

    @Value("${ru.weldalix.oauth2.userAuthorizationUri:}")
    private String userAuthorizationUri;

    /** Области доступа через запятую */
    @Value("${ru.weldalix.oauth2.scope:}")
    private String scope;

    /**
     * @return включен ли вход через OAuth2
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * @return клиент REST для обращений к серверу авторизации и ресурсам в контексте текущего пользователя
     */
    public OAuth2RestTemplate oAuth2RestTemplate(OAuth2ClientContext oauth2ClientContext)
    {
        // Each call builds fresh resource details from the injected fields and pairs them with the
        // caller's context, which holds the per-user token state.
        return new OAuth2RestTemplate(resourceDetails(), oauth2ClientContext);
    }

    private AuthorizationCodeResourceDetails resourceDetails()
    {
        AuthorizationCodeResourceDetails details = new AuthorizationCodeResourceDetails();
        details.setClientId(clientId);
        details.setClientSecret(clientSecret);
        details.setAccessTokenUri(accessTokenUri);
        details.setUserAuthorizationUri(userAuthorizationUri);
        // A blank or whitespace-only scope leaves the scope unset instead of producing a list with
        // one empty string.
        if (!scope.trim().isEmpty())
        {
            // Spaces around commas are dropped: " read , write " is trimmed to "read , write" and
            // split into ["read", "write"].
            details.setScope(Arrays.asList(scope.trim().split("\\s*,\\s*")));
        }
        return details;
    }
}
