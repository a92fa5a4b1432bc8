/*
 * Servlet filter that keeps, per HTTP session, the login face, anchor and message seen on the
 * previous request and uses them to decide login-page redirects. The state lives in a LoadingCache
 * keyed by session id that init builds, so init must run before doFilter. Each processed request
 * locks its session's entry, copies the face and anchor parameters into the session, and may
 * redirect. Otherwise it records the current values and passes the request on.
 */
package ru.weldalix.core.server;

import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.web.DefaultRedirectStrategy;
import org.springframework.security.web.RedirectStrategy;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.core.server.cache.CacheBuilder;
import ru.weldalix.sec.server.AuthenticatorType;
import ru.weldalix.sec.server.LoginServlet;

@Component 
public class FormLoginFilter implements Filter
{

    /**
     * Имя кэша с предыдущими данными входа
     */
    private static final String PREVIOUS_FORM_LOGIN_CACHE_NAME = "PreviousFormLoginCache";

    /**
     * Способ аутентификации
     */
    @Inject
    void setIsSpnego(@Value("${ru.weldalix.core.authentication.authenticators}") String secAuthenticators)
    {
        // Substring match on the configured authenticator list, so any value containing SPNEGO
        // enables the SPNEGO redirect in doFilter.
        isSpnego = secAuthenticators.contains(AuthenticatorType.SPNEGO.name());
    }

    private static boolean isSpnego;
    
    /**
     * Кэш с предыдущим логином
     */
    private LoadingCache<String, PreviousDataLogin> previousFormLogin;
    /**
     * Хранилище логина
     */
    private static class PreviousDataLogin implements Serializable
    {
        private static final long serialVersionUID = -4967394021716007745L;
        
        /**
         * Face and anchor of the session's previous processed request, which doFilter compares
         * with the current session values.
         */
        private String face;
        private String anchor;
        /**
         * Text of the errorKey or warningMessage parameter, stored by saveMessage.
         */
        private String message;
        /**
         * Set before the SPNEGO redirect so that the following request is sent back to the root
         * with the saved message.
         */
        private boolean returnMessage = false;
        
        /**
         * Возвращает якорь {@link String} 
         */
        public String getAnchor()
        {
            return anchor;
        }
        /**
         * Возвращает лицо окна входа {@link String} 
         */
        public String getFace()
        {
            return face;
        }
        /**
         * Возвращает сообщение {@link String} 
         */
        public String getMessage()
        {
            return message;
        }
        /**
         * Возвращает признак того нужно ли возвращать страницу входа с сообщением от сервера {@link Boolean} 
         */
        public Boolean getReturnMessage()
        {
            return returnMessage;
        }
        /**
         * Устанавливает значение для якоря {@link String} 
         */
        public void setAnchor(String anchor)
        {
            this.anchor = anchor;
        }
        /**
         * Устанавливает значение для лица окна входа {@link String} 
         */
        public void setFace(String face)
        {
            this.face = face;
        }
        /**
         * Устанавливает значения сообщения {@link String} 
         */
        public void setMessage(String message)
        {
            this.message = message;
        }
        /**
         * Устанавливает признак того нужно ли возвращать страницу входа с сообщением от сервера
         */
        public void setReturnMessage(Boolean returnMessage)
        {
            // Unboxes its argument, so null throws NullPointerException.
            this.returnMessage = returnMessage;
        }
    }
 
    /**
     * Определяет стратегию для перенаправлений.
     */
    private RedirectStrategy redirectStrategy= new DefaultRedirectStrategy();
    
    /**
     * Filter init parameter names for the maximum cache size and the entry lifetime in minutes.
     */
    private static final String SIZE_CACHE = "sizeCache";
    private static final String TIME_AGE_CACHE = "timeAgeCache";
    
    @Override
    public void destroy()
    {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException
    {
        final HttpServletRequest httpRequest = (HttpServletRequest)request;
        final HttpServletResponse httpResponse = (HttpServletResponse)response;
        // Only the context root and URIs containing errorKey or warningMessage are processed;
        // anything else goes straight down the chain.
        if (isSkipFilter(httpRequest))
        {
            chain.doFilter(request, response);
            return;
        }
        // The loader supplies an empty entry for a session id not yet cached, so the result is
        // never null.
        final PreviousDataLogin previousDataLogin = previousFormLogin.getUnchecked(httpRequest.getSession()
                .getId());
        // Serializes concurrent requests of one session while they read and change its entry.
        synchronized (previousDataLogin)
        {
            String face = (String)httpRequest.getSession().getAttribute(LoginServlet.FACE_KEY);
            String anchor = (String)httpRequest.getSession().getAttribute("anchor");
            // Both parameters are copied only when one is sent and its session attribute is still
            // missing; an absent parameter removes its attribute.
            if ((anchor == null && request.getParameterMap().containsKey("anchor"))
                    || (face == null && request.getParameterMap().containsKey(LoginServlet.FACE_KEY)))
            {                
                FormLoginUtils.putAnchorToSession(httpRequest);
                FormLoginUtils.putFaceToSession(httpRequest);
                face = (String)httpRequest.getSession().getAttribute(LoginServlet.FACE_KEY);
                anchor = (String)httpRequest.getSession().getAttribute("anchor");
                if (isSpnego && face != null && face.contains("operator") && isLocalPath(face))
                {
                    // Saved before redirecting because the next request is answered from it in the
                    // returnMessage branch.
                    saveMessage(httpRequest, previousDataLogin);
                    previousDataLogin.setReturnMessage(true);
                    redirectStrategy.sendRedirect(httpRequest, httpResponse, face); 
                    return;
                }
            }
            // One-shot flag, cleared before the redirect; a null message appears as the text null
            // in the URL.
            if (previousDataLogin.getReturnMessage())
            {
                previousDataLogin.setReturnMessage(false);
                redirectStrategy.sendRedirect(httpRequest, httpResponse, "/?errorKey="+previousDataLogin.getMessage()); 
                return;
            }
            // When the face and anchor match the remembered ones, both are blanked in the session
            // and in the entry.
            if (StringUtilities.equals(face, previousDataLogin.getFace())
                    && StringUtilities.equals(anchor, previousDataLogin.getAnchor()))
            {
                httpRequest.getSession().setAttribute(LoginServlet.FACE_KEY, "");
                httpRequest.getSession().setAttribute("anchor", "");
                previousDataLogin.setFace("");
                previousDataLogin.setAnchor("");
                // A warningMessage equal to the message saved by the previous request sends the
                // client to the root.
                if (previousDataLogin.getMessage() != null 
                        && StringUtilities.equals(httpRequest.getParameter("warningMessage"), previousDataLogin.getMessage()))
                {
                    redirectStrategy.sendRedirect(httpRequest, httpResponse, "/"); 
                    return;                    
                }
            }
            else 
            {
                previousDataLogin.setFace(face);
                previousDataLogin.setAnchor(anchor);
            }
            // Keeps the message in step with this request's parameters before the chain continues.
            saveMessage(httpRequest, previousDataLogin);
        }           
        chain.doFilter(request, response);
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException
    {
        // sizeCache and timeAgeCache must be numeric init parameters, or Integer.valueOf throws
        // NumberFormatException; for example, 1000 and 30 cache up to 1000 sessions for 30 minutes
        // after write.
        previousFormLogin = CacheBuilder.newBuilder(PREVIOUS_FORM_LOGIN_CACHE_NAME)
                .maximumSize(Integer.valueOf(filterConfig.getInitParameter(SIZE_CACHE)))
                .expireAfterWrite(Integer.valueOf(filterConfig.getInitParameter(TIME_AGE_CACHE)), 
                        TimeUnit.MINUTES)
                        .build(new CacheLoader<String, PreviousDataLogin>(){

                            @Override
                            public PreviousDataLogin load(String key)
                            {
                                return new PreviousDataLogin();
                            }
                        });
    }
    
    private static boolean isLocalPath(String path)
    {
        return path.startsWith("/") && !path.startsWith("//") && path.indexOf('\\') < 0;
    }

    private boolean isSkipFilter(HttpServletRequest request)
    {
        String path = request.getRequestURI();
        // getRequestURI excludes the query string, so errorKey and warningMessage must appear in
        // the path itself; with context "/sd", "/sd/" is processed and "/sd/operator" is skipped.
        return !(path.equals(request.getContextPath() + "/") || path.contains("errorKey") 
                || path.contains("warningMessage"));
    }
    
    private void saveMessage(HttpServletRequest httpRequest, PreviousDataLogin previousDataLogin)
    {
        // errorKey wins over warningMessage; with neither present, the message becomes null.
        previousDataLogin.setMessage(httpRequest.getParameterMap().containsKey("errorKey") ?
                httpRequest.getParameter("errorKey") : httpRequest.getParameter("warningMessage"));
    }
}
