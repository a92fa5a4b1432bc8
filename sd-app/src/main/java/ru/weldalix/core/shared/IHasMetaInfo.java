/*
 * Declares access to an object's metaclass, plus a shared Guava function that maps such objects to
 * their ClassFqn.
 */
package ru.weldalix.core.shared;

import com.google.common.base.Function;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Объект, знающий свой метакласс
 */
public interface IHasMetaInfo
{
    /**
     * Извлекает метакласс объекта
     */
    public static final Function<IHasMetaInfo, ClassFqn> META_CLASS_EXTRACTOR = new Function<IHasMetaInfo, ClassFqn>()
    {
        @Override
        public ClassFqn apply(IHasMetaInfo input)
        {
            // A null input maps to null instead of throwing.
            return input == null ? null : input.getMetaClass();
        }
    };

    /**
     * @return метакласс объекта
     */
    ClassFqn getMetaClass();
}
