/*
 * Base result that carries the value before and after an update. The public constructor sets both
 * values together, and getOld and getNew read them back.
 */
package net.customware.gwt.dispatch.shared;

/**
 * AbstractUpdateResult
 * 
 * 
 */
public abstract class AbstractUpdateResult<T> implements Result
{
    // Fields
    //------------------------------------------------------------
    private T oldValue;
    private T newValue;

    public AbstractUpdateResult(T oldValue, T newValue)
    {
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /**
     * The no-argument form leaves both values null.
     */
    protected AbstractUpdateResult()
    {
    }

    public T getNew()
    {
        return this.newValue;
    }

    public T getOld()
    {
        return this.oldValue;
    }
}
