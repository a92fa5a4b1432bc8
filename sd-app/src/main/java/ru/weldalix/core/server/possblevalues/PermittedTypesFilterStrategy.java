/*
 * Builds an in-memory predicate that keeps only objects whose metaclass is permitted by the
 * attribute type. Its context test is always true, so it is offered for every context, and get
 * therefore needs the context's attribute to be set. When the type declares no permitted types,
 * the returned predicate accepts everything.
 */
package ru.weldalix.core.server.possblevalues;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.util.Collection;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.factory.AbstractStrategy;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.PermittedTypeUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

@Component
public class PermittedTypesFilterStrategy extends AbstractStrategy<PossibleValuesContext> implements PossibleValuesFilterStrategy
{
    @Inject
    public PermittedTypesFilterStrategy(PossibleValuesFilterBuilder factory)
    {
        super(factory, Predicates.<PossibleValuesContext> alwaysTrue());
    }
    
    @Override
    public Predicate<IUUIDIdentifiable> get(PossibleValuesContext pvContext)
    {
        final Collection<ClassFqn> permittedTypes = pvContext.getAttribute().getType().getPermittedTypes();
        if (null == permittedTypes)
        {
            return Predicates.alwaysTrue();
        }
        return new Predicate<IUUIDIdentifiable>()
        {
            @Override
            public boolean apply(@Nullable IUUIDIdentifiable input)
            {
                // Every object must implement IHasMetaInfo for the cast, and null objects are
                // rejected; the permission check itself is delegated to PermittedTypeUtils.
                return null != input && PermittedTypeUtils.isPermitted(permittedTypes, ((IHasMetaInfo)input).getMetaClass());
            }

            @Override
            public String toString()
            {
                return "metaClass in " + permittedTypes;
            }
        };
    }
}
