package ru.weldalix.metainfo.shared.elements;

import com.google.common.base.Function;

/**
 * Элемент, принадлежащий метаклассу
 */
public interface HasMetaClass
{
    /**
     * Функции над элементами, принадлежащими метаклассу
     */
    public static class HasMetaClassFunctions
    {
        /**
         * @return функция, возвращающая метакласс элемента
         */
        public static <T extends HasMetaClass> Function<T, MetaClass> metaClass()
        {
            // Each call builds a new Function typed to the caller's element type, so no unchecked
            // cast is needed.
            return new Function<T, MetaClass>()
            {
                @Override
                public MetaClass apply(T input)
                {
                    return input.getMetaClass();
                }
            };
        }
    }

    /**
     * @return метакласс, которому принадлежит элемент
     */
    MetaClass getMetaClass();
}
