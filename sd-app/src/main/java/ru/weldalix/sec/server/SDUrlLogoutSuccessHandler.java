/*
 * Finishes a logout. When an authentication is present it records a logout event with the user's
 * login name. It then clears the security context and lets the Spring base handler redirect to the
 * application root, which determineTargetUrl fixes as '/'.
 */
package ru.weldalix.sec.server;

import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.web.authentication.AbstractAuthenticationTargetUrlRequestHandler;
import org.springframework.security.web.authentication.logout.LogoutSuccessHandler;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.events.EventService;

@Component("logoutSuccessHandler")
public class SDUrlLogoutSuccessHandler extends AbstractAuthenticationTargetUrlRequestHandler implements LogoutSuccessHandler
{
	private static final Logger LOG = LoggerFactory.getLogger(SDUrlLogoutSuccessHandler.class); 
	
	/**
	 * Вспомогательные методы безопасности
	 */
	@Inject
	SecHelper secHelper;
	
    /**
     * Сервис публикации событий
     */
    @Inject
    EventService eventService;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onLogoutSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication)
		throws IOException, ServletException
	{
		// A logout without an authentication only logs a warning; the context is still cleared and
		// the redirect still sent.
		if (authentication == null)
		{
			LOG.warn("authentication is null");
		}
		else 
		{
		    Object principal = authentication.getPrincipal();
		    // The principal is cast to UserDetails to obtain the login name for the event.
		    eventService.txEvent("logout", ((UserDetails)principal).getUsername());
		}
		
		// The context is cleared before handle, so the redirect runs with an empty security
		// context.
		SecurityContextHolder.clearContext();
		// стандартный метод обеспечивает редирект на определенный URL
		super.handle(request, response, authentication);
	}

	/**
	 * Returning '/' replaces any target URL the base class would otherwise work out; the redirect
	 * strategy then resolves it against the context path.
	 */
	@Override
	protected String determineTargetUrl(HttpServletRequest request, HttpServletResponse response)
	{
		// после выхода всегда перенаправляем в корень приложения
		return "/";
	}
}
