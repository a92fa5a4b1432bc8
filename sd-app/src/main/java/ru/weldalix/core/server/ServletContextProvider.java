/*
 * Keeps the web application's ServletContext in a static field from context startup until
 * shutdown, so static code such as SpringContext can reach it. Outside that window it returns
 * null.
 */
package ru.weldalix.core.server;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class ServletContextProvider implements ServletContextListener
{
    private static ServletContext context = null;

    public static ServletContext getServletContext()
    {
        return context;
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce)
    {
        context = null;
    }

    @Override
    public void contextInitialized(ServletContextEvent sce)
    {
        context = sce.getServletContext();
    }

}
