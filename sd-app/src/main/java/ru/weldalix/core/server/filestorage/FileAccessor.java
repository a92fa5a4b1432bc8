package ru.weldalix.core.server.filestorage;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.DaoHelper;
import ru.weldalix.core.server.common.SecuredAccessor;
import ru.weldalix.core.server.mapper.BatchPropertyLoader;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Аккессор для прилегающих файлов к объекту.
 * Для batchLoad-а используется batch кэш, с помощью которого
 * один раз происходит загрузка для всех объектов файлов,
 * а затем используется кэш для получения списка файлов по объекту.
 * 
 * Установка значения не поддерживается.
 */
@Component(FileAccessor.NAME)
public class FileAccessor<T extends IUUIDIdentifiable & IHasMetaInfo> extends SecuredAccessor<T>
{
    public static final String NAME = "fileAccessor";
    @Inject
    private DaoHelper daoHelper;
    @Inject
    private BatchPropertyLoader batchLoader;
    @Inject
    private FileDao fileDao;

    @Override
    protected Object internalGet(T from, Attribute attr)
    {
        String relation = FileStorageHelper.getRelation(attr.getDeclaredMetaClass(), attr.getCode());

        // Outside a batch each call queries the DAO directly and nothing is cached.
        if (!batchLoader.isBatchLoad(from))
        {
            // возвращаем результат без кэширования
            return fileDao.get(from.getUUID(), relation);
        }
        
        String propertyKey = getBatchPropertyKey(attr.getCode());
        Map<String, ArrayList<String>> values = batchLoader.getProperty(propertyKey);
        // Only the first object of a batch reaches this branch. It fetches files for every object
        // in the batch, and later objects reuse the stored map under the same key.
        if (values == null)
        {
            // batchLoader ещё не заполнен - запрашиваем связанные файлы для всех id-шников,
            // и кэшируем все их в batch
            Collection<? extends IUUIDIdentifiable> batch = batchLoader.getBatch();
            Collection<String> relatedUUIDs = CommonUtils.extractUuids(batch);
            
            // Результат в формате - uuid вызвавшего файлы объекта, список связанных с ним файлов
            values = fileDao.get(relatedUUIDs, relation);
            
            // загружаем результат одним запросом
            daoHelper.list(Sets.newHashSet(Iterables.concat(values.values())));
            
            batchLoader.setProperty(propertyKey, values);
        }
        // возвращаем результат загрузки, если его не нашли в кэше, отдаём пустой список
        String uuid = from.getUUID();
        // An object with no files is missing from the map, so it gets an empty list instead of
        // null.
        ArrayList<String> fileUUIDs = values.containsKey(uuid) ? values.get(uuid) : Lists.newArrayList();
        
        return daoHelper.list(fileUUIDs);
    }

    @Override
    protected void internalSet(T object, Attribute attr, @Nullable Object value)
        throws UnsupportedOperationException
    {
        // Writing file attributes through this accessor is never supported; any call throws.
        throw new UnsupportedOperationException();
    }

    /**
     * Возвращает ключ для сохранения данных в BatchPropertyLoader для атрибута
     */
    private String getBatchPropertyKey(String attr)
    {
        // The key includes the attribute code, so each file attribute keeps its own cached map
        // within a batch. For example, code "docs" gives "fileAccessor#docs".
        return NAME + '#' + attr;
    }
}
