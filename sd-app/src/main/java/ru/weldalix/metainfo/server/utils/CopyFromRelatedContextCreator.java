/*
 * Derives the copy source by following a relation attribute from the subject, which is the only
 * target. The lookup runs when the inherited get() applies function.
 */
package ru.weldalix.metainfo.server.utils;

import com.google.common.base.Function;

import java.util.List;

import ru.weldalix.core.shared.IUUIDIdentifiable;

public class CopyFromRelatedContextCreator extends CopyToSourceContextCreator
{
    CopyFromRelatedContextCreator(IUUIDIdentifiable subject, final String relationAttr)
    {
        super(subject);

        function = new Function<List<IUUIDIdentifiable>, IUUIDIdentifiable>()
        {
            @Override
            public IUUIDIdentifiable apply(List<IUUIDIdentifiable> input)
            {
                // Index 0 is the subject, because the superclass constructor places it alone in
                // the target list.
                return helper.getOneRelatedObjectOrThrow(input.get(0), relationAttr);
            }
        };
    }
}
