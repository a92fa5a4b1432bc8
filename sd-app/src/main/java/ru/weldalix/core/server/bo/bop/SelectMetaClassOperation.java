package ru.weldalix.core.server.bo.bop;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.AtomOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Операция выбора метакласса добавляемого объекта
 *
 *
 * @param <T> тип объекта
 */
@Component
public class SelectMetaClassOperation<T extends IUUIDIdentifiable & IHasMetaInfo>
        extends AtomOperationBase<IHasObjectBOContext<T>>
{
    /**
     * Логгер
     */
    static final Logger LOG = LoggerFactory.getLogger(SelectMetaClassOperation.class);

    /**
     * Помошник для операций
     */
    @Inject
    protected OperationHelper operationHelper;

    /**
     * Сервис для операций над метаклассами
     */
    @Inject
    protected MetainfoService metainfoService;

    /**
     * Runs only inside the AddObject process; any other process id raises an error.
     */
    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<T>> ctx) throws OperationException
    {
        if( !"AddObject".equals(ctx.getProcess().getId()) ) //$NON-NLS-1$
            throw new OperationException("For adding objects only"); //$NON-NLS-1$

        ClassFqn selected = selectClassFqn(ctx);
        ClassFqn ctxFqn = ctx.getContext().getObjectFqn();
        // Nothing changes when the selected fqn equals the current one or fails validation,
        // including when none was selected.
        if( ObjectUtils.equals(ctxFqn, selected) || !validate(ctxFqn, selected) )
            return;        

        // The object case is set before the domain switch, so both point at the selected
        // metaclass.
        ctx.getContext().setObjectCase(selected.getCase());
 
        // переключаем домен процесса на выбранный метакласс
        ctx.getProcess().switchDomain(selected.toString());  

        LOG.debug("Select new metaClass" + selected); //$NON-NLS-1$
    }

    /**
     * Валидация совпадения классов.
     *
     * @param fromCtx - из контекста
     * @param newClassFqn - нове-выбранное fqn
     * @return true - если новый не пустой, валидный и ...
     */
    protected boolean validate(ClassFqn fromCtx, @Nullable ClassFqn newClassFqn)
    {
        // The current fqn must be a class and the selected one must belong to it and exist in the
        // metainfo.
        boolean result = null != newClassFqn &&
                fromCtx.isClass() &&
                fromCtx.isSomeClass(newClassFqn) &&
                metainfoService.isMetaclassExists(newClassFqn);

        // если у класса есть типы, выбран должен быть тип, иначе - сам класс
        result = result &&
                (metainfoService.getMetaClass(newClassFqn.fqnOfClass()).isHasCases()
                        ? newClassFqn.isCase()
                        : newClassFqn.isClass());
        // For a class with cases, for example, choosing the bare class is rejected and only one of
        // its cases is accepted.
        return result;
    }

    /**
     * Выбрать новый {@link ClassFqn}. Предпочтение отдается {@link ClassFqn} из контекста.
     *
     * @param ctx - контекст операции
     * @return new {@link ClassFqn}, иначе null
     */
    @Nullable
    protected ClassFqn selectClassFqn(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // смотрим данные в контексте по свойству metaClass
        Object fqn = ctx.getContext().getInitialValues().getProperty("metaClass"); //$NON-NLS-1$

        // No metaClass in the initial values leaves the metaclass from the context unchanged.
        if( null == fqn )
            return null;  // не выбрана

        // A value that is not already a ClassFqn is parsed from its string form.
        if( fqn instanceof ClassFqn )
            return (ClassFqn)fqn;

        //если построение метакласса не удалось, то ошибка дойдет до клиента,
        //поэтому валидация не нужна
        return ClassFqn.parse(fqn.toString());
    }
}
