/*
 * Treats metainfo class FQNs as domains, with the standard 'entity' metaclass as the implicit root
 * above every class that has no declared parent. Domains come from MetainfoService for objects and
 * from parsing for ids, and parent lookups walk MetaClass.getParent through that service, ending
 * at the root.
 */
package ru.weldalix.common.server.domains;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Класс для работы с доменами в метаинформации
 *
 */
@Component(DomainIdByMetainfoExtractor.BEAN_NAME)
public class DomainIdByMetainfoExtractor implements IDomainIdExtractor<ClassFqn>
{
    public static final String BEAN_NAME = "domainIdByMetainfoExtractor";

    /** Стандартное имя метакласса 'Классный объект' */
    static final String PERSISTENT_OBJECT = "entity";

    /** Fqn стандартного метакласса 'Классный объект' */
    static final ClassFqn PERSISTENT_OBJECT_FQN = ClassFqn.parse(PERSISTENT_OBJECT);

    @Inject
    MetainfoService metainfoService;

    @Override
    public int compare(ClassFqn domain1, ClassFqn domain2)
    {
        if (domain1.equals(domain2))
        {
            return 0;
        }
        // The root is checked before any ancestry walk, so it ranks as parent of everything
        // without a metainfo lookup for it.
        if (PERSISTENT_OBJECT_FQN.equals(domain1))
        {
            return 1;
        }
        if (PERSISTENT_OBJECT_FQN.equals(domain2))
        {
            return -1;
        }
        // isParent(a, b) means b is an ancestor of a, so a true result makes domain1 the child and
        // gives -1, matching the interface contract.
        if (isParent(domain1, domain2))
        {
            return -1;
        }
        if (isParent(domain2, domain1))
        {
            return 1;
        }
        // Domains on separate branches give 0, the same as equal ones.
        return 0;
    }

    @Override
    public ClassFqn extractDomain(Object object)
    {
        return metainfoService.getClassFqn(object);
    }

    @Override
    public String extractDomainId(ClassFqn domain)
    {
        return null == domain ? null : domain.toString();
    }

    @Override
    public ClassFqn extractParentDomain(ClassFqn domain)
    {
        if (null == domain)
        {
            return null;
        }

        if (PERSISTENT_OBJECT_FQN.equals(domain))
        {
            return null;
        }
        MetaClass cls = metainfoService.getMetaClass(domain);
        if (null == cls.getParent())
        {
            // A metaclass without a declared parent is attached to the root, so repeated parent
            // lookups reach 'entity' and then null.
            return PERSISTENT_OBJECT_FQN;
        }

        return cls.getParent();
    }

    @Override
    public String extractParentDomainId(String domainId)
    {
        // Chains id to domain to parent to id; an empty id gives null throughout, since each step
        // passes null on.
        return extractDomainId(extractParentDomain(getDomain(domainId)));
    }

    @Override
    public ClassFqn getDomain(String domainId)
    {
        if (StringUtilities.isEmptyTrim(domainId))
        {
            return null;
        }

        if (PERSISTENT_OBJECT.equals(domainId))
        {
            return PERSISTENT_OBJECT_FQN;
        }

        return ClassFqn.parse(domainId);
    }

    /**
     * Проверка, является ли domain2 родителем (предком) domain1
     *
     * @param domain1 объект
     * @param domain2 возможный родитель
     */
    boolean isParent(ClassFqn domain1, ClassFqn domain2)
    {
        // Walks up one parent per step until getParent returns null; the implicit root is not part
        // of this chain, which is why compare tests for it separately.
        while (null != domain1)
        {
            MetaClass cls = metainfoService.getMetaClass(domain1);
            if (domain2.equals(cls.getParent()))
            {
                return true;
            }

            domain1 = cls.getParent();
        }

        return false;
    }
}
