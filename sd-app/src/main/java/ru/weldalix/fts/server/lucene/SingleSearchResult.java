/*
 * Holds one full-text search hit as a UUID plus metaclass pair. Equality and hashing use both
 * fields, so two hits for the same object and metaclass collapse into one entry in hash sets and
 * maps. UUID_EXTRACTOR lets Guava transforms turn a collection of hits into their UUID strings.
 */
package ru.weldalix.fts.server.lucene;

import com.google.common.base.Function;
import com.google.common.base.Objects;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Результат полнотекстового поиска: найденный объект и его метакласс. Результаты равны, если
 * совпадают UUID и метакласс.
 */
public class SingleSearchResult
{
    /**
     * Извлекает UUID найденного объекта
     */
    public static final Function<SingleSearchResult, String> UUID_EXTRACTOR = new Function<SingleSearchResult, String>()
    {
        @Override
        public String apply(SingleSearchResult input)
        {
            // A null element in the input collection causes a NullPointerException here, because
            // input is dereferenced without a check.
            return input.getUuid();
        }
    };

    private final String uuid;
    private final ClassFqn metaclass;

    public SingleSearchResult(String uuid, ClassFqn metaclass)
    {
        this.uuid = uuid;
        this.metaclass = metaclass;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof SingleSearchResult))
        {
            return false;
        }
        SingleSearchResult other = (SingleSearchResult)obj;
        // Guava's Objects.equal treats two nulls as equal, so two results whose UUID and metaclass
        // are both null compare equal.
        return Objects.equal(uuid, other.uuid) && Objects.equal(metaclass, other.metaclass);
    }

    /**
     * @return метакласс найденного объекта
     */
    public ClassFqn getMetaclass()
    {
        return metaclass;
    }

    /**
     * @return UUID найденного объекта
     */
    public String getUuid()
    {
        return uuid;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same two fields that equals compares, which keeps the two methods consistent;
        // Objects.hashCode accepts null fields.
        return Objects.hashCode(uuid, metaclass);
    }

    @Override
    public String toString()
    {
        // For example, uuid "abc" with a metaclass printing as "x" renders as abc (x); a null
        // field prints as null.
        return uuid + " (" + metaclass + ")";
    }
}
