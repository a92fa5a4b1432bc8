package ru.weldalix.metainfo.server.relations;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.relations.IRelationsWalker;

/** Сервис для получения индекса связанных объектов */
@Component
public class RelationService
{
    @Inject
    SpringContext springContext;

    @Inject
    DaoFactory daoFactory;

	@Inject
	MetainfoService metainfoService;
    
    @Inject
    MetainfoUtils metainfoUtils;

    /**
     * Maps a relation type to its handler. Each handler fills this map from its own constructor.
     */
    Map<String, IRelationHandler<?, ?>> handlers = Maps.newHashMap();
    
    /**
     * Возвращает итератор обходчика, который рассматривает только дочерние свяи
     * 
     */
	public <T> IRelationsWalker<T> childrenWalker()
	{
		// A new walker is created for each call because walkers keep state for each walk.
		return springContext.createBean(ChildrenWalker.class);
	}
	
    /**
     * Возвращает итератор обходчика, который рассматривает только дочерние свяи
     * 
     */
	public <T> IRelationsWalker<T> descendantsWalker()
	{
		return springContext.createBean(DescendantWalker.class);
	}
    
    /**
     * Возвращает обработчик указанной связи
     * 
     * @param relation Описатель связи
     * @return Обработчик указанной связи
     */
    @SuppressWarnings("unchecked")
    public <R extends Relation, T> IRelationHandler<R, T> getRelationHandler(R relation)
    {
        // Returns null when no handler is registered for the relation's type.
        return (IRelationHandler<R, T>)handlers.get(relation.getType());
    }
    
    public <T, W extends IRelationsWalker<T>> W walker(Class<W> clazz)
    {
    	// Creates a new bean each time, so injection and the PostConstruct setup run for every
    	// walker.
    	return springContext.createBean(clazz);
    }
    
    /**
     * Регистрация обработчика указанной связи
     * 
     * @param relClass      класс связи
     * @param handler       обработчик указанной связи
     */
    <T extends Relation> void registerRelationHandler(String relClass, IRelationHandler<?, ?> handler)
    {
        // A later registration under the same key replaces the earlier handler.
        handlers.put(relClass, handler);
    }
}
