/*
 * Resolves file attribute values from a string identifier or a JSON element by loading the object
 * through the prefix object loader. It unwraps a file into its raw bytes or into a FileDto wrapped
 * in AnyType. Content comes from the file content storage, which is looked up in the Spring
 * context on first use and then kept in a field.
 */
package ru.weldalix.core.server.attrdescription.resolvers;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.attrdescription.WrapperOptions;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileContentStorage;
import ru.weldalix.core.server.objectloader.PrefixObjectLoaderServiceImpl;
import ru.weldalix.metainfo.server.spi.store.AnyType;
import ru.weldalix.metainfo.server.spi.store.FileDto;

/**
 * Резолвер для файлов.
 */
@Component
public class FileResolver extends AbstractResolver<File>
{
    @Inject
    private SpringContext springContext;

    @Inject
    private PrefixObjectLoaderServiceImpl prefixLoader;

    /**
     * Filled lazily by getContent and null until the first content read.
     */
    private FileContentStorage fileContentStorage;

    /**
     * Конструктор.
     */
    public FileResolver()
    {
        super(File.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <X> X unwrap(@Nullable File value, Class<X> type, WrapperOptions options)
    {
        if (null == value)
            return null;

        // Both the byte[] and the AnyType target read the whole file content into memory.
        if (byte[].class.equals(type))
        {
            return (X)getContent(value);
        }
        if (AnyType.class.equals(type))
        {
            FileDto dto = new FileDto();
            dto.setTitle(value.getTitle());
            dto.setDescription(value.getDescription());
            dto.getContent().setValue(getContent(value));
            dto.setFileSize(value.getFileSize());
            dto.setMimeType(value.getMimeType());

            return (X)new AnyType(dto);
        }

        // для прочих типов значение не выгружается
        return null;
    }

    @Override
    protected File doResolve(Object rawValue)
    {
        // The string goes as it is to the prefix loader, and the result is cast to File. An object
        // of another kind fails the cast.
        if (String.class.isInstance(rawValue))
            return (File)prefixLoader.get((String)rawValue);
        if (JsonElement.class.isInstance(rawValue))
        {
            return getFileSafe((JsonElement)rawValue);
        }
        // Null and other input types end in unknownWrap. Only a JSON null yields null, through
        // getFileSafe.
        throw unknownWrap(rawValue);
    }

    protected byte[] getContent(File value)
    {
        if (null == fileContentStorage)
            fileContentStorage = springContext.getBean(FileContentStorage.class);

        // try-with-resources closes the stream after copying. An IOException is rethrown as
        // FxException.
        try (InputStream stream = fileContentStorage.getContent(value))
        {
            return IOUtils.toByteArray(stream);
        }
        catch (IOException e)
        {
            throw new FxException(e);
        }
    }

    private File getFileSafe(JsonElement jsonElement)
    {
        if (jsonElement.isJsonNull())
            return null;

        return (File)prefixLoader.get(jsonElement.getAsString());
    }
}
