package ru.weldalix.commons.shared.utils;

import java.io.Serializable;

import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Пара значений: левое и правое.
 *
 * @param <L> тип левого значения
 * @param <R> тип правого значения
 */
public class Pair<L, R> implements Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Создает пару
     */
    public static <L, R> Pair<L, R> create(L left, R right)
    {
        return new Pair<L, R>(left, right);
    }

    /**
     * @return условие "левое значение пары равно данному"
     */
    public static <L> Predicate<Pair<? extends L, ?>> eqLeft(final L left)
    {
        // input must not be null. A null left value matches only pairs whose left value is also
        // null.
        return new Predicate<Pair<? extends L, ?>>()
        {
            @Override
            public boolean apply(Pair<? extends L, ?> input)
            {
                return Objects.equal(left, input.getLeft());
            }
        };
    }

    /**
     * @return условие "правое значение пары равно данному"
     */
    public static <R> Predicate<Pair<?, ? extends R>> eqRight(final R right)
    {
        return new Predicate<Pair<?, ? extends R>>()
        {
            @Override
            public boolean apply(Pair<?, ? extends R> input)
            {
                return Objects.equal(right, input.getRight());
            }
        };
    }

    /**
     * @return функция, возвращающая левое значение пары (L и R - типы левого и правого значений)
     */
    public static <L, R> Function<Pair<? extends L, ? extends R>, L> toLeft()
    {
        return new Function<Pair<? extends L, ? extends R>, L>()
        {
            @Override
            public L apply(Pair<? extends L, ? extends R> input)
            {
                return input.getLeft();
            }
        };
    }

    /**
     * @return функция, возвращающая правое значение пары (тип R - тип правого значения; функция
     *         применима к любой паре)
     */
    @SuppressWarnings("rawtypes")
    public static <R> Function toRight()
    {
        // A raw Function can be assigned to any Function type without casts, but the R result is
        // then unchecked.
        return new Function<Pair<?, R>, R>()
        {
            @Override
            public R apply(Pair<?, R> input)
            {
                return input.getRight();
            }
        };
    }

    /**
     * The fields are public and mutable. Changing one while the pair is a key in a hash map or set
     * breaks lookups, since hashCode depends on both.
     */
    public L left;
    public R right;

    /**
     * GWT RPC needs a no-argument constructor for IsSerializable types. Both values start as null
     * here.
     */
    public Pair()
    {
    }

    public Pair(L left, R right)
    {
        this.left = left;
        this.right = right;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // instanceof ignores type arguments, so pairs with equal values are equal whatever their
        // declared types. Null values equal null values.
        if (!(obj instanceof Pair))
        {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>)obj;
        return Objects.equal(left, other.left) && Objects.equal(right, other.right);
    }

    public L getLeft()
    {
        return left;
    }

    public R getRight()
    {
        return right;
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(left, right);
    }

    @Override
    public String toString()
    {
        return "(" + left + ", " + right + ")";
    }
}
