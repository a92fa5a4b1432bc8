/*
 * Resolves image references found in an email's HTML into DataSource objects for commons-email.
 * Each reference is tried three ways in turn. First comes a case-insensitive name match among the
 * inline sources given at construction. Next is a data:image URI decoded from base64. Last is a
 * link under the configured base URL whose uuid parameter names a stored File, with the content
 * read from FileContentStorage. The configuration and loader beans are fetched from SpringContext
 * in the constructor, so the context must be up before an instance is built, including during
 * ImageEmail deserialization.
 */
package ru.weldalix.core.server.mail.util;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import javax.activation.DataSource;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.mail.DataSourceResolver;
import org.apache.xml.security.exceptions.Base64DecodingException;
import org.apache.xml.security.utils.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.ConfigurationProperties;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileContentStorage;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Резолвер встраиваемых данных в тело письма
 * <p>
 * Пример использования:
 * 
 * <pre>
 * return new DataSourceResolverImpl(attachments, inlines);
 * </pre>
 *
 */
public class DataSourceResolverImpl implements DataSourceResolver
{
    private static final Logger LOG = LoggerFactory.getLogger(DataSourceResolverImpl.class);

    /**
     * Аттачи, приаттаченные к письму
     */
    private final List<DataSource> attachments;
    
    /**
     * Аттачи, вставленные в тело письма
     */
    private final List<DataSource> inlines;
    
    /**
     * Supplies the base URL that a link must start with before it is looked up as a stored file.
     */
    private ConfigurationProperties baseUrlProvider;
    
    /**
     * Maps the uuid text taken from a link to a stored object.
     */
    private IPrefixObjectLoaderService loaderService;
	
	/**
	 * Конструктор резолвера
	 * @param attachments - аттачи
	 * @param embedded - вставленные картинки
	 */
	public DataSourceResolverImpl(List<DataSource> attachments, List<DataSource> embedded)
	{
		this.attachments = attachments;
		this.inlines = embedded;
		this.baseUrlProvider = SpringContext.getInstance().getBean(ConfigurationProperties.class);
		this.loaderService = SpringContext.getInstance().getBean(IPrefixObjectLoaderService.class);
	}
	
	/**
	 * Returns the list passed in as is; ImageEmail writes it out when it is serialized.
	 */
	public List<DataSource> getAttachments()
    {
        return this.attachments;
    }
	
	public List<DataSource> getInlines()
    {
        return this.inlines;
    }
	
    /**
     * {@inheritDoc}
     */
    @Override
    public DataSource resolve(String resourceLocation) throws IOException
    {
        // Defaults to lenient mode, so a failure yields null instead of an IOException.
        return resolve(resourceLocation, true);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public DataSource resolve(String resourceLocation, boolean isLenient) throws IOException
    {
    	// вставленные картинки
    	for (DataSource ds : this.inlines)
    	{
    		// Inline sources win over every other rule, and the comparison ignores case, so a
    		// reference written in different case still finds its source.
    		if (ds.getName().equalsIgnoreCase(resourceLocation))
    		{
    			return ds;
    		}
    	}
    	
    	// изображение, встроенное в формате data:image
    	if (resourceLocation.startsWith("data:image"))
    	{
    		// удаление переводов строк, закодированных как &#13;&#10;
    		resourceLocation = resourceLocation.replaceAll("&#13;&#10;", "");
    		// префикс base64
    		String encodingPrefix = ";base64,";
    		// префикс описания контента
    		String dataPrefix = "data:";
    		
    		// позиция в строке resourceLocation с которой начинается поток байт картинки
			int contentStartIndex = resourceLocation.indexOf(encodingPrefix) 
					+ encodingPrefix.length();
			
			// позиция в строке resourceLocation с которой начинается mime type
			int mimeTypeStartIndex = resourceLocation.indexOf(dataPrefix)
					+ dataPrefix.length();
			// For data:image/png;base64,<payload> the mime type starts after data: at index 5 and
			// ends where ;base64, begins at index 14, giving image/png, and the payload starts at
			// 14 + 8 = 22.
			int mimeTypeStopIndex = resourceLocation.indexOf(encodingPrefix);
    		
			try
			{
				// декодирование содержимого из base64
				byte[] imageData = Base64.decode(resourceLocation.substring(contentStartIndex));
				// создание датасоурса
				ByteArrayDataSource ds = new ByteArrayDataSource(imageData, 
						resourceLocation.substring(mimeTypeStartIndex, mimeTypeStopIndex));
				// Each decoded image gets a fresh random name, so two equal URIs still yield
				// separately named sources.
				ds.setName(UUID.randomUUID().toString());
				return ds;
			} catch (Base64DecodingException e)
			{
				// Decoding errors follow isLenient: null in lenient mode, otherwise an
				// IOException.
				return handleException("data:image resource "+ resourceLocation + " wasn't decoded correctly", e, isLenient);
			}
    	}
    	
        try
        {
            // The prefix check trims and lower-cases both sides; a link outside the base URL
            // resolves to null without any error.
            if (resourceLocation == null || baseUrlProvider == null || !resourceLocation.trim().toLowerCase().startsWith(baseUrlProvider.getBaseUrl().toLowerCase().trim()))
            {
                return null;
            }

            IUUIDIdentifiable dbObj;
            try
            {
            	// The key is the text between the first uuid= and any later one; a link without
            	// uuid= fails here and, like any load or read failure, is logged at debug level
            	// and resolves to null.
            	dbObj = this.loaderService.get(resourceLocation.split("uuid=")[1]);
            	if(!(dbObj instanceof File)){
            		// Objects other than files cannot be embedded and resolve to null.
            		return null;
            	}
            	FileContentStorage fileContentStorage = SpringContext.getInstance().getBean(FileContentStorage.class);
            	ByteArrayDataSource ds = new ByteArrayDataSource(fileContentStorage.getContent((File)dbObj), ((File)dbObj).getMimeType());
                ds.setName(UUID.randomUUID().toString());
                return ds;
            }
            catch (Exception e)
            {
            	LOG.debug(e.getMessage(), e);
            	return null;
			}
    	}
    	catch(Exception e){
    		// Only failures of the prefix check reach here, because lookup and read errors are
    		// caught inside.
    		return handleException("image by "+ resourceLocation + " wasn't readed correctly", e, isLenient);
    	}
    }
    
    /***
     * Обработка исключения
     * @param msg - сообщение исключения
     * @param e - исключение
     * @param isLenient - тип обработки
     * @return null при мягкой обработке
     * @throws IOException
     */
    private DataSource handleException(String msg, Exception e, boolean isLenient) throws IOException
    {
        // The original exception is logged in both modes, while the IOException built from msg
        // carries no cause, so its stack trace exists only in the log.
        if (e != null)
        {
            LOG.error(e.getMessage(), e);
        }
        IOException ioException = new IOException(msg);
        // Lenient mode logs and returns null so the reference stays unresolved; strict mode
        // throws.
        if (isLenient)
        {
            LOG.error(msg, ioException);
            return null;
        }
        throw ioException;
    }
}
