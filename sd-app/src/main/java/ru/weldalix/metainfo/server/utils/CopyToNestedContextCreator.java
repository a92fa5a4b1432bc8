/*
 * Computes the copy targets as the objects nested under the source through parentAttr. The lookup
 * happens when get() applies function.
 */
package ru.weldalix.metainfo.server.utils;

import com.google.common.base.Function;

import java.util.List;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.shared.IUUIDIdentifiable;

public class CopyToNestedContextCreator extends CopyFromSourceContextCreator
{
    CopyToNestedContextCreator(IUUIDIdentifiable subject, final String parentAttr)
    {
        super(subject);

        function = new Function<IUUIDIdentifiable, List<IUUIDIdentifiable>>()
        {
            @Override
            public List<IUUIDIdentifiable> apply(IUUIDIdentifiable input)
            {
                // Read from the context rather than from input; get() passes this same object.
                IUUIDIdentifiable sourceObject = context.getSourceObject();
                // A null source fails with FxException before the helper runs.
                if (null == sourceObject)
                {
                    throw new FxException(messager.getMessage("CopyOperation.methodFailed"), true);
                }
                // The third argument is fixed at false for every lookup made by this creator.
                return helper.getNestedObjects(sourceObject, parentAttr, false);
            }
        };
    }
}
