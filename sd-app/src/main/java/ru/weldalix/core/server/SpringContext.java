/*
 * Spring bean that registers itself as a static singleton after injection, so code the container
 * does not manage can reach beans, the servlet context and the current Spring Security principal.
 * Bean calls go through getBeanFactory. It prefers the current web application context's factory
 * and falls back to the injected one. The user helpers read the Authentication from the thread's
 * SecurityContext and test the principal's type. They return null, false or "" when there is no
 * authentication or the type does not match. getInstance returns null until init has run.
 */
package ru.weldalix.core.server;

import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.stereotype.Component;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.sec.server.employee.EmployeeUser;
import ru.weldalix.sec.server.superuser.SuperUser;

/**
 * Предоставляет доступ к контексту спринга
 */
@Component
public class SpringContext
{
    /**
     * Set by init once injection is complete; null before that.
     */
    private static SpringContext INSTANCE;

    /**
     * This system property key is read by getClusterNode and, through it, by isCluster.
     */
    public static final String CLUSTER_NODE = "weldalix.cluster.node";

    @Inject
    AutowireCapableBeanFactory factory;

    @Inject
    ConfigurableApplicationContext applicationContext;

    public static SpringContext getInstance()
    {
        return INSTANCE;
    }

    public void addApplicationListener(ApplicationListener listener)
    {
        applicationContext.addApplicationListener(listener);
    }

    public void autowireBean(Object existingBean) throws BeansException
    {
        getBeanFactory().autowireBean(existingBean);
    }

    public boolean containsBean(String beanName)
    {
        return getBeanFactory().containsBean(beanName);
    }

    public <T> T createBean(Class<T> requiredType) throws BeansException
    {
        return getBeanFactory().createBean(requiredType);
    }

    public <T> T getBean(Class<T> requiredType) throws BeansException
    {
        return getBeanFactory().getBean(requiredType);
    }

    public Object getBean(String name) throws BeansException
    {
        return getBeanFactory().getBean(name);
    }

    public <T> T getBean(String name, Class<T> requiredType) throws BeansException
    {
        return getBeanFactory().getBean(name, requiredType);
    }

    public AutowireCapableBeanFactory getBeanFactory()
    {
        WebApplicationContext current = ContextLoader.getCurrentWebApplicationContext();
        // ContextLoader returns null when no web application context is registered for the current
        // class loader. In that case the factory injected into this bean is used.
        return null == current ? this.factory : current.getAutowireCapableBeanFactory();
    }

    public <T> Map<String, T> getBeans(Class<T> requiredType)
    {
        // The cast requires the active factory to be a DefaultListableBeanFactory, otherwise a
        // ClassCastException is thrown. The map is keyed by bean name.
        return ((DefaultListableBeanFactory) getBeanFactory()).getBeansOfType(requiredType);
    }

    /**
     * Возвращает идентификатор кластерной ноды, если таковая определена, иначе - null.
     * Является синонимом для System.getProperty("weldalix.cluster.node").
     *
     * @return идентификатор ноды или null
     */
    public String getClusterNode()
    {
        return System.getProperty(CLUSTER_NODE);
    }

    public String getContextPath()
    {
        // This depends on ServletContextProvider having received contextInitialized. Before that
        // or after shutdown, the provider returns null and this call throws NullPointerException.
        return ServletContextProvider.getServletContext().getContextPath();
    }

    public Employee getCurrentEmployee()
    {
        Object currentUser = getCurrentUserPrincipal();
        // Only an EmployeeUser principal yields an employee; any other principal or no
        // authentication gives null.
        return currentUser instanceof EmployeeUser ? ((EmployeeUser) currentUser).getEmployee() : null;
    }

    public String getCurrentSuperuser()
    {
        Object currentUser = getCurrentUserPrincipal();
        return currentUser instanceof SuperUser ? ((SuperUser) currentUser).getLogin() : null;
    }

    public String getCurrentUserLogin()
    {
        Object currentUser = getCurrentUserPrincipal();
        if(currentUser instanceof Employee)
        {
            return ((Employee) currentUser).getLogin();
        }
        if(currentUser instanceof SuperUser)
        {
            return ((SuperUser) currentUser).getLogin();
        }
        return null;
    }

    public Object getCurrentUserPrincipal()
    {
        Authentication authentication = getAuthentication();
        // A missing Authentication gives a null principal, so every instanceof check in the user
        // helpers fails.
        return authentication != null ? authentication.getPrincipal() : null;
    }

    public String getCurrentUserUuid()
    {
        Object currentUser = getCurrentUserPrincipal();
        // Works for any principal implementing IUUIDIdentifiable. TimeZoneUtils uses this UUID to
        // look up personal settings.
        return currentUser instanceof IUUIDIdentifiable ? ((IUUIDIdentifiable) currentUser).getUUID() : null;
    }

    public Object getDetails()
    {
        Authentication authentication = getAuthentication();
        return authentication != null ? authentication.getDetails() : null;
    }

    public String getRealPath(String path)
    {
        return ServletContextProvider.getServletContext().getRealPath(path);
    }

    public String getUserIP()
    {
        final Object details = getDetails();
        if(details instanceof WebAuthenticationDetails)
        {
            return ((WebAuthenticationDetails) details).getRemoteAddress();
        }
        // Returns an empty string rather than null when there is no authentication or the details
        // are not web details.
        return "";
    }

    @PostConstruct
    public void init()
    {
        // Publishing the instance here makes getInstance non-null only after the container has
        // injected both fields.
        INSTANCE = this;
    }

    public void initializeBean(Object existingBean, String beanName)
    {
        getBeanFactory().initializeBean(existingBean, beanName);
    }

    public boolean isAdvImport()
    {
        String login = getCurrentSuperuser();
        // A null superuser login compares unequal to the literal, so a non-superuser gives false.
        return "advimport".equals(login);
    }

    /**
     * Проверяет наличие запущенного приложения в рамках кластера, т.е. смотрит наличие системного параметра
     * weldalix.cluster.node.
     *
     * @see #CLUSTER_NODE
     * @see #getClusterNode()
     * @return true - кластерная нода, false в противном случае
     */
    public boolean isCluster()
    {
        return null != getClusterNode();
    }

    public boolean isWeldalix()
    {
        String login = getCurrentSuperuser();
        return "weldalix".equals(login);
    }

    public boolean isSuperUser()
    {
        Object currentUser = getCurrentUserPrincipal();
        return currentUser instanceof SuperUser;
    }

    public boolean isTypeMatch(String name, Class<?> targetType) throws NoSuchBeanDefinitionException
    {
        return getBeanFactory().isTypeMatch(name, targetType);
    }

    private Authentication getAuthentication()
    {
        // The SecurityContext is held per thread, so these helpers reflect the user of the request
        // being served.
        return SecurityContextHolder.getContext().getAuthentication();
    }
}
