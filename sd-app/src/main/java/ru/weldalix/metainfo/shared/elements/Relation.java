package ru.weldalix.metainfo.shared.elements;

import com.google.common.base.Function;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Связь между метаклассами: левый метакласс ссылается на правый
 */
public interface Relation extends HasCode, HasHardcoded
{
    /**
     * Функции над связями
     */
    public static class RelationFunctions
    {
        /**
         * @return функция, возвращающая левый метакласс связи
         */
        public static Function<Relation, ClassFqn> left()
        {
            // Each call builds a new Function instance. apply throws NullPointerException on a
            // null relation, because it calls getLeft directly.
            return new Function<Relation, ClassFqn>()
            {
                @Override
                public ClassFqn apply(Relation input)
                {
                    return input.getLeft();
                }
            };
        }
    }

    /**
     * @return левый (ссылающийся) метакласс
     */
    ClassFqn getLeft();

    /**
     * @return правый метакласс
     */
    ClassFqn getRight();

    /**
     * @return тип связи (код обработчика связи)
     */
    String getType();
}
