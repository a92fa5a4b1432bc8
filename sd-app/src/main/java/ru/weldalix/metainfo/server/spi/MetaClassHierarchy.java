/*
 * Builds a tree over a collection of meta classes by indexing them by FQN and giving each one,
 * through TreeReflector's parent links, the element whose FQN equals its parent FQN.
 */
package ru.weldalix.metainfo.server.spi;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

import ru.weldalix.common.shared.utils.TreeReflector;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.shared.ClassFqn;

public class MetaClassHierarchy<T extends MetaClass> extends TreeReflector<T>
{
    public static final Function<MetaClass, ClassFqn> FQN_EXTRACTOR = new Function<MetaClass, ClassFqn>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public ClassFqn apply(MetaClass input)
        {
            Preconditions.checkNotNull(input);
            return input.getFqn();
        }
    };

    public static final Function<MetainfoClass, MetaClass> META_CLASS_EXTRACTOR = new Function<MetainfoClass, MetaClass>()
    {
        @Override
        public MetaClass apply(MetainfoClass input)
        {
            return input == null ? null : input.getClazz();
        }
    };

    public MetaClassHierarchy(Collection<T> input)
    {
        // uniqueIndex throws IllegalArgumentException when two elements share an FQN, and
        // FQN_EXTRACTOR throws on a null element.
        Map<ClassFqn, T> map = Maps.uniqueIndex(input, FQN_EXTRACTOR);
        for (T t : input)
        {
            // A class whose parent FQN is not among the input gets null as its parent link.
            super.setParentLink(t, map.get(t.getParent()));
        }
    }
}
