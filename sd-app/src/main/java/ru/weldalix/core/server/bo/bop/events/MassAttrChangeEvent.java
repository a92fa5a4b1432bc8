package ru.weldalix.core.server.bo.bop.events;

import ru.weldalix.bcp.server.events.AbstractProcessEvent;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Событие, возникающее при изменении/установке свойств объекта при массовом редактировании и т.п.
 * При этом сам объект (T object) должен быть "сложным" - содержать историю изменения, в т.ч.,
 * для сервиса уведомлений и т.п.
 * @param <T> тип объекта, над которым выполняется операция
 */
public class MassAttrChangeEvent<T extends IUUIDIdentifiable & IHasMetaInfo>
        extends AbstractProcessEvent<T>
{
    /**
     * The object in the context must carry its change history so that listeners can read what
     * changed.
     */
    public MassAttrChangeEvent(IHasObjectBOContext<T> context)
    {
        super(context);
    }

}
