/*
 * Keeps a sorted set of long intervals together with their cached total length. add merges a new
 * interval with every one it overlaps or touches, and remove cuts an interval out, splitting or
 * trimming what it hits. Queries walk the sorted set; the iterator is read-only, so add and remove
 * are the only ways to change it. Point lookups use a zero-length interval [x, x] as the search
 * key against the set's ordering.
 */
package ru.weldalix.core.server.timing.calculate;

import com.google.common.collect.Iterators;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

import ru.weldalix.common.server.range.LongRange;
import ru.weldalix.common.server.range.Range;

/**
 * Диапазоны, с возможностью добавления диапазонов и подсчетом общего размера
 * 
 */
public class Ranges implements Iterable<LongRange>, Cloneable
{
    private TreeSet<LongRange> ranges = new TreeSet<LongRange>();
    private long rangesLength = 0;

    public Ranges()
    {
    }

    public Ranges(LongRange... ranges)
    {
        // Inputs are added as given, without the merging that add performs, so callers pass
        // disjoint ranges.
        this.ranges.addAll(Arrays.asList(ranges));
        for (LongRange range : this.ranges)
            rangesLength += range.length();
    }

    public void add(LongRange range)
    {
        if (range.length() == 0)
            return;
        LongRange nrng = new LongRange(range);
        TreeSet<LongRange> nset = new TreeSet<LongRange>();
        long len = 0;
        // склеивание попадающих внутрь или соприкасающихся диапазонов
        for (LongRange r : ranges)
        {
            // Touching ends count as well, so adding [10,20) to {[0,10),[20,30)} folds all three
            // into one range covering 0 to 30.
            if (nrng.intersects(r) || nrng.getEnd().equals(r.getStart()) || nrng.getStart().equals(r.getEnd()))
                nrng.include(r);
            else
            {
                nset.add(r);
                len += r.length();
            }
        }
        nset.add(nrng);
        len += nrng.length();
        ranges = nset;
        rangesLength = len;
    }

    /**
     * Возвращает минимальное значение функции f, большее или равное x, для которого f(x) равно 1.</br>
     * значения f(x) 1 при x лежащих в пределах диаппазонов и 0 вне
     *
     */
    public Long ceiling(Long x)
    {
        LongRange sr = new LongRange(x, x);
        LongRange r = ranges.floor(sr);
        if (r != null && r.contains(x))
            return x;
        // Here x lies in a gap or before all ranges, so the answer is the start of the next range,
        // or null when none follows; for {[0,10),[20,30)} and x = 15 this gives 20.
        r = ranges.ceiling(sr);
        return r != null ? r.getStart() : null;
    }

    @Override
    public Ranges clone()
    {
        try
        {
            Ranges clon = (Ranges)super.clone();
            // Elements are cloned into a fresh set so that later add or remove calls on the copy
            // leave the original's ranges untouched.
            TreeSet<LongRange> rangesClone = new TreeSet<LongRange>();
            for (LongRange lr : clon.ranges)
            {
                rangesClone.add(lr.clone());
            }
            clon.ranges = rangesClone;
            return clon;
        }
        catch (CloneNotSupportedException e)
        {
            throw new RuntimeException(e); // never
        }
    }

    public long getRangesLength()
    {
        return rangesLength;
    }

    /**
     * Выдает предел функции f по x, где f -- мощность пересечения данного набора диапазонов с [x, +BIG_INT)
     */
    public long getRangesLengthFrom(Long x)
    {
        return rangesLength - getRangesLengthTill(x);
    }

    /**
     * Выдает значение функции f в точке x, где f -- мощность пересечения данного набора диапазонов с [-BIG_INT, x)
     */
    public long getRangesLengthTill(Long x)
    {
        long res = 0;
        for (LongRange r : ranges.headSet(new LongRange(x, x)))
            res += r.contains(x) ? x - r.getStart() : r.length();
        return res;
    }

    /**
     * Возвращает позицию на расстоянии offset от начала диапазонов
     */
    public Long getRangeValueFromBegin(long offset)
    {
        for (LongRange lr : ranges)
        {
            // The strict comparison means an offset equal to a range's length ends at that range's
            // end rather than at the next start: with {[0,10),[20,30)}, offset 10 gives 10 and
            // offset 15 gives 25, and the result is null when the offset exceeds the total.
            if (offset > lr.length())
            {
                offset -= lr.length();
            }
            else
            {
                return lr.getStart() + offset;
            }
        }
        return null;
    }

    /**
     * Возвращает позицию на расстоянии offset от точки from
     */
    public Long getRangeValueFromDistance(long from, long offset)
    {
        LongRange sr = new LongRange(from, from);
        LongRange r = ranges.floor(sr);
        if (r != null && r.contains(from))
        {
            // Starting inside a range uses what is left of it first; with {[0,10),[20,30)}, from =
            // 5 and offset 12 leaves 7 to place, giving 27. Starting in a gap, counting begins at
            // the next range's start.
            if (from + offset <= r.getEnd())
                return from + offset;
            offset -= r.getEnd() - from;
            sr = r;
        }
        for (LongRange lr : ranges.tailSet(sr, false))
        {
            if (offset > lr.length())
            {
                offset -= lr.length();
            }
            else
            {
                return lr.getStart() + offset;
            }
        }
        return null;
    }

    @Override
    public Iterator<LongRange> iterator()
    {
        return Iterators.unmodifiableIterator(ranges.iterator());
    }

    public void remove(LongRange val)
    {
        TreeSet<LongRange> newRanges = Sets.newTreeSet();
        long newLength = 0;
        for (LongRange range : ranges)
        {
            Range.RELATION rel = val.getRelation(range);
            // The relation of val to each range decides what is kept: EQUALS and OUTSIDE drop the
            // range, INSIDE keeps the two pieces around val, INTERSECT keeps the side away from
            // val, and any other relation keeps an unchanged copy.
            if (rel != Range.RELATION.EQUALS && rel != Range.RELATION.OUTSIDE)
            {
                if (rel == Range.RELATION.INSIDE)
                {
                    newLength += addRange(newRanges, new LongRange(range.getStart(), val.getStart()));
                    newLength += addRange(newRanges, new LongRange(val.getEnd(), range.getEnd()));
                }
                else
                {
                    LongRange copy = range.clone();
                    if (rel == Range.RELATION.INTERSECT)
                    {
                        copy = copy.before(val) ? (LongRange)copy.setEnd(val.getStart())
                                : (LongRange)copy.setStart(val.getEnd());
                    }
                    newLength += addRange(newRanges, copy);
                }
            }
        }
        ranges = newRanges;
        rangesLength = newLength;
    }

    @Override
    public String toString()
    {
        return "Ranges [ranges=" + ranges + ", rangesLength=" + rangesLength + "]";
    }

    private long addRange(Collection<LongRange> ranges, LongRange range)
    {
        // Zero-length pieces, such as a split at val's own edge, are left out of the set.
        if (range.length() > 0)
            ranges.add(range);
        return range.length();
    }
}
