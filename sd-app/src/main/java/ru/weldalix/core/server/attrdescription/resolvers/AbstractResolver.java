/*
 * Base for resolvers that turn a raw attribute value into a typed one. resolv first collapses an
 * Iterable with one element to that element and an empty one to null, and returns null at once for
 * a null result. It then writes the collapsed value back into the context and calls
 * doResolve(context), which runs the subclass's doResolve(Object) and wraps any Exception in a
 * ResolverException carrying the attribute code and raw value. resolvAndValidate and resolvRaw
 * both just delegate to resolv. unknownWrap and unknownUnwrap build the exceptions subclasses
 * throw for unsupported inputs and target types.
 */
package ru.weldalix.core.server.attrdescription.resolvers;

import java.util.Iterator;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.attrdescription.WrapperOptions;

/**
 * Базовый резолвер. Коллекция из единственного элемента разрешается как этот элемент,
 * пустая коллекция - как null.
 */
public abstract class AbstractResolver<T> implements Resolver<T>
{
    /**
     * Ошибка разрешения атрибута.
     */
    public static class ResolverException extends FxException
    {
        private static final long serialVersionUID = 4018764379683298947L;

        /**
         * Can be replaced later through setAttributeCode; it is empty when the failing context had
         * no attribute.
         */
        private String attributeCode;

        @CheckForNull
        private Object rawValue;

        public ResolverException(String attributeCode, @Nullable Object rawValue, Throwable cause)
        {
            // The message is copied from the cause, so cause must be non-null.
            super(cause.getMessage(), cause);
            this.attributeCode = attributeCode;
            this.rawValue = rawValue;
        }
        
        public String getAttributeCode()
        {
            return attributeCode;
        }
        
        @Override
        public String getDetails()
        {
            // Falls back to the fixed text when the superclass reports no details.
            return super.getDetails() != null ? super.getDetails() : "ResolverException";
        }

        @CheckForNull
        public Object getRawValue()
        {
            return rawValue;
        }

        public void setAttributeCode(String attributeCode)
        {
            this.attributeCode = attributeCode;
        }
    }

    /**
     * Named in the messages built by unknownWrap.
     */
    private final Class<T> clazz;

    public AbstractResolver(Class<T> clazz)
    {
        this.clazz = clazz;
    }

    @Override
    public T resolv(ResolverContext context)
    {
        Object rawValue = resolveIterable(context.getRawValue());
        if (rawValue == null)
        {
            return null;
        }
        // Stored back so that doResolve(context), including subclass overrides of it, and any
        // ResolverException see the collapsed value rather than the collection.
        context.setRawValue(rawValue);
        return doResolve(context);
    }
    
    @Override
    public T resolvAndValidate(ResolverContext context)
    {
        return resolv(context);
    }

    @Override
    public Object resolvRaw(ResolverContext context)
    {
        return resolv(context);
    }

    protected abstract T doResolve(Object rawValue) ;

    /**
     * Разрешает значение из контекста, оборачивая ошибки в {@link ResolverException}.
     * 
     * @param context - контекст с атрибутом и значением
     * @return обработанное значение
     */
    @SuppressWarnings("unchecked")
    protected T doResolve(ResolverContext context)
    {
        try
        {
            return doResolve(context.getRawValue());
        }
        catch (Exception e)
        {
            // Only Exception is caught, so Errors pass through unwrapped.
            throw new ResolverException(context.getAttribute() == null ? "" : context.getAttribute().getCode(),
                                        context.getRawValue(),
                                        e);
        }
    }

    protected Object resolveIterable(@Nullable Object rawValue)
    {
        if (Iterable.class.isInstance(rawValue))
        {
            @SuppressWarnings("unchecked")
            Iterator<?> iterator = ((Iterable<Object>) rawValue).iterator();

            if (!iterator.hasNext())
            {
                return null;
            }

            Object intermediateValue = iterator.next();

            // With two or more elements this check fails and the Iterable itself is returned: [a,
            // b] stays a list, while [a] becomes a and [] becomes null.
            if (!iterator.hasNext())
            {
                return intermediateValue;
            }
        }
        return rawValue;
    }

    /**
     * Исключение - не удалось сделать распаковку.
     */
    protected <X> IllegalArgumentException unknownUnwrap(T value, Class<X> type, WrapperOptions options)
    {
        return new IllegalArgumentException("unwrap failed: can't unwrap " + value + " to " + type.getName()
                                            + ". Attribute: "
                                            + options.getAttribute().getFqn());
    }

    /**
     * Исключение - не удалось сделать обраотку.
     */
    protected FxException unknownWrap(Object value)
    {
        return new FxException("Can't resolv " + this.clazz + " for " + value + " (" + value.getClass() + ")");
    }
}
