/*
 * Completes a successful login. It publishes login events, stores the user's language in the
 * session, redirects, and finally registers the session in UserSessionCache. With an accessKey
 * parameter the user is sent back to the requested servlet with the same parameters minus
 * accessKey. Otherwise the target is the interface saved in the session before login, then the
 * personal home page, then /admin/ or /operator/ depending on whether the current user is a
 * superuser. A file-download anchor is moved from the anchor attribute to a download attribute on
 * both the session and the request.
 */
package ru.weldalix.sec.server;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;

import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.client.utils.URIBuilder;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.DefaultRedirectStrategy;
import org.springframework.security.web.RedirectStrategy;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.LocaleUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.cache.session.UserSessionCache;
import ru.weldalix.core.server.events.EventService;
import ru.weldalix.core.shared.personalsettings.PersonalSettings;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.sec.server.employee.EmployeeUser;
import ru.weldalix.sec.server.superuser.SuperUser;

@Component("authSuccessHandler")
public class SDAuthenticationSuccessHandler implements AuthenticationSuccessHandler
{
    /**
     * Сервис публикации событий
     */
    @Inject
    EventService eventService;

    @Inject
    MetainfoService metainfoService;

    @Inject
    SpringContext springContext;

    @Inject
    ApplicationEventPublisher eventPublisher;

    @Inject
    private UserSessionCache sessionCache;

    protected final Log LOG = LogFactory.getLog(getClass());

  
    private RedirectStrategy redirectStrategy = new DefaultRedirectStrategy();

    @Override
    public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication)
            throws IOException,
            ServletException
    {
        // Events are published first, before the redirect commits the response.
        publishLoginEvent(authentication);
        // язык пользователя - в сессию, из нее его берет LocaleUtils.initLocale для каждого запроса
        LocaleUtils.setLocale(request);

        // если передан ключ доступа, то перенаправляем на запрошенный сервлет
        if(request.getParameter("accessKey") != null)
        {
            redirectStrategy.sendRedirect(request, response, getURLForServlet(request));
        }
        else
        {
            // These are the interface and anchor that were saved in the session before login.
            String face = (String) request.getSession().getAttribute(LoginServlet.FACE_KEY);
            String anchor = (String) request.getSession().getAttribute("anchor");

            // Для того, чтобы не оставить в сессии мусор
            request.getSession().setAttribute(LoginServlet.FACE_KEY, null);
            // Only the face attribute is cleared here; the anchor stays in the session unless
            // getURL moves it to download.
            redirectStrategy.sendRedirect(request, response, getURL(request, face, anchor));
        }
        // The session is registered after the redirect call, using the id of the session current
        // at that point.
        sessionCache.sessionStarted(request.getSession().getId());
    }

    private String getURL(HttpServletRequest request, String face, String anchor) throws IOException
    {
        // These are the settings of the user now in the security context. Null settings or a
        // missing home page fall through to the role-based default.
        PersonalSettings personalSettings = metainfoService.getPersonalSettings(springContext.getCurrentUserUuid());
        // The saved interface has top priority. For example, face /operator with anchor
        // download?uuid=file123 under context /sd stores /sd/operator/download?uuid=file123 as
        // download and returns /operator.
        if(!StringUtilities.isEmptyTrim(face))
        {
            /* Если анкор указывает на скачивание файла, то убираем анкор из сессии и реквеста,
             * а ссылку на скачивание кладем в атрибут "download" сессии и реквеста */
            if(StringUtilities.isNotEmpty(anchor) && anchor.contains("download?uuid=file"))
            {
                // Both the session and the request attributes are swapped, so later reads of
                // either find download instead of anchor.
                request.getSession().setAttribute("anchor", null);
                request.setAttribute("anchor", null);
                request.getSession().setAttribute("download", request.getContextPath() + face + "/" + anchor);
                request.setAttribute("download", request.getContextPath() + face + "/" + anchor);
            }
            return face;
        }
        else if(personalSettings != null && personalSettings.getHomePage() != null)
        {
            // For example, home page interface operator and home page abc give /operator/#abc.
            return "/" + personalSettings.getHomePageInterface() + "/#" + personalSettings.getHomePage();
        }

        // With no saved interface and no home page, superusers go to /admin/ and everyone else to
        // /operator/.
        return springContext.getCurrentSuperuser() == null ? "/operator/" : "/admin/";
    }

    private String getURLForServlet(HttpServletRequest request) {
        URIBuilder b;
        try {
            // The servlet path becomes the path of the new URL. If the path cannot be parsed, the
            // error is logged and an empty string is returned as the redirect target.
            b = new URIBuilder(request.getServletPath());
        } catch (URISyntaxException e) {
            LOG.error("Redirection to servlet path after authentication is broken, check the uri", e);
            return "";
        }
        // Every value of every parameter is copied, so repeated parameters stay repeated; only
        // accessKey is dropped. For example, /download?accessKey=k&uuid=u becomes
        // /download?uuid=u.
        for (Map.Entry<String, String[]> entry : request.getParameterMap().entrySet()) {
            for (String value : entry.getValue()) {
                if (!"accessKey".equals(entry.getKey())) {
                    b.addParameter(entry.getKey(), value);
                }
            }
        }
        return b.toString();
    }

    /**
     * Публикация события "loginSuccessful"
     * @param authentication - авторизационная информация пользователя
     */
    private void publishLoginEvent(Authentication authentication)
    {
        Object principal = authentication.getPrincipal();

        // Only SuperUser and EmployeeUser principals publish anything; any other principal type
        // publishes no event.
        if (principal instanceof SuperUser)
        {
            //опубликовать событие аутентификации суперпользователя
            eventService.txEvent("loginSuccessful", authentication.getName());
        }
        else if (principal instanceof EmployeeUser)
        {
            // Employees get both the transactional event and a Spring UserLoginSuccessfulEvent
            // carrying the employee and its class FQN.
            Employee user = ((EmployeeUser) principal).getEmployee();
            //опубликовать событие аутентификации сотрудника
            eventService.txEvent("loginSuccessful", user, user, user.getTitle());

            // Событие об успешном входе сотрудника в систему
            eventPublisher.publishEvent(new UserLoginSuccessfulEvent(user, metainfoService.getClassFqn(user)));
        }
    }
}
