/*
 * Range of Long values that includes its start and excludes its end by default, adding cloning,
 * length and a shift that keeps the flags.
 */
package ru.weldalix.common.server.range;

public class LongRange extends AbstractRange<Long, LongRange> implements Cloneable
{

    public LongRange()
    {
        this._startContains = true;
        this._endContains = false;
    }

    public LongRange(LongRange range) throws IllegalArgumentException
    {
        super(range);
    }

    public LongRange(Long start, Long end) throws IllegalArgumentException
    {
        this();
        this.setRange(start, end);
    }

    @Override
    public LongRange clone()
    {
        try
        {
            return (LongRange)super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Возвращает длинну диапазона
     */
    public long length()
    {
        return getEnd() - getStart();
    }
    /**
     * Смещает границы диапазона на заданное число (с сохранением длинны)
     */
    public LongRange shift(Long period)
    {
        // Both bounds are unboxed and shifted by period. If only the end overflows and wraps, the
        // check throws IllegalArgumentException before either bound changes.
        this.setRange(period + getStart(), period + getEnd());
        return this;
    }

}
