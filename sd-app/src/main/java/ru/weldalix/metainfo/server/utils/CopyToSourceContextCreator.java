/*
 * Base for creators that know the target and derive the source. The constructor wraps the subject
 * in a one-element target list, and get() sets the source to the result of function applied to
 * that list.
 */
package ru.weldalix.metainfo.server.utils;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.List;

import ru.weldalix.core.shared.IUUIDIdentifiable;

//Обработчики (функции) для получения источника транзакции при значении целей транзакции
public abstract class CopyToSourceContextCreator extends AbstractCopyAttrContextCreator
{
    protected CopyToSourceContextCreator(IUUIDIdentifiable subject)
    {
        context.setTargetObjects(Lists.newArrayList(subject));
    }

    /**
     * Set by subclass constructors. It receives the target list held in the context and returns
     * the single source.
     */
    protected Function<List<IUUIDIdentifiable>, IUUIDIdentifiable> function;

    @Override
    public CopyAttrContext get()
    {
        context.setSourceObject(function.apply(context.getTargetObjects()));
        return context;
    }
}
