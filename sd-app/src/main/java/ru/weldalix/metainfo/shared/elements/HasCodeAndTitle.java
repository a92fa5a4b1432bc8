/*
 * Supplies a comparator that orders elements by title, then by code when titles tie.
 */
package ru.weldalix.metainfo.shared.elements;

import java.util.Comparator;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;

/**
 * Элемент, имеющий код и название
 */
public interface HasCodeAndTitle extends HasCode, ITitled
{
    /**
     * Сравнивает элементы по названию, при равных названиях - по коду
     */
    Comparator<HasCodeAndTitle> TITLE_CODE_COMPARATOR = new Comparator<HasCodeAndTitle>()
    {
        @Override
        public int compare(HasCodeAndTitle o1, HasCodeAndTitle o2)
        {
            int result = compareNullable(o1.getTitle(), o2.getTitle());
            // A tie on title falls through to code, so elements with equal titles still get an
            // order when their codes differ.
            return result != 0 ? result : compareNullable(o1.getCode(), o2.getCode());
        }

        private int compareNullable(String s1, String s2)
        {
            // Null sorts before any string, and two nulls tie. For example, titles null and "A"
            // give -1, so the untitled element comes first.
            if (s1 == null)
            {
                return s2 == null ? 0 : -1;
            }
            return s2 == null ? 1 : s1.compareTo(s2);
        }
    };
}
