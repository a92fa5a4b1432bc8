package ru.weldalix.core.server.bo.bop;

import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.script.spi.AbstractScriptDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Обёртка для бизнес-объекта, участвующего в бизнес-процессе, через которую можно получить старые значения атрибутов
 *
 * @param <O> тип объекта 
 */
public class OldValueScriptObject<O extends IHasMetaInfo> extends AbstractScriptDtObject<O>
{
    /** Вспомогательный сервис для получения вычисляемых элементов */
    private final OperationHelper operationHelper;
    
    /** метакласс старого объекта */
    private final MetaClass oldMetaClass;

    /** Контекст операции */
    private final IHasObjectBOContext<O> ctx;

    /**
     * @param oldMetaClass метакласс старого объекта
     * @param ctx контекст операции с бизнес-объектом, для которого формируется обёртка
     * @param helper вспомогательный сервис для формирования обёртки
     * @param operationHelper вспомогательный сервис для получения вычисляемых элементов
     */
    public OldValueScriptObject(MetaClass oldMetaClass, IHasObjectBOContext<O> ctx,
            ScriptDtOHelper helper, OperationHelper operationHelper)
    {
        super(ctx.getObject(), helper);
        this.oldMetaClass = oldMetaClass;
        this.ctx = ctx;
        this.operationHelper = operationHelper;
    }

    /** {@inheritDoc} */
    @Override
    public Object get(Object key)
    {
        // Attributes are resolved on the metaclass the object had before the change, so a type
        // change still exposes its old attributes.
        Attribute attribute = oldMetaClass.getAttribute(key.toString());
        // Old values come from the operation context through the helper, not from the object's
        // current fields.
        return helper.wrap(operationHelper.getOldValue(ctx, attribute));
    }

    /** {@inheritDoc} */
    @Override
    public Boolean hasPermission(String name)
    {
        // Every attribute is readable through this wrapper, whatever the user's rights.
        return Boolean.TRUE;
    }

    /** {@inheritDoc} */
    @Override
    protected MetaClass metaclass()
    {
        return oldMetaClass;
    }
}
