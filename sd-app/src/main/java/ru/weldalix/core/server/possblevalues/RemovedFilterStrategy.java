/*
 * Supplies an in-memory predicate that keeps only objects not marked removed. Its context test
 * looks up the context's metaclass through MetainfoService and passes only when that class has a
 * "removed" attribute.
 */
package ru.weldalix.core.server.possblevalues;

import com.google.common.base.Predicate;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.factory.AbstractStrategy;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.MetainfoService;

@Component
public class RemovedFilterStrategy extends AbstractStrategy<PossibleValuesContext>
        implements
            PossibleValuesFilterStrategy
{
    /**
     * Field injected, so it is read only inside the returned predicate, after construction.
     */
    @Inject
    AccessorHelper accessorHelper;

    @Inject
    public RemovedFilterStrategy(PossibleValuesFilterBuilder factory, final MetainfoService metainfoService)
    {
        super(factory, new Predicate<PossibleValuesContext>()
        {
            @Override
            public boolean apply(@Nullable PossibleValuesContext pvContext)
            {
                if (null == pvContext)
                {
                    return false;
                }
                return metainfoService.getMetaClass(pvContext.getFqn()).hasAttribute("removed");
            }
        });
    }

    @Override
    public Predicate<IUUIDIdentifiable> get(PossibleValuesContext pvContext)
    {
        return new Predicate<IUUIDIdentifiable>()
        {
            @Override
            public boolean apply(@Nullable IUUIDIdentifiable input)
            {
                // Only an explicit Boolean.FALSE passes; a null value, Boolean.TRUE or any
                // non-Boolean value rejects the object.
                return null != input
                        && Boolean.FALSE.equals(accessorHelper.getAttributeValue(input, "removed"));
            }

            @Override
            public String toString()
            {
                return "not removed";
            }
        };
    }
}
