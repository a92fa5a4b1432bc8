/*
 * Hibernate POJO tuplizer for flex entities that swaps in its own entity-name resolution. Entities
 * carrying metainfo get their entity name from FlexHelper. Every other object is left to
 * Hibernate's other resolvers.
 */
package ru.weldalix.core.server.flex.spi;

import org.hibernate.EntityNameResolver;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.tuple.entity.EntityMetamodel;
import org.hibernate.tuple.entity.PojoEntityTuplizer;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.shared.IHasMetaInfo;

/**
 * Переопределение класса {@link PojoEntityTuplizer} для корректной обработки сущностей во flex
 */
public class FlexPojoEntityTuplizer extends PojoEntityTuplizer
{

    /**
     * A single resolver instance is shared by every tuplizer, so its FlexHelper lookup happens
     * once.
     */
    private static final EntityNameResolver[] RESOLVERS = {new FlexEntityNameResolver()};

    public FlexPojoEntityTuplizer(EntityMetamodel entityMetamodel, PersistentClass mappedEntity)
    {
        super(entityMetamodel, mappedEntity);
    }

    @Override
    public EntityNameResolver[] getEntityNameResolvers()
    {
        return RESOLVERS;
    }

    public static class FlexEntityNameResolver implements EntityNameResolver
    {
        /**
         * Not injected, because the resolver is created statically outside Spring; filled lazily
         * on first use.
         */
        FlexHelper flexHelper;

        @Override
        public String resolveEntityName(Object entity)
        {
            if (entity instanceof IHasMetaInfo)
            {
                ensureInitialized();
                return flexHelper.getEntityName((IHasMetaInfo)entity);
            }
            // Returning null tells Hibernate this resolver cannot name the object.
            return null;
        }

        private void ensureInitialized()
        {
            if (null == flexHelper)
            {
                flexHelper = SpringContext.getInstance().getBean(FlexHelper.class);
            }
        }

    }
}
