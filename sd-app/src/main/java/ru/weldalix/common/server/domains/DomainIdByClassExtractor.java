/*
 * Treats Java classes as domains: a domain is an object's runtime class, its id is the class name,
 * and parents follow the superclass chain. Ids are turned back into classes with Class.forName, so
 * an unknown name surfaces as FxException.
 */
package ru.weldalix.common.server.domains;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;

/**
 * Класс для работы с доменами на базе Classес в Java
 *
 */
@Component(DomainIdByClassExtractor.BEAN_NAME)
public class DomainIdByClassExtractor implements IDomainIdExtractor<Class<?>>
{
    public static final String BEAN_NAME = "domainIdByClassExtractor";

    @Override
    public int compare(Class<?> domain1, Class<?> domain2)
    {
        if (domain1.equals(domain2))
        {
            return 0;
        }
        // Order follows the interface contract: 1 when domain1 is a supertype of domain2, e.g.
        // compare(Object.class, String.class) gives 1.
        if (domain1.isAssignableFrom(domain2))
        {
            // domain1 является родителем domain2
            return 1;
        }
        if (domain2.isAssignableFrom(domain1))
        {
            return -1;
        }
        // Unrelated classes, such as String and Integer, also give 0, the same as equal ones.
        return 0;
    }

    @Override
    public Class<?> extractDomain(Object object)
    {
        return object != null ? object.getClass() : null;
    }

    @Override
    public String extractDomainId(Class<?> domain)
    {
        return domain != null ? domain.getName() : null;
    }

    @Override
    public Class<?> extractParentDomain(Class<?> domain)
    {
        return domain != null ? domain.getSuperclass() : null;
    }

    @Override
    public String extractParentDomainId(String domainId)
    {
        try
        {
            Class<?> superclass = Class.forName(domainId).getSuperclass();
            // Interfaces and Object have no superclass, so their parent id is null.
            return superclass != null ? superclass.getName() : null;
        }
        catch (ClassNotFoundException e)
        {
            throw new FxException(e);
        }
    }

    @Override
    public Class<?> getDomain(String domainId)
    {
        try
        {
            return Class.forName(domainId);
        }
        catch (ClassNotFoundException e)
        {
            throw new FxException(e);
        }
    }
}
