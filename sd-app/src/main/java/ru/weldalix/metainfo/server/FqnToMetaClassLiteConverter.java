/*
 * Guava Function from ClassFqn to MetaClassLite. It loads the class through MetainfoService, then
 * hands it to SnapshotService.prepareStrictType with MetaClassLite.class; null input returns null
 * before either service is used.
 */
package ru.weldalix.metainfo.server;

import com.google.common.base.Function;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

@Component
public class FqnToMetaClassLiteConverter implements Function<ClassFqn, MetaClassLite>
{
    @Inject
    MetainfoService metainfoService;
    @Inject
    SnapshotService snapshotService;

    @Override
    public MetaClassLite apply(ClassFqn input)
    {
        if (input == null)
        {
            return null;
        }

        // Unlike MetaClassLoaderFunction, which returns the loaded class directly, this result
        // goes through prepareStrictType.
        return snapshotService.prepareStrictType(metainfoService.getMetaClass(input), MetaClassLite.class);
    }
}
