package ru.weldalix.reports.server.format;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.tika.mime.MimeType;
import org.apache.tika.mime.MimeTypeException;
import org.apache.tika.mime.MimeTypes;
import org.infinispan.CacheImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Сервис для работы с временными ресурсами отчетов: картинами, видео и т.п. в основном для использования SVG
 * 
 * В качестве данных используется кеш, но в дальнейшем по возможности стоит хранить данные на диске
 *
 */
@Component
public class ReportResourcesService
{
    private static final Logger    logger                   = LoggerFactory.getLogger(ReportResourcesService.class);
    /**
     * Appended to the name as is, so "chart" with an unknown type becomes "chartdata".
     */
    private static final String    DEFAULT_EXTENSION         = "data";
    
    /**
     * Кеш, в котором хранятся временные данные ресурсов
     */
    @Inject
    @Named("reportsResourcesCache")
    CacheImpl<Object, Object>      cache;
    
    /**
     * Существует ли ресурс с указанным именем
     * 
     * @param filename
     * @return
     */
    public boolean exists(String filename)
    {
         return cache.containsKey(filename);
    }
    
    /**
     * Генерирует имя для ресурса по имени исходного файла и его mime-типу. При необходимости добавляется uuid, чтобы
     * избежать конфликтов
     * 
     * @param originalName
     * @param mimeType
     * @return
     */
    public String generateName(String originalName, String mimeType)
    {
        String name = originalName;
        String suffix = getMimeSuffix(mimeType);
        // The suffix is appended even if originalName already ends with it.
        String firstFileName = name + suffix;
        if(!this.exists(firstFileName))
        {
            return firstFileName;
        }
        // On a clash a random UUID is added and the suffix repeated. For example, "chart" with
        // "image/png" gives "chart.png", then "chart.png<uuid>.png".
        return firstFileName + UUID.randomUUID().toString() + suffix;
    }
    
    /**
     * Возвращает содержимое ресурса по его имени или null, если ресурс с таким именем не найден
     * 
     * @param filename
     * @return
     */
    public byte[] getResource(String filename)
    {
         // The cast relies on entries under these names being byte arrays, as saveResource stores
         // them.
         return (byte[])cache.get(filename);
    }
    
    /**
     * Сохраняет файл как ресурс с указанным именем
     * 
     * @param content
     * @param filename
     */
    public void saveResource(byte[] content, String filename)
    {
         // An existing entry with the same name is replaced.
         cache.put(filename, content);
    }
    /**
     * Сохраняет файл как ресурс
     * 
     * @param content
     * @param originalFilename
     * @return
     */
    public String saveResource(byte[] content, String originalFilename, String mimeType)
    {
         String filename = this.generateName(originalFilename, mimeType);
         this.saveResource(content, filename);
         return filename;
    }
  
    /**
     * Возвращает суффикс для файлов с заданным mime-типом.
     * 
     * @param mimeType - mime-тип файла
     * @return - суффикс для файла или {@link #DEFAULT_EXTENSION}, если соответствующий mime-типу не найден
     */
    private String getMimeSuffix(String mimeType)
    {
        MimeTypes defaultMimeTypes = MimeTypes.getDefaultMimeTypes();
        try
        {
            MimeType forName = defaultMimeTypes.forName(mimeType);
            // For a known type with no registered extension Tika returns an empty string, and the
            // name then gets no suffix.
            return forName.getExtension();
        }
        catch(MimeTypeException e)
        {
            // Unparsable mime strings fall back to DEFAULT_EXTENSION, so the save still goes
            // ahead.
            logger.warn("Can't define resource extension for mime [" + mimeType + "]");
            return DEFAULT_EXTENSION;
        }
        
    }
}
