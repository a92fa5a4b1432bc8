package ru.weldalix.core.server.filestorage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.ImageUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.filestorage.spi.RestartableContent;

/**
 * Класс для проверки контента
 *
 */
@Component
public class ImageFilesValidationService
{
    /** имя типа mime для картинок */
    private static final String IMAGE = "image";
    /**
     * Used only to log read errors. Such errors are reported as "not an image", not rethrown.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ImageFilesValidationService.class);
    
    /**
    * Проверяет соответствует ли заданный набор байт поддерживаемому графическому формату.
    * 
    * @param isFile поток, который нужно проверить 
    * @return true в случае, если это картинка (в стандартных графических форматах - png, jpeg, gif, bmp), иначе false
    */
    public boolean checkImageFormat(InputStream isFile)
    {
        try
        {
            final BufferedImage image;
            // ImageIO.read returns null when no installed reader recognises the bytes. That case
            // is treated as "not an image". The stream is consumed in either case.
            image = ImageIO.read(isFile);
            
            return image != null;
        }
        catch (IOException e)
        {
            LOG.error(e.getMessage(), e);
            return false;
        }
    }
    
    /**
     * Проверяет соответствует ли заданный набор байт поддерживаемому графическому формату.
     * Даже если выпадет исключение, RestartableContent все равно сбросим.
     * 
     * @param restartContent контент, который нужно проверить 
     * @return true в случае, если это картинка (в стандартных графических форматах - png, jpeg, gif, bmp), иначе false
     */
    public boolean checkImageFormat(RestartableContent restartContent)
    {
        boolean result;
        try
        {
            // Reading consumes the stream, so the content is reset in finally to let later readers
            // start from the beginning.
            result = checkImageFormat(restartContent.getInputStream());
        }
        finally
        {
            try
            {
                restartContent.resetInputContent();
            }
            catch (IOException e)
            {
                // A reset failure is rethrown as FxException, even when the check itself
                // succeeded.
                throw new FxException(e);
            }   
        }
        return result;
    }


    /**
     * Проверяет по mime типу файла является он файлом-картинкой(GIF,JPG,PNG и т.п.).
     *
     * @param file файл
     * @return {@code true}, если файл является файлом-картинкой, {@code false} если нет.
     */
    public boolean isImageFile(File file)
    {
        String mimeType = file.getMimeType();
        // Both parts must match: the type must be "image" and the subtype must be in the supported
        // formats. For example, "image/png" passes if png is supported.
        String[] mimeTypeParts = mimeType.split("/");
        if (IMAGE.equals(mimeTypeParts[0]) && ImageUtils.getSupportedImageFormats().contains(mimeTypeParts[1]))
        {
            return true;
        }
        return false;
    }
}
