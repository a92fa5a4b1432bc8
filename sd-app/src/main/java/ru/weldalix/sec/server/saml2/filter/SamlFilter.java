/*
 * Runs SAML 2.0 single sign-on and single logout for selected application paths. doFilter decides
 * for each request whether to pass it down the chain, answer 401 with an anchor-saving script,
 * process an IdP response (login or logout), answer an IdP logout request, or redirect the browser
 * to the IdP with an authentication request. A verified login Response goes through successAuth
 * into the three-argument attemptAuthentication. That method runs the configured logon script to
 * turn SAML attributes into a login, then authenticates that user, and successAuth finally records
 * a SAML session in SAMLSessionManager. Later requests read that SAML session state to decide
 * whether an already authenticated user may pass without a round trip to the IdP.
 */
package ru.weldalix.sec.server.saml2.filter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.opensaml.common.SAMLObject;
import org.opensaml.common.binding.SAMLMessageContext;
import org.opensaml.saml2.binding.decoding.HTTPRedirectDeflateDecoder;
import org.opensaml.saml2.core.LogoutRequest;
import org.opensaml.saml2.core.LogoutResponse;
import org.opensaml.saml2.core.NameID;
import org.opensaml.saml2.core.Response;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.authentication.InternalAuthenticationServiceException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.springframework.security.web.authentication.session.SessionAuthenticationStrategy;

import ru.weldalix.commons.server.utils.ExceptionsUtil;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.CoreSecurityUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.shared.Script;
import ru.weldalix.sec.server.HasEnabledFilter;
import ru.weldalix.sec.server.LoginServlet;
import ru.weldalix.sec.server.SDAuthenticationEntryPoint;
import ru.weldalix.sec.server.employee.EmployeeUserDetailsService;
import ru.weldalix.sec.server.saml2.configuration.metadata.IdentityProviderMetadata;
import ru.weldalix.sec.server.saml2.configuration.metadata.ServiceProviderMetadata;
import ru.weldalix.sec.server.saml2.session.SAMLSessionManager;
import ru.weldalix.sec.server.saml2.utils.SAMLUtils;
import ru.weldalix.sec.server.superuser.SuperUserDetailsService;

/**
 * Фильтр входящих запросов, производящий процесс авторизации через Identity Provider.
 * 
 */
public class SamlFilter extends AbstractAuthenticationProcessingFilter implements Filter, HasEnabledFilter
{
    /**
     * Debug messages are built only under an isDebugEnabled check, so the string concatenation is
     * skipped when debug logging is off.
     */
    private static final Logger LOG = LoggerFactory.getLogger(SamlFilter.class);

    /** FilterConfig bean */
    @Inject
    FilterConfig filterConfig;

    /** Класс, производящий отправку авторизационных запросов в Idp */
    @Inject
    SAMLRequestSender samlRequestSender;

    /** Класс, производящий отправку logout ответов в Idp */
    @Inject
    SAMLResponseSender samlResponseSender;

    /** Имя параметра в ответе, содержащего закодированный SAML ответ */
    public static final String SAML_AUTHN_RESPONSE_PARAMETER_NAME = "SAMLResponse";

    /** Класс, производящий проверку ответа */
    @Inject
    private SAMLResponseVerifier checkSAMLResponse;

    /** Сервис для запуска скрипта по авторизации */
    @Inject
    ScriptService scriptService;

    /** DAO для работы с суперпользователями */
    @Inject
    SuperUserDetailsService superUserDetailsService;

    /** DAO для работы с сотрудниками */
    @Inject
    EmployeeUserDetailsService employeeUserDetailService;

    /** Обработчик удачной авторизации пользователя */
    private SessionAuthenticationStrategy sessionStrategy;

    /** Компонент, предоставляющий функции для безопасности. */
    @Inject
    CoreSecurityUtils securityUtils;

    /** Менеджер сессий. Содержит методы работы с SAML session */
    @Inject
    SAMLSessionManager sessionManager;

    /** Сервис-провайдер метаданные */
    @Inject
    ServiceProviderMetadata serviceProviderMetadata;

    /** Метаданные IdentityProvider */
    @Inject
    IdentityProviderMetadata identityProviderMetadata;

    /** При включении данного параметра производится фильтрация запросов и авторизация через SAML */
    @Value("${ru.weldalix.samlfilter.enabled}")
    boolean enabled;

    /** Класс, предоставляющий доступ к spring контексту приложения */
    @Inject
    SpringContext springContext;

    /**
     * Protected constructor, so instances are expected to come from the container or a subclass
     * rather than plain construction elsewhere.
     */
    protected SamlFilter()
    {
        // The base class constructor requires a processing URL; "/" is passed, but doFilter is
        // overridden below, so the base class's own URL matching is not used for routing here.
        super("/");
    }


    /**
     * Этот метод не используется в данном фильтре, так как мы работаем с авторизационными параметрами и не проверяем
     * формой имя с паролем.
     *
     * @see org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter#attemptAuthentication(javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    @Override
    public Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response)
            throws AuthenticationException, IOException, ServletException
    {
        // Returning null satisfies the abstract base signature; the real login goes through the
        // three-argument overload, which successAuth calls directly.
        return null;
    }

    /**
     * Производит авторизацию по полученным параметрам. Вызывает скрипт авторизации и авторизует в спринг.
     *
     * @param request
     *            запрос
     * @param response
     *            ответ
     * @return результат авторизации
     * @throws AuthenticationException
     * @throws IOException
     * @throws ServletException
     */
    public Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response,
            Map<String, String> samlProperties) throws AuthenticationException, IOException, ServletException
    {
        try
        {
            // The logon script runs while the thread is authenticated as the super user "script",
            // so it has whatever rights that account gives.
            securityUtils.authAsSuperUser("script");
            // The script must return the login as a String; runScript turns any other result into
            // an authentication exception.
            String userName = runScript(samlProperties);

            // The temporary super-user authentication is dropped before the real user is
            // authenticated, so it never stays in the context after this method.
            securityUtils.setAuthentication(null);
            securityUtils.authByUserDetails(getUserDetails(userName));
            // The result is whatever authByUserDetails left in the security context; successAuth
            // passes it to the session strategy and the success handler.
            return securityUtils.getAuthentication();
        }
        catch(FxException e)
        {
            // On failure the context is cleared first, so no super-user authentication survives a
            // script error.
            securityUtils.setAuthentication(null);
            Exception exception = (Exception) ExceptionsUtil.getException(e, true);
            if(exception != null)
            {
                // The message of the exception found by ExceptionsUtil is used as the redirect
                // target, and null tells successAuth that the response has already been handled.
                response.sendRedirect(exception.getMessage());
                return null;
            }
            // This exception is an AuthenticationException, so successAuth routes it to
            // unsuccessfulAuthentication and the configured failure handler.
            throw new InternalAuthenticationServiceException("Error runnging logon script");
        }
    }

    /**
     * @see javax.servlet.Filter#destroy()
     */
    @Override
    public void destroy()
    {
        //Nothing to do
    }

    /**
     * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse,
     *      javax.servlet.FilterChain)
     */
    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain)
            throws IOException, ServletException
    {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;

        // A disabled filter is fully transparent: every request goes straight down the chain.
        if(!enabled)
        {
            skipThisFilter(request, response, chain);
            return;
        }
        // Only paths accepted by isFilteredRequest are processed further; all others pass
        // untouched.
        if(!isFilteredRequest(request))
        {
            skipThisFilter(request, response, chain);
            return;
        }

        // Если пользователь уже авторизован
        if(springContext.getCurrentUserPrincipal() != null)
        {
            // Если SAML-сессия не стартовала или уже прекратилась, то фильтр пропускает запрос и дальше
            if(!sessionManager.isSAMLSessionExists())
            {
                // An authenticated user with no SAML session, for example one who logged in
                // another way, is let through.
                skipThisFilter(request, response, chain);
                return;
            }
            // Если SAML сессия активна и пришедший запрос не является logout-запросом, то пропускаем через фильтр дальше
            if(!sessionManager.isSAMLSessionValid() && LOG.isDebugEnabled())
                LOG.debug("SAML session timed out");

            // An authenticated user with a valid SAML session passes unless the path ends one of
            // the two single-logout locations. Logout URLs and expired SAML sessions fall through
            // to the SAML handling below.
            if(!serviceProviderMetadata.getSingleLogoutServiceHTTPRedirectLocation().endsWith(getCorrectURL(request))
                    && !serviceProviderMetadata.getSingleLogoutServiceHTTPRedirectResponseLocation().endsWith(
                            getCorrectURL(request)) && sessionManager.isSAMLSessionValid())
            {
                skipThisFilter(request, response, chain);
                return;
            }
        }

        if(LOG.isDebugEnabled())
            LOG.debug("**** Attempt to secure resource  is intercepted : "
                    + ((HttpServletRequest) servletRequest).getRequestURL().toString());

        // SAML messages and the redirect to the IdP are only handled on the assertion consumer
        // URL, compared case-insensitively with the full request URL, or when the request carries
        // the saved-anchor marker. Any other request gets the 401 script in the else branch.
        if(SDAuthenticationEntryPoint.isRequestHasAnchor(request)
                || request.getRequestURL().toString().equalsIgnoreCase(filterConfig.getAssertionConsumeServiceUrl()))
        {
            // Получаем ответ от Identity Provider и проверяем его
            String responseMessage = servletRequest.getParameter(SAML_AUTHN_RESPONSE_PARAMETER_NAME);
            if(responseMessage != null)
            {
                LOG.info("Response from Identity Provider is received");

                // Декодируем закодированное SAML сообщение
                try
                {
                    LOG.info("Decoding of SAML message");
                    // Decoding reads the incoming request; the decoded message type then selects
                    // the logout or login branch below.
                    SAMLMessageContext samlMessageContext = SAMLUtils.decodeSamlMessage(request, response);
                    LOG.info("SAML message has been decoded successfully");
                    // The local entity id is set before verification so the checks can compare the
                    // message against this service provider.
                    samlMessageContext.setLocalEntityId(filterConfig.getServiceProviderEntityId());

                    // Получаем URI запрашиваемого изначально ресурса
                    String relayState = samlMessageContext.getRelayState();

                    if(samlMessageContext.getInboundMessage() instanceof LogoutResponse)
                    {
                        sessionManager.destroySAMLSession();
                        // переход только по пути этого сервера, не на чужой адрес
                        if(relayState != null && relayState.startsWith("/") && !relayState.startsWith("//")
                                && !relayState.startsWith("/\\"))
                            response.sendRedirect(relayState);
                        else
                            response.sendRedirect(request.getContextPath() + "/j_spring_security_logout");

                        return;
                    }
                    // A decoded message that is neither a LogoutResponse nor a Response falls out
                    // of this block and continues to the SAMLRequest check and then to a new
                    // authentication request.
                    if(samlMessageContext.getInboundMessage() instanceof Response)
                    {
                        // Проверяем SAML response
                        checkSAMLResponse.verify(samlMessageContext);
                        LOG.info("Starting and store SAML session..");
                        LOG
                                .info("User has been successfully authenticated in idP. Redirect to initial requested resource "
                                        + relayState);
                        // The originally requested resource from the relay state is kept in the
                        // HTTP session under LoginServlet.FACE_KEY for use after login.
                        request.getSession().setAttribute(LoginServlet.FACE_KEY, relayState);
                        successAuth(request, response, chain, samlMessageContext);
                        return;
                    }
                }
                catch(Exception e)
                {
                    // Decoding, verification and login failures are all rethrown as
                    // ServletException, so the chain is not continued for this request.
                    LOG.error("Error decoding SAML Message", e);
                    throw new ServletException(e);
                }
            }

            // IdP-initiated logout arrives as a SAMLRequest parameter and is only acted on when it
            // decodes to a LogoutRequest.
            String requestMessage = servletRequest.getParameter("SAMLRequest");
            if(requestMessage != null)
            {
                LOG.info("Request from Identity Provider is received");

                try
                {
                    LOG.info("Decoding of SAML message");
                    SAMLMessageContext samlMessageContext = SAMLUtils.decodeSamlMessage(request, response);
                    LOG.info("SAML message has been decoded successfully");

                    if(samlMessageContext.getInboundMessage() instanceof LogoutRequest)
                    {
                        samlMessageContext.setLocalEntityId(filterConfig.getServiceProviderEntityId());
                        // The context is decoded a second time with the redirect-deflate decoder
                        // after the local entity id has been set on it.
                        HTTPRedirectDeflateDecoder decoder = new HTTPRedirectDeflateDecoder();
                        decoder.decode(samlMessageContext);

                        String spId = serviceProviderMetadata.getEntityID();

                        String logoutUrl = identityProviderMetadata.getFirstMetadata()
                                .getSingleLogoutServiceResponseLocation();
                        // The SAML session index is read here, before the HTTP session is
                        // invalidated further down.
                        String sessionIndex = sessionManager.getSAMLSessionIndex();

                        // The logout response goes to the first IdP metadata entry's single-logout
                        // response location and carries the inbound message id, so the IdP can
                        // match it to its request.
                        samlResponseSender.sendSAMLLogoutResponse(request, response, spId, logoutUrl, sessionIndex,
                                samlMessageContext.getInboundSAMLMessageId(), samlMessageContext);

                        // The local logout happens only after the response has been sent: the
                        // security context is cleared, then any existing HTTP session is
                        // invalidated without creating a new one.
                        SecurityContextHolder.clearContext();
                        HttpSession session = request.getSession(false);
                        if(session != null)
                        {
                            if(LOG.isDebugEnabled())
                                LOG.debug("Invalidating session: " + session.getId());
                            session.invalidate();
                        }
                        return;
                    }
                }
                catch(Exception e)
                {
                    LOG.error("Error decoding SAML Message", e);
                    throw new ServletException(e);
                }
            }

            if(LOG.isDebugEnabled())
                LOG.debug("Sending authentication request to idP");

            // Reached when no SAML message was fully handled above. The browser is sent to the IdP
            // single sign-on URL with this SP's entity id and assertion consumer URL.
            try
            {
                // Отправляем запрос на авторизацию в Idp
                samlRequestSender.sendSAMLAuthRequest(request, response,
                        filterConfig.getServiceProviderEntityId(),
                        filterConfig.getAssertionConsumeServiceUrl(),
                        filterConfig.getIdpSingleSingOnUrl());
            }
            catch(Exception e)
            {
                throw new ServletException(e);
            }
        }
        else
        {
            // Если в запросе нет признака сохранённого анкера и это не адрес приёма утверждений, то отдаём скрипт,
            // сохраняющий анкер, со статусом 401
            response.addHeader("Content-Type", "text/html; charset=utf-8");
            // The script comes from SDAuthenticationEntryPoint and saves the client-side anchor; a
            // later request carrying that marker enters the SAML branch above.
            response.getWriter().write(SDAuthenticationEntryPoint.getSaveAnchorScript());
            // The status is set after the body is written and before flushBuffer, which is when
            // the response gets committed.
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            response.flushBuffer();
        }
    }

    /**
     * Has no injection point; it holds whatever setSessionStrategy stored.
     */
    public SessionAuthenticationStrategy getSessionStrategy()
    {
        return sessionStrategy;
    }

    /**
     * @see ru.weldalix.sec.server.HasEnabledFilter#isEnabled()
     */
    @Override
    public boolean isEnabled()
    {
        // Reports the value of the ru.weldalix.samlfilter.enabled property.
        return enabled;
    }

    /**
     * Устанавливает обработчик неудачной авторизации пользователя
     *
     * @param failureHandler
     *            обработчик неудачной авторизации пользователя
     */
    public void setFailureHandler(AuthenticationFailureHandler failureHandler)
    {
        // Stores the handler in the base class, where unsuccessfulAuthentication uses it.
        super.setAuthenticationFailureHandler(failureHandler);
    }

    /**
     * successAuth calls this strategy on every successful login, so it has to be set before any
     * Response is processed.
     */
    public void setSessionStrategy(SessionAuthenticationStrategy sessionStrategy)
    {
        this.sessionStrategy = sessionStrategy;
    }

    /**
     * Устанавливает обработчик удачной авторизации пользователя
     *
     * @param successHandler
     *            обработчик удачной авторизации пользователя
     */
    public void setSuccessHandler(AuthenticationSuccessHandler successHandler)
    {
        // Stores the handler in the base class, where successfulAuthentication uses it.
        super.setAuthenticationSuccessHandler(successHandler);
    }

    /**
     * Проверяет попадает ли запрос под правила фильтра
     *
     * @param request
     *            проверяемый запрос
     * @return {@code true} если попадает под правила фильтра, иначе {@code false}
     */
    boolean isFilteredRequest(HttpServletRequest request)
    {
        String correctUrl = getCorrectURL(request);
        boolean filtered = false;
        // String.matches must match the whole path, so "/operator/x" is filtered but "/operator"
        // without a trailing slash is not. "/monitoring.*" also matches "/monitoringX".
        if(correctUrl.matches("/operator/.*") || correctUrl.matches("/admin/.*") || correctUrl.matches("/commons/.*")
                || correctUrl.matches("/monitoring.*") || correctUrl.matches("/saml/.*"))
            filtered = true;

        // REST paths are always filtered unless the query string contains "accessKey". In that
        // case the result is false even if a prefix rule above matched.
        if(correctUrl.contains("services/rest") && !StringUtilities.isEmpty(request.getQueryString())
                && request.getQueryString().contains("accessKey"))
            filtered = false;
        else if(correctUrl.contains("services/rest"))
            filtered = true;

        // Non-short-circuit & here only decides whether to log; the returned value is unaffected.
        if(filtered & LOG.isDebugEnabled())
            LOG.debug("**** Url " + correctUrl + " is filtered!");
        return filtered;
    }

    /**
     * Вызывает скрипт авторизации пользователя
     *
     * @param samlProperties
     *            карта с атрибутами
     * @return логин пользователя
     */
    String runScript(Map samlProperties)
    {
        // The attribute map reaches the script as the variable "samlProperties".
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("samlProperties", samlProperties);

        try
        {
            // The script text comes from filterConfig on every call, so the script is not cached
            // here.
            Object result = scriptService.execute(new Script(filterConfig.getLogonScript()), params);
            // A null or non-String result is rejected, but this exception is thrown inside the try
            // and is caught below. The caller then sees "Logon script got exception: Logon script
            // has returned wrong value: ..." instead.
            if(!(result instanceof String))
                throw new InternalAuthenticationServiceException("Logon script has returned wrong value: " + result);
            return (String)result;
        }
        catch(Exception ex)
        {
            // Exceptions whose root cause is an FxException are rethrown unchanged, so
            // attemptAuthentication can use their message as a redirect target. All others are
            // wrapped.
            if(ExceptionsUtil.getRootCause(ex) instanceof FxException)
                throw ex;
            throw new InternalAuthenticationServiceException("Logon script got exception: " + ex.getMessage());
        }
    }

    /**
     * Пропускает запрос
     *
     * @param request
     *            запрос
     * @param response
     *            ответ
     * @param chain
     *            цепочка запроса
     */
    void skipThisFilter(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws IOException, ServletException
    {
        try
        {
            if(LOG.isDebugEnabled())
                LOG.debug("Saml Filter skipping url {}", request.getRequestURL());
            // The chain continues with the same request and response; errors are logged and
            // rethrown unchanged.
            chain.doFilter(request, response);
        }
        catch(IOException | ServletException e)
        {
            LOG.error("Error skipping filter", e);
            throw e;
        }

    }

    void successAuth(HttpServletRequest request, HttpServletResponse response, FilterChain chain,
                             SAMLMessageContext<Response, SAMLObject, NameID> samlMessageContext) throws IOException, ServletException
    {
        Authentication authResult;
        try
        {
            // SAML attributes are pulled from the verified message context and handed to the logon
            // script.
            authResult = attemptAuthentication(request, response, sessionManager
                    .getAttributesFromSAML(samlMessageContext));
            // Null means attemptAuthentication has already sent a redirect, so neither the
            // handlers nor the SAML session are touched.
            if(authResult == null)
                // пользователь не авторизован
                return;
            // The session strategy runs before the success handler, still inside the try, so an
            // AuthenticationException it throws is treated as a failed login.
            sessionStrategy.onAuthentication(authResult, request, response);
        }
        catch(FxException fxException)
        {
            // An FxException reaching here is answered with its readable message as plain text; no
            // failure handler runs and no SAML session is created.
            Exception readableException = (Exception) ExceptionsUtil.getException(fxException, true);
            if(readableException != null)
            {
                response.setHeader("Content-Type", "text/plain; charset=utf-8");
                response.getWriter().write(readableException.getMessage());
            }
            return;
        }
        // Authentication failed
        catch(AuthenticationException failed)
        {
            // The base class clears the context and calls the failure handler set through
            // setFailureHandler.
            unsuccessfulAuthentication(request, response, failed);
            return;
        }

        // The base class stores the authentication and calls the success handler. The SAML session
        // is created only afterwards, so it exists only for logins that got this far.
        successfulAuthentication(request, response, chain, authResult);
        sessionManager.createSAMLSession(samlMessageContext);
    }

    /**
     * Возвращает путь запроса без контекста приложения
     * 
     * @param request
     *            Запрос
     * @return путь запроса, начинающийся с "/"
     */
    private String getCorrectURL(HttpServletRequest request)
    {
        String contextPath = request.getContextPath();
        String requestUri = request.getRequestURI();

        // Example: context "/app" and URI "/app/operator/x" give indexOf 0 and contextEnd 4, so
        // substring(4) is "/operator/x". With an empty context, contextEnd is 0 and the URI is
        // kept whole.
        int contextBeg = requestUri.indexOf(contextPath);
        int contextEnd = contextBeg + contextPath.length();
        String slash = "/";
        // The full URI is kept when the context path is absent, or when exactly one character
        // follows it: "/app/" stays "/app/".
        String url = (contextBeg < 0 || contextEnd == requestUri.length() - 1) ? requestUri : requestUri
                .substring(contextEnd);

        // A leading "/" is forced so the prefix rules in isFilteredRequest and the endsWith checks
        // in doFilter see a rooted path.
        if(!url.startsWith(slash))
            url = slash + url;
        return url;
    }

    /**
     * Возвращает UserDetails сотрудника или суперюзера по введённому логину
     * @param username строка, содержащая введенный логин
     * @return UserDetails по логину
     */
    private UserDetails getUserDetails(String username)
    {
        // A login known to the super-user service is loaded from it; every other login is loaded
        // from the employee service.
        UserDetailsService service = superUserDetailsService.hasSuperUser(username) ? superUserDetailsService
                : employeeUserDetailService;
        return service.loadUserByUsername(username);
    }
}
