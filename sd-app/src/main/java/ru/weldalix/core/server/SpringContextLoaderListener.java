/*
 * ContextLoaderListener that prepares logging before Spring starts. A static block configures
 * log4j from an external file when one exists, routes java.util.logging to SLF4J, and only then
 * creates this class's logger. The block runs once at class load, ahead of the constructor that
 * logs the version and build. Shutdown is logged after Spring's context has closed.
 */
package ru.weldalix.core.server;

import java.io.File;

import javax.servlet.ServletContextEvent;

import org.apache.log4j.PropertyConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.bridge.SLF4JBridgeHandler;
import org.springframework.web.context.ContextLoaderListener;

import ru.weldalix.core.server.configuration.FxBootstrapProperties;

public class SpringContextLoaderListener extends ContextLoaderListener
{
    private static final Logger LOG;

    private static final String LOG4J_PROPERTIES_FILE_NAME = "log4j.properties";

    private static final String LOG4J_CONFIGURATION_PROPERTY = "log4j.configuration";

    static
    {
        // The order matters: log4j is configured first, then the bridge is installed, so the
        // logger created next already uses the external configuration.
        SpringContextLoaderListener.initializeLog4j();
        SLF4JBridgeHandler.install();
        LOG = LoggerFactory.getLogger(SpringContextLoaderListener.class);
    }

    /**
     * Ищет файл с настройками log4j в папке внешних настроек нашего приложения и, если находит, инициализирует log4j.
     * Файл настроек должен иметь название <b>log4j.properties</b>
     */
    private static void initializeLog4j()
    {
        String log4jConfigFileName = FxBootstrapProperties.externalPropertiesDirectory() + File.separator
                        + LOG4J_PROPERTIES_FILE_NAME;
        // Without the file, log4j keeps whatever configuration it finds by default.
        if(new File(log4jConfigFileName).exists())
        {
            // Setting the property as well as configuring directly keeps later log4j
            // initialization pointed at the same file.
            System.setProperty(LOG4J_CONFIGURATION_PROPERTY, "file:" + log4jConfigFileName);
            PropertyConfigurator.configure(log4jConfigFileName);
        }
    }

    public SpringContextLoaderListener()
    {
        LOG.info(
                        "Starting... [version=" + Version.getVersion() + ", build=" + Version.getBuildNumber()
                                        + ", buildTime=" + Version.getBuildTime() + "]");
    }

    @Override
    public void contextDestroyed(ServletContextEvent event)
    {
        super.contextDestroyed(event);
        // Logged after super returns, so the message marks the end of Spring context shutdown.
        LOG.info("Shutdown");
    }
}
