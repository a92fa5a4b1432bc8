package ru.weldalix.core.server.common;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.hibernate.collection.internal.PersistentSet;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.AbstractDao;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.DaoHelper;
import ru.weldalix.core.server.flex.HasFlexes;
import ru.weldalix.core.server.mapper.BatchPropertyLoader;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Аксессор для работы с flex полями
 *
 * @param <T> сущности, которые хранят flex поля
 */
@Component(FlexAccessor.NAME)
public class FlexAccessor<T extends HasFlexes> extends SecuredAccessor<T>
{
    /**
     * Имя, под которым регистрируется данный аксессор
     */
    public static final String NAME = "flexAccessor";

    /**
     * Хранилище всех дао
     */
    @Inject
    protected DaoFactory daoFactory;

    /**
     * Хелпер для загрузки обратных связей
     */
    private DaoHelper daoHelper;
    
    @Inject
    private MetainfoService metainfoService;
    
    @Inject
    private BatchPropertyLoader batchLoader;
    
    @Inject
    private SpringContext springContext;

    @Override
    protected Object internalGet(T object, Attribute attr)
    {
        return object.getFlexes().getProperty(attr.getCode());
    }
    
    /**
     * Запрашивает все значения для данного атрибута. Если значение хранится в виде PersistentSet, то
     * загружаем все значения.
     */
    @Override
    protected Object internalGet(T from, Attribute attr, Integer maxResult)
    {
        // The DAO helper is obtained lazily from the Spring context instead of injected. The field
        // is not volatile and the check is not synchronized, so concurrent first calls may each
        // look it up.
        ensureInitialized();
        // Only a Hibernate PersistentSet triggers loading through the DAO, respecting maxResult.
        // Any other stored value is returned as is.
        if (from.getFlexes().getProperty(attr.getCode()) instanceof PersistentSet)
        {
            ObjectAttributeType type = (ObjectAttributeType)attr.getType().cast();
            ClassFqn currentFqn = attr.getMetaClass().getFqn();
            
            // если метакласс абстрактный, то значений нет
            if (metainfoService.getMetaClass(currentFqn).isAbstract())
            {
                return Collections.emptyList();
            }
            
            ClassFqn relatedFqn = type.getRelatedMetaClass();
            
            // если загружаем 1 объект
            if (!batchLoader.isBatchLoad(from))
            {
                AbstractDao dao = (AbstractDao)daoFactory.get(currentFqn);
                return dao.loadPropertyCollection((IUUIDIdentifiable)from, attr.getCode(), relatedFqn, maxResult);
            }
            
            // The key is scoped per attribute, so "flexAccessor#" plus the attribute code keeps
            // different attributes of one batch separate in the batch loader.
            String propertyKey = getBatchPropertyKey(attr.getCode());
            Map<String, ArrayList<String>> values = 
                    (Map<String, ArrayList<String>>)batchLoader.getProperty(propertyKey);
            
            // значения для пачки ещё не загружены - загружаем для всех объектов пачки
            if (values == null)
            {
                // The first object of a batch that asks for this attribute loads the related UUIDs
                // for the whole batch. Later objects reuse the cached map.
                Collection<T> batch = batchLoader.getBatch();
                // все uuid в правильном порядке
                values = daoHelper.getRelated(batch, currentFqn, relatedFqn, attr.getCode(), null, null, null,
                        maxResult, false);
                
                // заранее загружаем все связанные объекты
                daoHelper.list(Sets.newHashSet(Iterables.concat(values.values())));
                batchLoader.setProperty(propertyKey, values);
            }
            
            String uuid = ((IUUIDIdentifiable)from).getUUID();
            // An object without related entries gets an empty list, never null.
            ArrayList<String> resultUUIDs = values.containsKey(uuid) ? values.get(uuid) 
                    : Lists.<String>newArrayList();
            return daoHelper.list(resultUUIDs);
        }
        else
        {
            return internalGet(from, attr);
        }
    }

    @Override
    protected void internalSet(T object, Attribute attr, @Nullable Object value)
    {
        object.getFlexes().setProperty(attr.getCode(), value);
    }

    /**
     * Инициализировать хелпер для загрузки обратных связей при первом обращении.
     */
    private void ensureInitialized()
    {
        if (null == daoHelper)
        {
            daoHelper = springContext.getBean(DaoHelper.class);
        }
    }
    
    /**
     * Получить ключ свойства хранилища со связанными значениями атрибута. В
     * дальнейшем он будет использован при массовой загрузке и наполнении кэша.
     * 
     * @param attr код атрибута
     * @return ключ свойства хранилища
     */
    private String getBatchPropertyKey(String attr)
    {
        return NAME + "#" + attr;
    }
}
