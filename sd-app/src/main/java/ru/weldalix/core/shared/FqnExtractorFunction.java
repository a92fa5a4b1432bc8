/*
 * Guava function mapping a metainfo holder to its metaclass FQN, and null input to null.
 * FQN_EXTRACTOR is a shared instance.
 */
package ru.weldalix.core.shared;

import com.google.common.base.Function;

import ru.weldalix.metainfo.shared.ClassFqn;

public class FqnExtractorFunction implements Function<IHasMetaInfo, ClassFqn>
{

    public static final Function<IHasMetaInfo, ClassFqn> FQN_EXTRACTOR = new FqnExtractorFunction();

    @Override
    public ClassFqn apply(IHasMetaInfo input)
    {
        return input == null ? null : input.getMetaClass();
    }
}
