package ru.weldalix.core.server.flex.spi;

import org.hibernate.boot.registry.internal.StandardServiceRegistryImpl;
import org.hibernate.engine.jdbc.spi.JdbcServices;
import org.hibernate.service.Service;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.service.spi.ServiceBinding;
import org.hibernate.service.spi.ServiceInitiator;

/**
 * Обертка для {@link ServiceRegistry}, гибернейтовкого
 * <p>
 * Позволяет использовать свой собственный сервис соеденений для работы с БД.
 * Сам сервис обворачивает настоящий гибернетя сервис {@link StandardServiceRegistryImpl}, и только переопределяет сервис {@link JdbcServices}.
 */
public class HibernateServiceRegistryWrapper implements ServiceRegistry, ServiceBinding.ServiceLifecycleOwner
{
    /**
     * {@link ServiceBinding} для работы с собственным {@link CustomJdbcServicesImpl}
     */
    private final ServiceBinding<JdbcServices> jdbcServicesBinding;

    /**
     * Реальный {@link ServiceRegistry}. Все вызовы идут в него, кроме тех, когда запрашивается {@link JdbcServices}
     */
    private final StandardServiceRegistryImpl wrapped;

    /**
     * Constructor
     * @param wrapped - реальный {@link ServiceRegistry}. Все вызовы идут в него, кроме тех, когда запрашивается {@link JdbcServices}
     */
    public HibernateServiceRegistryWrapper(StandardServiceRegistryImpl wrapped)
    {
        this.wrapped = wrapped;
        // The binding names this wrapper as its lifecycle owner, so its inject, configure and
        // start calls come back here and are delegated to the wrapped registry.
        this.jdbcServicesBinding = new ServiceBinding<JdbcServices>(this, JdbcServices.class, new CustomJdbcServicesImpl());
        // Must run after both fields are set, because the lifecycle calls go through the wrapped
        // registry and the binding.
        initializeJdbcServices();
    }

    /**
     * @see ServiceBinding.ServiceLifecycleOwner#configureService(ServiceBinding)
     */
    @Override
    public <R extends Service> void configureService(ServiceBinding<R> binding)
    {
        wrapped.configureService(binding);
    }

    /**
     * @see ServiceRegistry#getParentServiceRegistry()
     */
    @Override
    public ServiceRegistry getParentServiceRegistry()
    {
        return wrapped.getParentServiceRegistry();
    }

    /**
     * @see ServiceRegistry#getService(Class)
     */
    @SuppressWarnings("unchecked")
    @Override
    public <R extends Service> R getService(Class<R> serviceRole)
    {
        // Only an exact JdbcServices role is served from the custom binding; a request for any
        // other role, including a subtype, goes to the wrapped registry.
        if (JdbcServices.class.equals(serviceRole))
        {
            return (R)jdbcServicesBinding.getService();
        }
        else
        {
            return wrapped.getService(serviceRole);
        }
    }

    /**
     * @see ServiceBinding.ServiceLifecycleOwner#initiateService(ServiceInitiator)
     */
    @Override
    public <R extends Service> R initiateService(ServiceInitiator<R> serviceInitiator)
    {
        return wrapped.initiateService(serviceInitiator);
    }

    /*
     * Методы {@link ServiceBinding.ServiceLifecycleOwner}, делегируются в {@link #wrapped}.
     */

    /**
     * @see ServiceBinding.ServiceLifecycleOwner#injectDependencies(ServiceBinding)
     */
    @Override
    public <R extends Service> void injectDependencies(ServiceBinding<R> binding)
    {
        wrapped.injectDependencies(binding);
    }

    /**
     * @see ServiceBinding.ServiceLifecycleOwner#startService(ServiceBinding)
     */
    @Override
    public <R extends Service> void startService(ServiceBinding<R> binding)
    {
        wrapped.startService(binding);
    }

    /**
     * @see ServiceBinding.ServiceLifecycleOwner#stopService(ServiceBinding)
     */
    @Override
    public <R extends Service> void stopService(ServiceBinding<R> binding)
    {
        wrapped.stopService(binding);
    }

    /**
     * Метод иницииализует наш собственный {@link CustomJdbcServicesImpl}. По аналогии с {@link StandardServiceRegistryImpl} который так делает для стандартного
     */
    private <R extends Service> void initializeJdbcServices()
    {
        // Same order as the standard registry uses for its own services: dependencies first, then
        // configuration, then start.
        injectDependencies(jdbcServicesBinding);
        configureService(jdbcServicesBinding);
        startService(jdbcServicesBinding);
    }

}
