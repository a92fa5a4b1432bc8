package ru.weldalix.core.server.bo.bop;

import com.google.common.collect.Sets;

import java.util.Set;

import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.script.spi.AbstractScriptDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Обёртка для бизнес-объекта, участвующего в бизнес-процессе, через которую можно получить новые значения атрибутов.
 * Новые значения атрибутов берутся из переданного контекста.
 *
 * @param <O> тип объекта
 */
public class NewValueScriptObject<O extends IHasMetaInfo> extends AbstractScriptDtObject<O>
{
    /** Вспомогательный сервис для получения вычисляемых элементов */
    private final OperationHelper operationHelper;
    
    /** Контекст, содержащий новые значения атрибутов */
    private final IProperties ctx;
    
    /** Метакласс объекта */
    private MetaClass metaclass;

    /** Коды служебных свойств объекта */
    Set<String> attrCodes = Sets.newHashSet("object", "uuid");

    /**
     * @param metaclass метакласс объекта
     * @param obj бизнес-объект, для которого формируется обёртка
     * @param ctx {@link IProperties}, содержащий новые значения параметров
     * @param helper вспомогательный сервис для формирования обёртки
     * @param operationHelper вспомогательный сервис для получения вычисляемых элементов
     */
    public NewValueScriptObject(MetaClass metaclass, O obj, IProperties ctx,
            ScriptDtOHelper helper, OperationHelper operationHelper)
    {
        super(obj, helper);
        this.metaclass = metaclass;
        this.ctx = ctx;
        this.operationHelper = operationHelper;
    }

    /** {@inheritDoc} */
    @Override
    public Object get(Object key)
    {
        // The key is read as an attribute code; the attribute is looked up on the metaclass given
        // to the constructor, not on the object's own one.
        Attribute attribute = metaclass.getAttribute(key.toString());

        // Values come from the context's new values, so scripts see the state being saved rather
        // than the stored one.
        return helper.wrap(prepareValue(attribute), true, false);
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
        return metaclass;
    }

    /**
     * Возвращает новое значение пропертиса
     */
    private Object prepareValue(Attribute attribute)
    {
        // Asks the helper for the attribute's new value from the context.
        return operationHelper.getNewValue(ctx, attribute);
    }
}
