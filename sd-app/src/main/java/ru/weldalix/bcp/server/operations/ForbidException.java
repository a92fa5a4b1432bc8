/*
 * Operation exception carrying a forbid code, optional parameters and an optional override
 * message. The fluent initMessage, setParams and initCause methods return the same instance for
 * chained setup. Equality and hash code both use the params, code, effective message and
 * readability, so cause and stack trace play no part.
 */
package ru.weldalix.bcp.server.operations;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Исключение о запрете операции
 */
public class ForbidException extends OperationException
{
    private String code;
    private Object[] params;
    private String message = null;

    /**
     * Sets only the code; getMessage then returns the superclass message unless initMessage is
     * called.
     */
    public ForbidException(String string)
    {
        code = string;
    }

    public ForbidException(String id, String message)
    {
        super(message);
        this.code = id;
    }

    public ForbidException(String id, String message, Throwable cause)
    {
        super(message, cause);
        this.code = id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object object)
    {
        if(object == this)
        {
            return true;
        }
        if(!(object instanceof ForbidException))
        {
            return false;
        }
        ForbidException otherException = (ForbidException) object;
        EqualsBuilder equalsBuilder = new EqualsBuilder();
        // EqualsBuilder compares the params arrays element by element, not by reference.
        equalsBuilder.append(getParams(), otherException.getParams());
        equalsBuilder.append(getCode(), otherException.getCode());
        equalsBuilder.append(getMessage(), otherException.getMessage());
        equalsBuilder.append(isReadable(), otherException.isReadable());
        return equalsBuilder.isEquals();
    }

    public String getCode()
    {
        return code;
    }

    @Override
    public String getMessage()
    {
        // A message set through initMessage takes precedence over the one passed to the superclass
        // constructor.
        return message != null ? message : super.getMessage();
    }

    public Object[] getParams()
    {
        return params;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        hashCodeBuilder.append(getParams()).append(getCode()).append(getMessage()).append(isReadable());
        return hashCodeBuilder.toHashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ForbidException initCause(Throwable cause)
    {
        super.initCause(cause);
        return this;
    }

    public ForbidException initMessage(String errorMessage)
    {
        message = errorMessage;
        return this;
    }

    public boolean isReadable()
    {
        // Always true, so the readability term in equals and hashCode never tells two instances
        // apart.
        return true;
    }

    public ForbidException setParams(Object ... params)
    {
        this.params = params;
        return this;
    }
}
