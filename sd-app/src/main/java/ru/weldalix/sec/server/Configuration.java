/*
 * Builds the security beans: an authentication manager with a fixed super-user provider followed
 * by providers named in a comma-separated property, two password providers that share one salt
 * source and encoder, a logout filter, and three composite servlet filter chains for
 * authentication, logout and redirect. Each chain keeps only the candidate filters whose isEnabled
 * returns true when its bean method runs. The logout chain then appends the plain logout filter
 * unconditionally.
 */
package ru.weldalix.sec.server;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.Filter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.authentication.dao.SaltSource;
import org.springframework.security.authentication.encoding.PasswordEncoder;
import org.springframework.security.authentication.encoding.ShaPasswordEncoder;
import org.springframework.security.web.authentication.logout.LogoutFilter;
import org.springframework.security.web.authentication.logout.LogoutHandler;
import org.springframework.security.web.authentication.logout.LogoutSuccessHandler;
import org.springframework.web.filter.CompositeFilter;

import ru.weldalix.metainfo.shared.elements.HasEnabled;
import ru.weldalix.sec.server.employee.EmployeeUserDetailsService;
import ru.weldalix.sec.server.oauth2.OAuth2Configuration;
import ru.weldalix.sec.server.oauth2.filter.OAuth2ClientAuthenticationProcessingFilter;
import ru.weldalix.sec.server.oauth2.filter.OAuth2RedirectFilter;
import ru.weldalix.sec.server.oauth2.filter.logout.OAuth2LogoutFilter;
import ru.weldalix.sec.server.oauth2.filter.logout.OAuth2LogoutHandler;
import ru.weldalix.sec.server.redirect.RedirectFilter;
import ru.weldalix.sec.server.saml2.filter.SamlFilter;
import ru.weldalix.sec.server.saml2.filter.SamlLogoutFilter;
import ru.weldalix.sec.server.superuser.SuperUserDetailsService;

@org.springframework.context.annotation.Configuration("secConfiguration")
public class Configuration
{
    /** Логгер класса. */
    static final Logger LOG = LoggerFactory.getLogger(Configuration.class);

    /** Список авторизаторов */
    @Value("${ru.weldalix.core.authentication.authenticators}")
    String secAuthenticators;
    /** Адрес подключения к LDAP-серверу */
    @Value("${ru.weldalix.core.authentication.ldap-authenticator.connection-url}")
    String secLdapProviderUrl;
    /** DN пользователя, от имени которого идет подключение к LDAP-серверу */
    @Value("${ru.weldalix.core.authentication.ldap-authenticator.user-dn}")
    String secLdapUserDN;
    /** Строка с шаблоном для поиска пользователей по логину*/
    @Value("${ru.weldalix.core.authentication.ldap-authenticator.user-search-filter}")
    String secLdapUserDNPattern;

    /** {@code SuperUserDetailsService} */
    @Inject
    SuperUserDetailsService superUserDetailsService;

    /** {@code EmployeeUserDetailsService} */
    @Inject
    EmployeeUserDetailsService employeeUserDetailService;

    /** {@code AutowireCapableBeanFactory} */
    @Inject
    AutowireCapableBeanFactory factory;

    /**
     * @param spnegoAuthFilter spnegoAuthFilter
     * @param accessKeyAuthFilter accessKeyAuthFilter
     * @param samlFilter samlFilter
     * @param oAuth2AuthFilter oAuth2AuthFilter
     *
     * @return Defines the full filter chain, delegating requests to the various configured authorization providers
     */
    @Bean(name = "authentificationProcessingFiltersChain")
    CompositeFilter authentificationProcessingFiltersChain(
            @Named("spnegoAuthenticationProcessingFilter") SpnegoAuthenticationProcessingFilter spnegoAuthFilter,
            @Named("accessKeyAuthenticationFilter") AccessKeyAuthenticationFilter accessKeyAuthFilter,
            @Named("samlFilter") SamlFilter samlFilter,
            @Named("oAuth2AuthenticationProcessingFilter") OAuth2ClientAuthenticationProcessingFilter oAuth2AuthFilter)
    {
        // The list order becomes the order in which CompositeFilter invokes the filters: SPNEGO,
        // then access key, then SAML, then OAuth2.
        List<HasEnabledFilter> filters = Lists.<HasEnabledFilter> newArrayList(
                spnegoAuthFilter, accessKeyAuthFilter, samlFilter, oAuth2AuthFilter);
        CompositeFilter authFilters = new CompositeFilter();
        // The enabled check runs once here, because toList copies the matching filters. A filter
        // that is disabled at this moment stays out of this chain for the life of the bean. If
        // none is enabled, the composite gets an empty list and simply passes each request on down
        // the servlet chain.
        authFilters.setFilters(FluentIterable.from(filters).filter(HasEnabled.ENABLED_PREDICATE).toList());
        return authFilters;
    }

    /**
     * Создает и сконфигурирует объект {@code AuthenticationManager}
     */
    @Bean(name = {"org.springframework.security.authenticationManager",  "authenticationManager"})
    AuthenticationManager getAuthenticationManager()
    {
        // The super-user provider is added first and regardless of the property, so
        // ProviderManager always tries it before any configured authenticator.
        List<AuthenticationProvider> providers = Lists.newArrayList();
        providers.add((AuthenticationProvider)factory.getBean(AuthenticatorType.SUPER.getBeanName()));
        // For example, a property value "A, B" splits into "A" and " B", and the trim makes both
        // lookups see the bare names. An entry for which valueOfSafe yields null is skipped
        // without error.
        String[] authenticators = secAuthenticators.split( "," );
        for (String authenticator : authenticators)
        {
            AuthenticatorType authenticatorType;
            authenticator = authenticator.trim();

            authenticatorType = AuthenticatorType.valueOfSafe( authenticator );
            if (authenticatorType != null) {
                // Each provider is fetched by bean name and cast, so a bean of another type fails
                // with ClassCastException while the manager is created. A name that resolves to a
                // type already added is added again, and ProviderManager will then try that
                // provider twice.
                providers.add((AuthenticationProvider)factory.getBean(authenticatorType.getBeanName()));
            }
        }
        // ProviderManager consults the providers in list order and stops at the first one that
        // authenticates the request.
        return new ProviderManager(providers);
    }

    /**
     * Создание и сконфигурирование объекта {@code AuthenticationProvider} для аутентификации
     * пользователей из расширяемого хранилища данных.
     */
    @Bean(name = "employeeUserAuthenticationProvider")
    AuthenticationProvider getEmployeeUserAuthenticationProvider()
    {
        DefaultAuthenticationProvider provider = new DefaultAuthenticationProvider();
        // Calls to getSaltSource() and getPasswordEncoder() inside a @Configuration class go
        // through the Spring proxy, so both providers receive the same singleton salt source and
        // encoder rather than fresh instances.
        provider.setSaltSource(getSaltSource());
        provider.setUserDetailsService(employeeUserDetailService);
        provider.setPasswordEncoder(getPasswordEncoder());
        return provider;
    }

    /**
     * Создание и сконфигурирование объекта {@code PasswordEncoder} для аутентификации
     */
    @Bean
    PasswordEncoder getPasswordEncoder()
    {
        // Stored password hashes must have been produced with SHA-256 and the same salt source.
        // Changing the strength or the encoder would make existing hashes stop matching.
        @SuppressWarnings("deprecation")
        ShaPasswordEncoder encoder = new ShaPasswordEncoder(256);
        return encoder;
    }

    /**
     * Создание и сконфигурирование объекта {@code SaltSource} для аутентификации
     */
    @Bean
    SaltSource getSaltSource()
    {
        return new UserPrincipalSaltSource();
    }

    /**
     * Создание и сконфигурирование объекта {@code AuthenticationProvider} для аутентификации
     * суперпользователей из хранилища метаданных.
     */
    @Bean(name = "superUserAuthenticationProvider")
    AuthenticationProvider getSuperUserAuthenticationProvider()
    {
        // This provider is configured identically to the employee provider. Only the user details
        // service differs, here the super-user store.
        DefaultAuthenticationProvider provider = new DefaultAuthenticationProvider();
        provider.setSaltSource(getSaltSource());
        provider.setUserDetailsService(superUserDetailsService);
        provider.setPasswordEncoder(getPasswordEncoder());
        return provider;
    }

    /**
     * @param logoutSuccessHandler logoutSuccessHandler
     * @param securityLogoutHandler securityLogoutHandler
     * @param oAuth2LogoutHandler oAuth2LogoutHandler
     * @param oauth2Config oauth2Config
     * @return Defines the logout filter
     */
    @Bean(name = "logoutFilter")
    LogoutFilter logoutFilter(@Named("logoutSuccessHandler") LogoutSuccessHandler logoutSuccessHandler,
            @Named("securityLogoutHandler") SecurityLogoutHandler securityLogoutHandler,
            @Named("oAuth2LogoutHandler") OAuth2LogoutHandler oAuth2LogoutHandler, OAuth2Configuration oauth2Config)
    {
        // The security handler is always present. When OAuth2 is enabled, the OAuth2 handler is
        // inserted at index 0 so that it runs first. Example: enabled gives [oAuth2, security],
        // disabled gives [security].
        List<LogoutHandler> handlers = Lists.<LogoutHandler> newArrayList(securityLogoutHandler);
        // Like the enabled checks on the filters, this is evaluated once, when the bean is
        // created.
        if (oauth2Config.isEnabled())
        {
            handlers.add(0, oAuth2LogoutHandler);
        }
        LogoutFilter logoutFilter = new LogoutFilter(logoutSuccessHandler, handlers.toArray(
                new LogoutHandler[handlers.size()]));
        // Only requests matching this URL trigger logout processing; other requests pass straight
        // through the filter.
        logoutFilter.setFilterProcessesUrl("/j_spring_security_logout");
        return logoutFilter;
    }

    /**
     * @param samlLogoutFilter samlLogoutFilter
     * @param oAuth2LogoutFilter oAuth2LogoutFilter
     * @param logoutFilter logoutFilter
     *
     * @return Defines the logout filter chain, delegating logout events to the various configured providers
     */
    @Bean(name = "logoutFiltersChain")
    CompositeFilter logoutFiltersChain(@Named("samlLogoutFilter") SamlLogoutFilter samlLogoutFilter,
            @Named("oAuth2LogoutFilter") OAuth2LogoutFilter oAuth2LogoutFilter,
            @Named("logoutFilter") LogoutFilter logoutFilter)
    {
        List<HasEnabledFilter> filters = Lists.<HasEnabledFilter> newArrayList(samlLogoutFilter, oAuth2LogoutFilter);
        CompositeFilter authFilters = new CompositeFilter();
        // The result is copied into a mutable list because the list returned by toList does not
        // accept the add below.
        List<Filter> enabledFilters = Lists.<Filter> newArrayList(FluentIterable.from(filters)
                .filter(HasEnabled.ENABLED_PREDICATE).toList());
        // The generic logout filter goes last and is always included, so it runs after whichever
        // SAML or OAuth2 logout filters are enabled.
        enabledFilters.add(logoutFilter);
        authFilters.setFilters(enabledFilters);
        return authFilters;
    }

    /**
     * @param redirectFilter redirectFilter
     * @param oauth2RedirectFilter oauth2RedirectFilter
     *
     * @return Defines the redirect filter
     */
    @Bean(name = "redirectFiltersChain")
    CompositeFilter redirectFiltersChain(@Named("redirectFilter") RedirectFilter redirectFilter,
            @Named("oAuth2RedirectFilter") OAuth2RedirectFilter oauth2RedirectFilter)
    {
        // Same enabled filtering as the authentication chain: the generic redirect filter runs
        // before the OAuth2 one. If both are disabled, the composite passes requests through
        // unchanged.
        List<HasEnabledFilter> filters = Lists.<HasEnabledFilter> newArrayList(redirectFilter, oauth2RedirectFilter);
        CompositeFilter authFilters = new CompositeFilter();
        authFilters.setFilters(FluentIterable.from(filters).filter(HasEnabled.ENABLED_PREDICATE).toList());
        return authFilters;
    }

}
