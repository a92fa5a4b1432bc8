/*
 * Logs a user in from an "accessKey" request parameter instead of a login form. doFilter lets REST
 * calls and requests without a key pass straight down the chain. For any other request,
 * attemptAuthentication looks the key up through AccessKeyDao, picks super-user or employee
 * details for the key's user name, and authenticates through CoreSecurityUtils. The result then
 * goes through the configured session strategy and Spring's success handling; lookup errors are
 * written back as plain text, and authentication errors go to the failure handler. The three
 * setters are called from Spring configuration before requests arrive.
 */
package ru.weldalix.sec.server;

import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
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
import ru.weldalix.core.server.script.api.accesskeys.AccessKey;
import ru.weldalix.core.server.script.api.accesskeys.AccessKeyDao;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.sec.server.employee.EmployeeUserDetailsService;
import ru.weldalix.sec.server.superuser.SuperUserDetailsService;

/**
 * Фильтр установки пользователя на основании входных параметров
 */
public class AccessKeyAuthenticationFilter extends AbstractAuthenticationProcessingFilter
        implements HasEnabledFilter
{

    @Inject
    AccessKeyDao accessKeyDao;
    @Inject
    SuperUserDetailsService superUserDetailsService;
    @Inject
    EmployeeUserDetailsService employeeUserDetailService;
    @Inject
    CoreSecurityUtils securityUtils;
    @Inject
    MessageFacade messager;
    /**
     * Has no default value: setSessionStrategy must be called before the first keyed request,
     * because doFilter calls the strategy unconditionally after a successful attempt.
     */
    private SessionAuthenticationStrategy sessionStrategy;

    /**
     * Наименование параметра. Для удобства
     */
    public static final String USER_NAME = "username";

    protected AccessKeyAuthenticationFilter()
    {
        // The processing URL passed here is not consulted by the overridden doFilter, which acts
        // on any URI that carries an access key.
        super("/j_spring_security_check");
    }

    @Override
    public Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response)
            throws AuthenticationException, IOException, ServletException
    {
        // A null or empty key yields null, meaning no authentication was attempted; doFilter
        // already screens out blank keys, so this guards direct callers.
        String uuid = request.getParameter("accessKey");
        if (StringUtilities.isEmpty(uuid))
        {
            return null;
        }
        String anchor = request.getParameter("anchor");
        // Stores the anchor in the session so it survives the authentication step; when the
        // parameter is absent, any earlier value stays untouched.
        if (null != anchor)
        {
            request.getSession().setAttribute("anchor", anchor);
        }
        AccessKey accessKey = accessKeyDao.obtain(uuid);
        // Keys bound to the "weldalix" account are refused with the same message as an unknown key.
        if ("weldalix".equals(accessKey.getUsername()))
        {
            throw new FxException(messager.getMessage("AccessKeyDaoImpl.notFound", uuid), true);
        }
        // The authentication is set up by CoreSecurityUtils and then read back from it, rather
        // than being built here as a token.
        securityUtils.authByUserDetails(getUserDetails(accessKey.getUsername()));
        return securityUtils.getAuthentication();
    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
            throws IOException, ServletException
    {
        HttpServletRequest request = (HttpServletRequest)req;
        HttpServletResponse response = (HttpServletResponse)res;
        // Requests whose URI contains "services/rest", or whose key is missing or blank, skip key
        // authentication entirely and continue down the chain.
        if (request.getRequestURI().contains("services/rest")
                || StringUtilities.isEmptyTrim(request.getParameter("accessKey")))
        {
            chain.doFilter(request, response);
            return;
        }
        Authentication authResult;

        try
        {
            authResult = attemptAuthentication(request, response);

            // A null result ends processing without passing the request on down the chain.
            if (authResult == null)
            {
                return;
            }

            sessionStrategy.onAuthentication(authResult, request, response);
        }
        catch (FxException fxException)
        {
            // An FxException stops the chain. Its readable form, when one is found, is written as
            // the UTF-8 plain-text body; otherwise the response stays empty.
            Exception readableException = (Exception)ExceptionsUtil.getException(fxException, true);
            if(readableException != null){
                response.setHeader("Content-Type", "text/plain; charset=utf-8");
                response.getWriter().write(readableException.getMessage());
            }

            return;
        }
        catch (final AuthenticationException failed)
        {
            // Delegates to the inherited failure path, which uses the handler registered through
            // setFailureHandler.
            unsuccessfulAuthentication(request, response, failed);

            return;
        }

        // Reached only after authentication succeeded; the inherited success path receives the
        // chain, and the registered success handler runs.
        successfulAuthentication(request, response, chain, authResult);

    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    /**
     * Вызывается для регистрации обработчика ошибок аутентификации. Вызывается из spring
     * 
     * @param failureHandler обработчик ошибок аутентификации
     */
    public void setFailureHandler(AuthenticationFailureHandler failureHandler)
    {
        super.setAuthenticationFailureHandler(failureHandler);
    }

    /**
     * Вызывается для регистрации стратегии аутентификации. Вызывается из spring
     * 
     * @param sessionStrategy стратегия аутентификации
     */
    public void setSessionStrategy(SessionAuthenticationStrategy sessionStrategy)
    {
        this.sessionStrategy = sessionStrategy;
    }

    /**
     * Вызывается для регистрации обработчика успешной аутентификации пользователей. Вызывается из spring
     * 
     * @param successHandler обработчик успешной аутентификации пользователей
     */
    public void setSuccessHandler(AuthenticationSuccessHandler successHandler)
    {
        super.setAuthenticationSuccessHandler(successHandler);
    }

    /**
     * Стандарная реализация
     */
    protected void setDetails(HttpServletRequest request, UsernamePasswordAuthenticationToken authRequest)
    {
        authRequest.setDetails(authenticationDetailsSource.buildDetails(request));
    }

    /**
     * Создает userDetails по переданному идентификатору пользователя.
     * 
     * @param username
     *            идентификатор пользователя
     * @return объект userDetails
     */
    private UserDetails getUserDetails(String username)
    {
        // Super-user lookup takes precedence: if a name exists as a super user, employee details
        // are never consulted for it.
        UserDetailsService service = superUserDetailsService.hasSuperUser(username) ? superUserDetailsService
                : employeeUserDetailService;
        return service.loadUserByUsername(username);
    }
}
