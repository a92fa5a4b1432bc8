/*
 * Adds a position number to a state's code and title. Sorting uses only that number, while
 * equality uses the number and the code; the title plays no part in either.
 */
package ru.weldalix.metainfo.shared.elements.wf;

/**
 * Код и название состояния с его порядковым номером в жизненном цикле; упорядочивается по
 * порядковому номеру.
 */
public class FakeStateWithIndex extends FakeState implements Comparable<FakeStateWithIndex>
{
    private static final long serialVersionUID = 1L;

    /** Порядковый номер состояния */
    private int index;

    public FakeStateWithIndex(String code, String title, int index)
    {
        super(code, title);
        this.index = index;
    }

    /**
     * Для сериализации
     */
    protected FakeStateWithIndex()
    {
    }

    @Override
    public int compareTo(FakeStateWithIndex o)
    {
        // An explicit comparison is used rather than index - o.index, which can overflow; for
        // example, Integer.MIN_VALUE - 1 wraps around to a large positive number.
        return index < o.index ? -1 : (index == o.index ? 0 : 1);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof FakeStateWithIndex))
        {
            return false;
        }
        FakeStateWithIndex other = (FakeStateWithIndex)obj;
        // Two states with the same index but different codes compare as 0 yet are not equal.
        return index == other.index && (null == getCode() ? null == other.getCode() : getCode().equals(other.getCode()));
    }

    @Override
    public int hashCode()
    {
        // The hash is built from the same index and code that equals compares.
        return 31 * index + (null == getCode() ? 0 : getCode().hashCode());
    }
}
