/*
 * Converts a TreeUUIDIdentifiable chain into a SimpleTreeDtObject through the shared mapping
 * service. The bottom object becomes a plain SimpleDtObject, and the parent becomes a new
 * SimpleTreeDtObject.
 */
package ru.weldalix.core.server;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;

/**
 * Маппер цепочки иерархии дерева объектов
 */
@Component
public class TreeUUIDIdentifiableMapper extends AbstractMapper<TreeUUIDIdentifiable, SimpleTreeDtObject>
{
    public TreeUUIDIdentifiableMapper()
    {
        super(TreeUUIDIdentifiable.class, SimpleTreeDtObject.class);
    }

    @Override
    public void transform(final TreeUUIDIdentifiable from, final SimpleTreeDtObject to, @Nullable final DtoProperties properties)
    {
         // The same DtoProperties are passed to every level of the chain.
         to.setAdaptee(getMappingService().transform(from.getAdaptee(), new SimpleDtObject(), properties));
         IUUIDIdentifiable parent = from.getParent();
         // At the top of the chain no parent is set on the target.
         if(parent != null)
         {
             to.setParent((DtObject)getMappingService().transform(parent, new SimpleTreeDtObject(), properties));
         }
    }
}
