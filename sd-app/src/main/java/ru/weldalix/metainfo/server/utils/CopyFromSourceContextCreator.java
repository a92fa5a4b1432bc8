/*
 * Base for creators that know the source and compute the targets. The constructor stores the
 * source, which may be null, and get() sets the targets to the result of function applied to that
 * source.
 */
package ru.weldalix.metainfo.server.utils;

import com.google.common.base.Function;

import java.util.List;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.IUUIDIdentifiable;

//Обработчики (функции) для получения целей транзакции при значении источника транзакции
public abstract class CopyFromSourceContextCreator extends AbstractCopyAttrContextCreator
{
    protected CopyFromSourceContextCreator(@Nullable IUUIDIdentifiable subject)
    {
        context.setSourceObject(subject);
    }

    /**
     * Assigned by subclass constructors. get() calls it without a check, so any subclass that
     * keeps this get() must set it.
     */
    protected Function<IUUIDIdentifiable, List<IUUIDIdentifiable>> function;

    @Override
    public CopyAttrContext get()
    {
        context.setTargetObjects(function.apply(context.getSourceObject()));
        return context;
    }
}
