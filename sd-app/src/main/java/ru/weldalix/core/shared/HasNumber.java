package ru.weldalix.core.shared;

import com.google.common.base.Function;

import ru.weldalix.common.shared.Snapshot;

/**
 * Интерфейс "Сущность, имеющая номер".
 */
public interface HasNumber
{

    /**
     * Function, возвращающая нумерацию.
     */
    Function<HasNumber, Long> NUMBER_EXTRACTOR = new NumberExtractor<HasNumber>();

    /**
     * Получить номер.
     * 
     * @return номер
     */
    @Snapshot
    Long getNumber();

    /**
     * Установить номер.
     * 
     * @param number
     *            the new номер
     */
    void setNumber(Long number);

    /**
     * Алгоритм извлечения номера.
     * 
     * @param <T>
     *            тип класса
     */
    static class NumberExtractor<T extends HasNumber> implements Function<T, Long>
    {
        /**
         * Извлечнение номера.
         * 
         * @param input
         *            the input
         * 
         * @return number
         */
        @Override
        public Long apply(T input)
        {
            // A null entity yields 0, while an entity with no number yields null.
            if (input == null)
                return 0L;
            return input.getNumber();
        }
    }
}
