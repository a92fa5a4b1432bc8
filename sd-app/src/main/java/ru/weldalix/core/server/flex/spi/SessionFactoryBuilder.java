/*
 * Builds a Hibernate SessionFactory from this Spring-backed configuration and ties extra resources
 * to the factory's lifetime. buildSessionFactory checks and resolves the properties, creates a
 * standard service registry from them, wraps it, and installs an observer before calling the build
 * that takes a registry. When a SpringContext has been injected, the observer publishes the new
 * factory's statistics object as a JMX MBean. On close it unregisters that MBean and destroys the
 * service registry. reset replaces the class mapping map with one that keeps insertion order.
 */
package ru.weldalix.core.server.flex.spi;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.sql.DataSource;

import org.hibernate.HibernateException;
import org.hibernate.SessionFactory;
import org.hibernate.SessionFactoryObserver;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.boot.registry.internal.BootstrapServiceRegistryImpl;
import org.hibernate.boot.registry.internal.StandardServiceRegistryImpl;
import org.hibernate.cfg.Environment;
import org.hibernate.internal.util.config.ConfigurationHelper;
import org.hibernate.service.ServiceRegistry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ResourceLoader;
import org.springframework.jmx.export.MBeanExporter;
import org.springframework.orm.hibernate4.LocalSessionFactoryBuilder;

import ru.weldalix.core.server.SpringContext;

public class SessionFactoryBuilder extends LocalSessionFactoryBuilder
{
	private static final long serialVersionUID = 1L;

	private static final Logger LOG = LoggerFactory.getLogger(SessionFactoryBuilder.class);
    
    /**
     * Static, so it is shared by all builders in the JVM and each created factory gets its own
     * MBean name suffix: the first registers as sessionFactory=1, the next as sessionFactory=2.
     */
    private static final AtomicInteger counter = new AtomicInteger();

	/**
	 * Transient, so it is left out when the configuration is serialized. When it is null, no
	 * statistics MBean is exported.
	 */
	@Inject
	protected transient SpringContext springContext;

	public SessionFactoryBuilder(DataSource dataSource, ResourceLoader resourceLoader)
	{
		super(dataSource, resourceLoader);
	}

	@Override
	public SessionFactory buildSessionFactory() throws HibernateException
	{
		Environment.verifyProperties(getProperties());
		ConfigurationHelper.resolvePlaceHolders(getProperties());

		ServiceRegistry serviceRegistry = new StandardServiceRegistryBuilder(new BootstrapServiceRegistryImpl())
                .applySettings(getProperties()).build();
		final HibernateServiceRegistryWrapper srWrapped = new HibernateServiceRegistryWrapper(
		        (StandardServiceRegistryImpl)serviceRegistry);

		// Replaces any observer set earlier on this configuration. Each build call gets a new
		// observer and therefore its own exporter field.
		setSessionFactoryObserver(new SessionFactoryObserver()
		{
			private static final long serialVersionUID = 1L;
			
			MBeanExporter exporter;

			@Override
			public void sessionFactoryClosed(SessionFactory factory)
			{
				// Exporter failures are caught and only logged, so the service registry below is
				// still destroyed.
				try
				{
					// Disable statistic MBeans
					if (null != exporter)
					{
						exporter.destroy();
					}
				}
				catch (Exception e)
				{
					LOG.error("Error unregister statistic for hibernate: " + e.getMessage());
                    LOG.debug(e.getMessage(), e);
				}
				((StandardServiceRegistryImpl)serviceRegistry).destroy();
			}

			@Override
			public void sessionFactoryCreated(SessionFactory factory)
			{
				try
				{
					// Without an injected context, no exporter is created, and close then skips
					// straight to destroying the registry.
					if (null != springContext)
					{
						Map<String, Object> beans = Maps.newHashMap();
						beans.put("ru.weldalix.hibernate:sessionFactory=" + counter.incrementAndGet(),
						        factory.getStatistics());
						exporter = new MBeanExporter();
						exporter.setBeans(beans);
						springContext.autowireBean(exporter);
						exporter.afterPropertiesSet();
					}
				}
				catch (Exception e)
				{
					LOG.error("Error register statistic for hibernate: " + e.getMessage());
                    LOG.debug(e.getMessage(), e);
				}
			}
		});
		
		// The wrapper goes to the build, while the observer destroys the raw registry it wraps.
		return buildSessionFactory(srWrapped);
	}

	@Override
	protected void reset()
	{
		super.reset();
		// Replaces the map that super.reset() created with a LinkedHashMap, so class mappings are
		// iterated in the order they were added.
		classes = Maps.newLinkedHashMap();
	}
}
