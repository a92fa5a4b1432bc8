/*
 * Gives the session factory builder its filters over the metainfo. A predicate keeps only
 * metaclasses whose Java class is a UUIDIdentifiableBase, a method lists the attributes to map for
 * one metaclass, and another lists the concrete UUID-identifiable metaclasses. Both
 * FlexSessionFactoryBuilder.initCases and listHbmMetaClasses use the same predicate.
 */
package ru.weldalix.core.server.flex.spi;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.UUIDIdentifiableBase;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.HasComputable;
import ru.weldalix.metainfo.shared.elements.HasHardcoded;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

@Component
public class FlexSessionFactoryHelper
{
    @Inject
    MetainfoService metainfoService;

    /**
     * Является ли класс UUIDIdentifiableBase
     * @return предикат
     */
    public Predicate<MetaClass> isUUIDIdentifiableClass(final @Nullable Logger logger)
    {
        // The predicate resolves the Java class through the metainfo service on every call, so the
        // result follows the current registration. A null logger skips classes without warning, as
        // listHbmMetaClasses does.
        return new Predicate<MetaClass>()
        {
            @Override
            public boolean apply(MetaClass cls)
            {
                ClassFqn fqn = cls.getFqn();
                Class<?> javaClass = metainfoService.getJavaClass(fqn);
                boolean result = UUIDIdentifiableBase.class.isAssignableFrom(javaClass);
                if (!result && logger != null)
                {
                    logger.warn("Skipping init cases for " + fqn);
                }
                return result;
            }
        };
    }
    /**
     * Список hibernate-атрибутов метакласса
     * @param cls метакласс
     * @return коллекцию хибернейтовых атрибутов
     */
    public Collection<Attribute> listHbmAttributes(final MetaClass cls)
    {
        ClassFqn fqn = cls.getFqn();
        // A case contributes only what MetaClassImpl's DECLARED_ATTRIBUTES_EXTRACTOR returns, and
        // the metaclass must be a MetaClassImpl for the cast. A plain class contributes all of
        // getAttributes.
        Collection<Attribute> attrs = fqn.isCase()
                ? (Collection)MetaClassImpl.DECLARED_ATTRIBUTES_EXTRACTOR.apply((MetaClassImpl)cls)
                : cls.getAttributes();
        FluentIterable<Attribute> result = FluentIterable.from(attrs)
                                                                             .filter(Predicates.not(
                                                                                     HasComputable.IS_COMPUTABLE));
        // Hardcoded attributes stay in the list only for system cases; all other metaclasses lose
        // them.
        if (!cls.isSystemCase())
            result = result.filter(Predicates.not(HasHardcoded.IS_HARDCODED));
        return result.toList();
    }

    /**
     * Список hibernate-метаклассов
     * @return коллекцию хибернейтовых метаклассов
     */
    public Collection<MetaClass> listHbmMetaClasses()
    {
        // Same filters as the loop in initCases, but the null logger keeps skipped classes silent.
        return FunctionalIterables.make(metainfoService.getMetaClasses())
                                                     .filter(Predicates.not(
                                                             MetaClassLite.MetaClassLitePredicates.abstractClass()))
                                                     .filter(isUUIDIdentifiableClass(null))
                                                     .toCollection();
    }
}
