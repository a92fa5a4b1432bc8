/*
 * Computes the copy targets as the objects that the source references through relationAttr. They
 * are resolved when get() applies function.
 */
package ru.weldalix.metainfo.server.utils;

import com.google.common.base.Function;

import java.util.List;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.shared.IUUIDIdentifiable;

public class CopyToRelatedContextCreator extends CopyFromSourceContextCreator
{

    CopyToRelatedContextCreator(IUUIDIdentifiable subject, final String relationAttr)
    {
        super(subject);

        function = new Function<IUUIDIdentifiable, List<IUUIDIdentifiable>>()
        {
            @Override
            public List<IUUIDIdentifiable> apply(IUUIDIdentifiable input)
            {
                // This is the same object as input, which get() takes from the context.
                IUUIDIdentifiable sourceObject = context.getSourceObject();
                // A null source fails before the helper is called.
                if (null == sourceObject)
                {
                    throw new FxException(messager.getMessage("CopyOperation.methodFailed"), true);
                }
                return helper.getRelatedObjects(sourceObject, relationAttr);
            }
        };
    }
}
