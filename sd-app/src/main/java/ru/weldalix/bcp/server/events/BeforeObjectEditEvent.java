package ru.weldalix.bcp.server.events;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.shared.IHasMetaInfo;

/**
 * Объект изменяется: событие вызывается перед тем, как заменяются данные старого объекта
 * на данные нового объекта
 *
 */
public class BeforeObjectEditEvent<T extends IHasMetaInfo> extends AbstractProcessEvent<T>
{

    /**
     * Published before the old data are replaced, so listeners can still inspect the object from
     * the context.
     */
    public BeforeObjectEditEvent(IHasObjectBOContext<T> context){
        super(context);
    }
}
