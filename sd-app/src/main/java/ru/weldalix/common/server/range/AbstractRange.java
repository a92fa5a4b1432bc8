/*
 * Models a range of values of type T with two bounds, each inclusive or exclusive, ordered by a
 * Comparator held by the instance. The static helpers hold the comparison, relation, intersection
 * and equality logic, and the instance methods call them with this as the first range. Every
 * comparison of two ranges goes through compatibleCompare, which asks both ranges' comparators and
 * throws when their signs differ. Constructors and setters check that start is not after end
 * before assigning, so a rejected value leaves the range unchanged. The range is mutable while its
 * hashCode depends on its bounds and flags.
 */
package ru.weldalix.common.server.range;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Comparator;

import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Иппользуется когда нуно задать диапазон значений.<br/>
 * Следует использовать неизменяемый класс, для корректного использования в hash - структурах ( [start;end] -> range  )
 */
public abstract class AbstractRange<T, R extends AbstractRange<T, R>>
        implements Range<T, R>, Comparable<R>, Serializable
{
    /**
     * Вычисляет положение двух диапазонов
     * @return может принимать следующие значения: RELATION.EQUALS - диапазоны равны, RELATION.INTERSECT -
     *         пересекаются, RELATION.NOINTERSECT - не пересекаются, RELATION.INSIDE - один обёртавает другой
     */
    public static <T, R extends AbstractRange<T, R>> Range.RELATION calculateRelation(
            AbstractRange<T, R> range1,
            AbstractRange<T, R> range2)
    {
        // Both results are -1, 0 or 1, and a tie on bound values is broken by the inclusion flags
        // in boundCompare.
        int startRes = boundCompare(range1, range2, true);
        int endRes = boundCompare(range1, range2, false);

        // With the same start, range1 lies within range2 (INSIDE) when it ends earlier, and covers
        // range2 (OUTSIDE) when it ends later.
        if (startRes == 0)
        {
            return endRes == 0
                    ? Range.RELATION.EQUALS
                    : endRes < 0 ? Range.RELATION.INSIDE : Range.RELATION.OUTSIDE;
        }
        else if (startRes < 0)  // r1Start < r2Start
        {
            // range1 starts earlier and ends no earlier, so it covers range2.
            if (endRes >= 0) // r1End >= r2End
            {
                return Range.RELATION.OUTSIDE;
            }
            // range1 starts and ends earlier than range2, so overlap depends on range1's end
            // against range2's start. Example: [1,5) and [5,9] touch at 5, but 5 is excluded from
            // the first range, so the result is NOINTERSECT.
            int c = compatibleCompare(range1, range2, range1._end, range2._start);
            if (c == 0)   // r1End == r2Start
            {
                return range1._endContains && range2._startContains
                        ? Range.RELATION.INTERSECT
                        : Range.RELATION.NOINTERSECT;
            }
            return c < 0 ? Range.RELATION.NOINTERSECT : Range.RELATION.INTERSECT;
        }
        else
        { // ( range1.start > range2.start )
            // range1 starts later and ends no later, so it lies within range2. Otherwise endRes is
            // reused for range1's start against range2's end, which settles overlap as in the
            // mirrored branch.
            if      ( endRes  <= 0 )            { return Range.RELATION.INSIDE;      }
            else if ( (endRes = compatibleCompare(range1, range2, range1._start, range2._end)) > 0 ) { return Range.RELATION.NOINTERSECT; }
            else if ( endRes  == 0 )            { return range1._startContains && range2._endContains?Range.RELATION.INTERSECT:Range.RELATION.NOINTERSECT;}
            else                                { return Range.RELATION.INTERSECT;   }
        }
    }

    /**
     * Сравнивает концы диапазонов.
     * @return -1 если r1 "левее" чем r2
     */
    public static <T, R extends AbstractRange<T, R>> int compare(AbstractRange<T, R> r1, AbstractRange<T, R> r2)
    {
        if (!(r1!=null&&r2!=null)) { throw new NullPointerException(); }
        // Orders by the start bound and only on a tie by the end bound, so [1,9] sorts before
        // [2,3]. The result is -1, 0 or 1.
        int res = boundCompare(r1, r2, true);
        return res!=0?
                res:
                boundCompare(r1, r2, false);
    }

    /** Сравнивает диапазон со значением (если range находится "левее", то результат может быть отрицательным) */
    public static <T, R extends AbstractRange<T, R>> int compareWithValue(AbstractRange<T, R> range, T dot)
    {
        if (!(range!=null&&dot!=null)) { throw new NullPointerException(); }
        return range.compareWithValue(dot);
    }

    /** Сравнивает значение с диапазоном (если range находится "левее", то результат может быть положительным) */
    public static <T, R extends AbstractRange<T, R>> int compareWithValue(T dot, AbstractRange<T, R> range)
    {
        if (!(range!=null&&dot!=null)) { throw new NullPointerException(); }
        // Negated so the sign reads from the value's side. Example: 3 against [5,9] gives a
        // positive range result, which becomes negative here because the value lies to the left.
        return -range.compareWithValue(dot);
    }

    /** Утилитный метод - аналогичный  contains() */
    public static <T, R extends AbstractRange<T, R>> boolean contains(AbstractRange<T, R> range, T dot)
    {
        if (!(range!=null&&dot!=null)) { throw new NullPointerException(); }
        return range.contains(dot);
    }

    public static <T, R extends AbstractRange<T, R>> boolean equals(AbstractRange<T, R> range1,
        AbstractRange<T, R> range2)
    {
        if (!(range1!=null&&range2!=null)) { throw new NullPointerException(); }
        // Compares values with equals(), not with the comparator; null bounds of an open range
        // are equal only to null.
        return  (range1._start == null ? range2._start == null : range1._start.equals(range2._start)) &&
                range1._startContains == range2._startContains &&
                (range1._end == null ? range2._end == null : range1._end.equals(range2._end)) &&
                range1._endContains == range2._endContains;
    }

    public static <T, R extends AbstractRange<T, R>> boolean intersects(AbstractRange<T, R> range1,
        AbstractRange<T, R> range2)
    {
        if (!(range1!=null&&range2!=null)) { throw new NullPointerException(); }
        int res;
        // Two ranges are disjoint exactly when one starts after the other ends, and a shared
        // boundary value counts as overlap only if both touching bounds are inclusive. Example:
        // [1,5) and [5,9] pass the first test (1 < 9) but fail the second, because 5 is excluded
        // from [1,5).
        if ( (res =  compatibleCompare(range1, range2, range1._start, range2._end)) > 0) { return false; }
        else if ( res == 0 ) { return range1._startContains && range2._endContains; }
        if ( (res =  compatibleCompare(range1, range2, range2._start, range1._end)) > 0) { return false; }
        else if ( res == 0 ) { return range2._startContains && range1._endContains;  }
        return true;
    }

    /**
     * "Сцепные" сводобные от неудобного unchecked компаратора
     */
    private static <T, R extends AbstractRange<T, R>> int compatibleCompare(AbstractRange<T, R> range1, AbstractRange<T, R> range2, T val1, T val2)
    {
        return compatibleCompare(range1._comparator, range2._comparator, val1, val2);
    }

    private static <T> int compatibleCompare(Comparator<T> comparator1, Comparator<T> comparator2, T val1, T val2)
    {
        int res;
        // Only the sign of the first comparator is returned, so callers always see -1, 0 or 1.
        // Ranges built with different comparators can still be compared wherever both order these
        // two values alike.
        if ( (res = Integer.signum(comparator1.compare(val1, val2))) != Integer.signum(comparator2.compare(val1, val2)) )
        {
            throw new IllegalArgumentException("incompatible comparator results");
        }
        return res;
    }

    private static <T, R extends AbstractRange<T, R>> int boundCompare(AbstractRange<T, R> range1, AbstractRange<T, R> range2, boolean start)
    {
        int res = start?compatibleCompare(range1, range2, range1._start, range2._start):compatibleCompare(range1, range2, range1._end, range2._end);
        if ( res != 0 ) { return res; }
        else
        {
            // при равных значениях границ учитывается признак включения границы
            Boolean range1Flag = start ^ (start?range1._startContains:range1._endContains);
            // For starts the flag is the negated startContains, and for ends it is endContains
            // itself; false sorts before true. So an included start [5 precedes an excluded (5,
            // and an excluded end 5) precedes an included 5].
            res = range1Flag.compareTo( start ^ (start?range2._startContains:range2._endContains) );
        }
        return res;
    }

    private void check(T start, T end, Comparator<T> comparator)
    throws IllegalArgumentException
    {
        // A null comparator is rejected even when both bounds are null. The order test is skipped
        // when either bound is null, and equal bounds pass whatever their flags.
        if ( comparator == null ) { throw new NullPointerException("comparator is null"); }
        if ( start != null && end != null && comparator.compare(start,end)>0 )
        {
            throw new IllegalArgumentException("start value must be less than or equal to end value");
        }
    }

    /**
     * Shared default comparator for bound types that implement Comparable. Any other argument,
     * null included, makes it throw IllegalArgumentException.
     */
    public static final Comparator NATURAL_COMPARATOR = new Comparator<Object>()
    {
        @SuppressWarnings("unchecked")
    @Override
    public int compare(Object o1, Object o2)
        {
            if ( o1 instanceof Comparable && o2 instanceof Comparable ) { return ((Comparable)o1).compareTo(o2); }
            throw new IllegalArgumentException("arguments must implement Comparable interface");
        }
    };

    private static final long serialVersionUID = 4853086442953219456L;

    /**
     * A null bound marks that side as open, as isOpened reports. Both bounds start out inclusive
     * until a subclass constructor or a setter changes the flags.
     */
    protected T _start;
    protected boolean _startContains = true;
    protected T _end;
    protected boolean _endContains = true;
    /**
     * Transient: after deserialization this field is set to NATURAL_COMPARATOR.
     */
    protected transient Comparator<T> _comparator = NATURAL_COMPARATOR;

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        // Deserialization does not run this class's field initializer, so the transient comparator
        // arrives null. A custom comparator is therefore not restored.
        if ( _comparator == null ) { _comparator = NATURAL_COMPARATOR; }
    }

    public AbstractRange()
    {
    }

    /**
     * Создаёт копию
     */
    public AbstractRange(R range)
    {
        // Copies the bounds, the flags and the comparator reference of range without re-checking
        // their order.
        injectFromRange(range);
    }

    public AbstractRange(T start, boolean startContains, T end, boolean endContains)
    throws IllegalArgumentException
    {
        // Checked with NATURAL_COMPARATOR, which the field initializer assigns before this
        // constructor body runs.
        setRange(start, startContains, end, endContains);
    }

    public AbstractRange(T start, boolean startContains, T end, boolean endContains, Comparator<T> comparator)
    throws IllegalArgumentException
    {
        // The check runs before any field is set, and a null comparator raises
        // NullPointerException here.
        check(start, end, comparator);
        _start = start;
        _startContains = startContains;
        _end = end;
        _endContains = endContains;
        _comparator = comparator;
    }

    /** Находится "левее" по сравнению с range */
    public boolean before(R range)
    {
        return compare(this, range) < 0;
    }

    /** Сравнивает концы диапазонов  */
    public int compareTo(R range)
    {
        return compare(this, range);
    }

    /** Сравнивает диапазон со значением (если range находится "левее", то результат может быть отрицательным) */
    public int compareWithValue(T dot)
    {
        // Negative when the whole range lies before dot, positive when it lies after, and zero
        // when dot is inside; an excluded bound equal to dot counts as outside. Example with
        // [2,5): 5 gives -1, 3 gives 0, and 1 gives a positive value. Only this range's comparator
        // is used, and its raw result is returned.
        int res = _comparator.compare(_end, dot);
        if (res<0) { return res; }
        else if (res==0) { return _endContains?0:-1; }
        res = _comparator.compare(_start, dot);
        return res>0?res:(res==0?(_startContains?0:1):0);
    }

    /** Содержится ли значение в диапазоне */
    public boolean contains(T dot)
    {
        // The flags matter only when dot equals a bound: [2,5) contains 2 but not 5.
        int res = _comparator.compare(dot, _start);
        if ( res < 0 ) { return false; }
        else if ( res == 0 ) { return _startContains; }
        res = _comparator.compare(_end, dot);
        return res < 0?false:(res == 0?_endContains:true );
    }

    public boolean endContains()
    {
        return _endContains;
    }

    /** Диапазоны сравниваются по значню start, =,  end и признакам "содержит концы" */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null) { return false; }
        if (this == obj) { return true; }
        // Requires the same runtime class; the comparator plays no part in equality.
        return getClass() == obj.getClass() ? equals(this, (AbstractRange<T, R>)obj) : false;
    }

    public T getEnd()
    {
        return _end;
    }

    public Range.RELATION getRelation(R range)
    {
        return calculateRelation(this, range);
    }

    public T getStart()
    {
        return _start;
    }

    @Override
    public int hashCode()
    {
        // Hashes the four fields that equals compares. Because the setters change them, a range
        // must not be modified while it is a key in a hash structure.
        return ObjectUtils.hashCode(new Object[] { _start, _startContains, _end, _endContains });
    }

    /** Расширяет диапазон для включения в него диапазона переданного в range */
    public void include(R range)
    {
        // Each bound only moves outward: a later start takes range's start value and flag, and an
        // equal start becomes inclusive if either one was. Example: [3,5) including (1,4] gives
        // (1,5). No order check is needed, since widening cannot put start after end.
        int c = compatibleCompare(this, range, this._start, range._start);
        if ( c > 0 )
        {
            this._start = range._start;
            this._startContains = range._startContains;
        }
        else if ( c == 0 ) { _startContains |= range._startContains; }
        c = compatibleCompare(this, range, this._end, range._end);
        if ( c < 0 )
        {
            this._end = range._end;
            this._endContains = range._endContains;
        }
        else if ( c == 0 ) { _endContains |= range._endContains; }
    }

    /**
     * Создаёт копию заданного диапазона
     */
    public void injectFromRange(R range)
    {
        this._start = range.getStart();
        this._startContains = range.startContains();
        this._end = range.getEnd();
        this._endContains = range.endContains();
        // The comparator instance is shared with the source, and no order check is done.
        this._comparator = range._comparator;
    }

    public boolean intersects(R range)
    {
        return intersects(this, range);
    }

    public boolean isOpened()
    {
        return _start == null || _end == null;
    }

    /**
     * Задаёт значение конца диапазона
     * @return this (fluent interface)
     */
    public AbstractRange<T, R> setEnd(T value) throws IllegalArgumentException
    {
        // Checked against the current start with this range's comparator before assigning, so a
        // rejected value leaves the range as it was. The end flag is kept.
        this.check(this._start, value, this._comparator);
        this._end = value;
        return this;
    }

    /** Задаёт значение конца диапазона и признак "содержит конец" */
    public void setEnd(T value, boolean contains) throws IllegalArgumentException
    {
        this.check(this._start, value, this._comparator);
        this._end = value;
        this._endContains = contains;
    }

    public void setRange(AbstractRange<T, R> range)
            throws IllegalArgumentException
    {
        // Only bounds and flags are taken from range. This range keeps its own comparator, which
        // also performs the check.
        check(range.getStart(), range.getEnd(), this._comparator);
        this._start = range.getStart();
        this._startContains = range.startContains();
        this._end = range.getEnd();
        this._endContains = range.endContains();
    }

    public void setRange(T start, boolean startContains, T end, boolean endContains)
    throws IllegalArgumentException
    {
        check(start, end, this._comparator);
        _start = start;
        _startContains = startContains;
        _end = end;
        _endContains = endContains;
    }

    public void setRange(T start, T end)
    throws IllegalArgumentException
    {
        // The flags are kept, so a subclass that made its end exclusive stays half-open.
        check(start, end, this._comparator);
        _start = start;
        _end = end;
    }

    /**
     * Задаёт начальное значение
     * @return this (fluent interface)
     */
    public AbstractRange<T, R>  setStart(T value) throws IllegalArgumentException
    {
        // Checked against the current end before assigning; the start flag is kept.
        this.check(value, this._end, this._comparator);
        this._start = value;
        return this;
    }

    /**
     * Задаёт значение начала диапазона и признак "содержит начало"
     */
    public void setStart(T value, boolean contains) throws IllegalArgumentException
    {
        this.check(value, this._end, this._comparator);
        this._start = value;
        this._startContains = contains;
    }

    public boolean startContains()
    {
        return _startContains;
    }

    @Override
    public String toString()
    {
        // Produces text such as [1 - 5) for an inclusive start and an exclusive end, and an open
        // bound prints as null.
        return (_startContains?"[":"(")+_start+" - "+_end+(_endContains?"]":")");
    }
}
