package ru.weldalix.core.shared;

import com.google.common.base.Function;
import com.google.common.base.Predicate;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Для отбора объектов, которые имеют поле id :).
 */
public interface HasId
{
    /***
     * Извлекает id объекта.
     */
    @XmlTransient
    public static final Function<HasId, Long> ID_EXTRACTOR = new HasIdExtractor<HasId>();

    /**
     * Для поиска объвекта по ключу
     */
    public static class FindByKeyPredicate implements Predicate<HasId>
    {
        /** Уникальный ключ. */
        private final long id;

        /**
         * Конструктор для предиката по уникальному ключу.
         *
         * @param id ключ
         */
        public FindByKeyPredicate(long id)
        {
            this.id = id;
        }

        @Override
        public boolean apply(HasId input)
        {
            // Throws NullPointerException on a null input.
            return input.getId() == id;
        }
    }

    /**
     * Класс извлечения ключей из объекта.
     *
     * @param <T> тип генерики 
     */
    @XmlTransient
    public static class HasIdExtractor<T extends HasId> implements Function<T, Long>
    {
        /**
         * Метод извлечения ключа.
         *
         * @param input входящее значение 
         * @return идентификатор
         */
        @Override
        public Long apply(T input)
        {
            // Autoboxes the primitive id; throws NullPointerException on a null input.
            return input.getId();
        }
    }

    /**
     * Метод получения ключа.
     *
     * @return идентификатор
     */
    long getId();
}
