package ru.weldalix.metainfo.shared.elements;

import com.google.common.base.Function;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Элемент, явно объявленный в некотором метаклассе
 */
public interface HasDeclaredMetaClass
{
    /**
     * Извлекает метакласс, в котором элемент объявлен
     */
    @SuppressWarnings("rawtypes")
    Function DECLARED_METACLASS_EXTRACTOR = new Function<HasDeclaredMetaClass, ClassFqn>()
    {
        // This is declared raw, so callers cast. An input that is not a HasDeclaredMetaClass
        // causes a ClassCastException.
        @Override
        public ClassFqn apply(HasDeclaredMetaClass input)
        {
            return input.getDeclaredMetaClass();
        }
    };

    /**
     * @return метакласс, в котором элемент явно объявлен
     */
    ClassFqn getDeclaredMetaClass();
}
