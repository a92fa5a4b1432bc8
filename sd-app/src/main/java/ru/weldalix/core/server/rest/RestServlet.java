/*
 * Runs Spring MVC dispatching for the REST services on the application's existing root context
 * instead of a servlet-specific child context. Every handler exception is logged before the
 * default handling.
 */
package ru.weldalix.core.server.rest;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.ModelAndView;

public class RestServlet extends DispatcherServlet
{
	public static final Logger LOG = Logger.getLogger(RestServlet.class);

	/**
	 * Инициализация базы контекстом выполнения сервлетов
	 */
	@Override
	protected WebApplicationContext initWebApplicationContext()
	{
		// The root context must already be loaded, normally by ContextLoaderListener. onRefresh
		// then sets up handler mappings, adapters and resolvers on that context.
		WebApplicationContext wac = ContextLoader.getCurrentWebApplicationContext();
		onRefresh(wac);
		return wac;
	}
	
	@Override
	protected ModelAndView processHandlerException(HttpServletRequest request, HttpServletResponse response,
			Object handler, Exception ex) throws Exception
	{
		// Logged first, so the full stack trace is recorded whatever response the superclass
		// resolves.
		LOG.error(ex.toString(), ex);
		return super.processHandlerException(request, response, handler, ex);
	}
}
