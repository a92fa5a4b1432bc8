package ru.weldalix.metainfo.shared.elements.wf;

import com.google.common.base.Predicate;

import ru.weldalix.common.shared.Snapshotable;
import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;
import ru.weldalix.metainfo.shared.elements.HasDeclaredMetaClass;

/**
 * Настройка атрибута в состоянии: можно ли его просматривать, редактировать и заполнять при
 * входе в состояние и выходе из него. Код настройки - код атрибута.
 */
public interface StateSetting extends HasCodeAndTitle, HasDeclaredMetaClass, Snapshotable
{
    /**
     * Пропускает настройки, у которых порядок заполнения при входе в состояние (или при выходе
     * из него) равен одному из указанных значений
     */
    class FillLevelFilter implements Predicate<StateSetting>
    {
        /** true - проверяется заполнение при входе в состояние, false - при выходе */
        private final boolean isPre;
        /** Допустимые значения */
        private final int[] levels;

        public FillLevelFilter(boolean isPre, int[] levels)
        {
            this.isPre = isPre;
            // The array is stored as given, not copied, so later changes to the caller's array
            // change what passes.
            this.levels = levels;
        }

        @Override
        public boolean apply(StateSetting input)
        {
            // Only one of the two fill orders is checked, chosen by isPre.
            int value = isPre ? input.getPreFill() : input.getPostFill();
            // Linear scan. For example, levels {1, 2} with preFill 2 passes. An empty array lets
            // nothing pass, and a null array throws NullPointerException.
            for (int level : levels)
            {
                if (level == value)
                {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * @return порядок заполнения атрибута при выходе из состояния
     */
    int getPostFill();

    /**
     * @return порядок заполнения атрибута при входе в состояние
     */
    int getPreFill();

    /**
     * @return код состояния
     */
    String getStateCode();

    /**
     * @return true, если атрибут можно редактировать в состоянии
     */
    boolean isCanEdit();

    /**
     * @return true, если атрибут можно просматривать в состоянии
     */
    boolean isCanView();
}
