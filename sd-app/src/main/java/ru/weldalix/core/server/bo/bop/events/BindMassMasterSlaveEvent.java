/*
 * Process event that carries an object's operation context plus a master flag. The flag is fixed
 * in the constructor and read back through isMaster.
 */
package ru.weldalix.core.server.bo.bop.events;

import ru.weldalix.bcp.server.events.AbstractProcessEvent;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Событие, возникающее при привязке объекта (master/slave).
 * @param <T> тип объекта, над которым выполняется операция
 */
public class BindMassMasterSlaveEvent<T extends IUUIDIdentifiable & IHasMetaInfo>
        extends AbstractProcessEvent<T>
{
    /**
     * Set once in the constructor and never changed.
     */
    private final boolean master;

    public BindMassMasterSlaveEvent(IHasObjectBOContext<T> context, boolean master)
    {
        super(context);
        this.master = master;
    }

    public boolean isMaster()
    {
        return master;
    }

}
