package ru.weldalix.soap.server;

import org.apache.log4j.Logger;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.ws.transport.http.MessageDispatcherServlet;

/**
 * адаптация под контейнер
 * 
 */
public class SoapServlet extends MessageDispatcherServlet
{
    /**
     * Логгер.
     */
    public static final Logger LOG = Logger.getLogger(SoapServlet.class);

    /**
     * Использует уже созданный корневой контекст приложения вместо создания собственного.
     */
    @Override
    protected WebApplicationContext initWebApplicationContext()
    {
        // The context is taken from the root context that ContextLoader already built. onRefresh
        // is called on it so the dispatcher strategies get initialised from that context. This
        // assumes the ContextLoaderListener has already started; otherwise wac is null.
        WebApplicationContext wac = ContextLoader.getCurrentWebApplicationContext();
        onRefresh(wac);
        return wac;
    }

}
