/*
 * Builds a Guava function that wraps a tree object in a copy placed one nesting level deeper,
 * keeping the input's parent when it has one.
 */
package ru.weldalix.common.shared.utils;

import com.google.common.base.Function;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.core.shared.dto.TreeDtObject;

/**
 * Функции для построения иерархических списков объектов
 */
public final class TreeFunctions
{
    /**
     * Объект, показываемый в иерархическом списке на заданном уровне вложенности
     */
    public static class LeveledDtObject extends SimpleTreeDtObject
    {
        private static final long serialVersionUID = 1L;

        /**
         * getLevel returns this fixed value, not the level reported by the wrapped object.
         */
        private int level;

        /**
         * Leaves level at 0.
         */
        public LeveledDtObject()
        {
        }

        public LeveledDtObject(DtObject parent, DtObject adaptee, int level)
        {
            super(parent, adaptee);
            this.level = level;
        }

        @Override
        public int getLevel()
        {
            return level;
        }
    }

    /**
     * @return функция, сдвигающая объект на один уровень вложенности глубже
     */
    public static Function<DtObject, DtObject> inrementLevel()
    {
        return new Function<DtObject, DtObject>()
        {
            @Override
            public DtObject apply(DtObject input)
            {
                // Only tree objects expose a parent, so any other input gets a null parent. The
                // new level is the input's level plus one. An object at level 2 becomes level 3,
                // and applying the function again to that result gives 4.
                DtObject parent = input instanceof TreeDtObject ? ((TreeDtObject)input).getParent() : null;
                return new LeveledDtObject(parent, input, input.getLevel() + 1);
            }
        };
    }

    private TreeFunctions()
    {
    }
}
