package ru.weldalix.metainfo.shared.elements.wf;

import com.google.common.base.Function;

import java.util.Comparator;

/**
 * Переход между состояниями, заданный кодами начального и конечного состояний.
 */
public interface TransitionLite
{
    /**
     * Извлекает код начального состояния
     */
    Function<TransitionLite, String> BEGIN_STATE_EXTRACTOR = new Function<TransitionLite, String>()
    {
        @Override
        public String apply(TransitionLite input)
        {
            return input.getBeginState();
        }
    };

    /**
     * Извлекает код конечного состояния
     */
    Function<TransitionLite, String> END_STATE_EXTRACTOR = new Function<TransitionLite, String>()
    {
        @Override
        public String apply(TransitionLite input)
        {
            return input.getEndState();
        }
    };

    /**
     * Формирует идентификатор кнопки быстрой смены статуса на карточке объекта для перехода
     */
    Function<TransitionLite, String> FAST_CHANGE_STATE_ON_OBJECT_CARD_UUID_GENERATOR = new Function<TransitionLite, String>()
    {
        @Override
        public String apply(TransitionLite input)
        {
            // For example, begin "open" and end "closed" give "fastChangeState_open_closed". A
            // null code prints as "null".
            return "fastChangeState_" + input.getBeginState() + "_" + input.getEndState();
        }
    };

    /**
     * Упорядочивает переходы по кодам начального, затем конечного состояний
     */
    Comparator<TransitionLite> TRANSITION_LITE_COMPARATOR = new Comparator<TransitionLite>()
    {
        @Override
        public int compare(TransitionLite o1, TransitionLite o2)
        {
            int result = compareNullable(o1.getBeginState(), o2.getBeginState());
            // Begin codes decide the order; end codes only break ties.
            return result != 0 ? result : compareNullable(o1.getEndState(), o2.getEndState());
        }

        private int compareNullable(String s1, String s2)
        {
            // A null sorts before any code, and two nulls are equal. Non-null codes use
            // String.compareTo, which is case-sensitive.
            if (null == s1)
            {
                return null == s2 ? 0 : -1;
            }
            return null == s2 ? 1 : s1.compareTo(s2);
        }
    };

    /**
     * @return код начального состояния
     */
    String getBeginState();

    /**
     * @return код конечного состояния
     */
    String getEndState();

    /**
     * @return название перехода
     */
    String getTitle();
}
