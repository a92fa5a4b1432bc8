package ru.weldalix.core.server.filestorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import ru.weldalix.core.server.bo.IDao;

/**
 * A DAO for File entities. Files are tied to their owner through the source UUID, optionally
 * narrowed by a relation code; a null relation means no filter.
 */
public interface FileDao extends IDao<File>
{
    /**
     * Групповое обновление файлов по хэшу 
     * 
     * @param file - файл с установленным хэшем
     */
    public void batchUpdateFileByHash(File file);
    
    /**
     * Количество файлов у объекта 
     * 
     * @param objectId - UUID объекта к которому привязаны файлы
     */
    public long countBySource(String objectId);
    
    /**
     * Загружает из базы одним запросом файлы для заданных значений с фильтрацией по relation 
     * 
     * @param uuids - сами uuid объектов
     * @param relation - фильтр по типу связи, если null, то возвращаются все файлы
     * @return отображение uuid объекта на список uuid связанных с ним файлов
     */
    public Map<String, ArrayList<String>> get(Collection<String> uuids, @Nullable String relation);
    
    /**
     * @param source - uuid родительского объекта
     * @return список файлов для переданного uuid объекта
     */
    public List<File> get(String source);
    
    /**
     * @param hash - хеш для сравнения
     * @param islocked - признак блокировки для файла
     * @return список файлов для хеша и признака блокировки
     */
    public List<File> get(String hash, boolean islocked);
    
    /**
     * Возвращает файлы для переданного объекта и типа связи
     * 
     * @param source - uuid родительского объекта
     * @param relation - фильтр по типу связи, если null, то возвращаются все файлы
     * @return список содержащий файлы удовлетворяющее обоим условиям - relation и source
     */
    public Collection<File> get(String source, @Nullable String relation);
    
    /**
     * Возвращает файлы связанные с переданным типом связи
     * 
     * @param relation  - тип связи
     */
    public List<File> getByRelation(String relation);
    
    /**
     * @return список файлов для переданного объекта и указанного типа
     */
    public List<File> getBySource(String source, int type);

    /**
     * Возвращает файлы объекта, расположенные до файла с указанным UUID
     */
    public List<File> getBySourceBeforeUUID(String source, String uuid, int count);

    /**
     * Возвращает файлы объекта, расположенные после файла с указанным UUID
     */
    public List<File> getBySourceSinceUUID(String source, String uuid, int count);

    /**
     * Возвращает UUID файлов, которые находятся в соответствующем хранилище
     *
     * @param storage хранилище
     * @return коллекция uuid файлов, находящихся в хранилище
     */
    public Collection<String> getFromStorage(@Nullable String storage);
    
    /**
     * Возвращает просроченные временные файлы
     */
    public Collection<File> getOverdueTemporaryFiles();

    /**
     * Возвращает итератор UUID связанных файлов
     */
    public Iterator<String> iterate(String source);
}
