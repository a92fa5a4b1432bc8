/*
 * Computes the copy targets as the source's child objects of the given class, limited by the given
 * cases. The lookup happens when get() applies function.
 */
package ru.weldalix.metainfo.server.utils;

import com.google.common.base.Function;

import java.util.List;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.shared.IUUIDIdentifiable;

public class CopyToChildContextCreator extends CopyFromSourceContextCreator
{
    CopyToChildContextCreator(IUUIDIdentifiable subject, final String classOfChild, final List<String> cases)
    {
        super(subject);

        function = new Function<IUUIDIdentifiable, List<IUUIDIdentifiable>>()
        {
            @Override
            public List<IUUIDIdentifiable> apply(IUUIDIdentifiable input)
            {
                // The source is read from the shared context; it is the same object that get()
                // passes in as input.
                IUUIDIdentifiable sourceObject = context.getSourceObject();
                // A null source is possible because the base constructor accepts null; it fails
                // here before the helper is called.
                if (null == sourceObject)
                {
                    throw new FxException(messager.getMessage("CopyOperation.methodFailed"), true);
                }
                return helper.getChildObjects(sourceObject, classOfChild, cases);
            }
        };
    }

}
