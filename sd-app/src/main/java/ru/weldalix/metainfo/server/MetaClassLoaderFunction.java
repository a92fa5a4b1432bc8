/*
 * Guava Function mapping a ClassFqn to its class from MetainfoService. It returns the class as
 * MetaClassLite without conversion; null input gives null and skips the service call.
 */
package ru.weldalix.metainfo.server;

import com.google.common.base.Function;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

@Component
public class MetaClassLoaderFunction implements Function<ClassFqn, MetaClassLite>
{
    @Inject
    private MetainfoService metainfoService;

    @Override
    public MetaClassLite apply(ClassFqn input)
    {
        if (input == null)
        {
            return null;
        }
        else
        {
            return metainfoService.getMetaClass(input);
        }
    }
}
