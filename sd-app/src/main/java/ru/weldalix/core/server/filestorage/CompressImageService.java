package ru.weldalix.core.server.filestorage;

import com.google.common.collect.ImmutableSet;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.inject.Inject;

import net.coobird.thumbnailator.Thumbnails;
import net.coobird.thumbnailator.resizers.BicubicResizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CompressImageService
{
    /**
     * логгер
     */
    public static final Logger logger = LoggerFactory.getLogger(CompressImageService.class);
    /**
     * Это список расширений, по которым определяем, что файл изображение
     */
    private static final ImmutableSet<String> IMAGE_TYPES = ImmutableSet.of("png", "jpg", "jpeg", "gif");

    /**
     * Максимальный размер большей стороны сжатого изображения
     */
    public static final int IMAGE_MAX_SIDE_SIZE = 604;

    /**
     * Thumbnailator takes a quality from 0 to 1. Lossy formats such as jpeg use it.
     */
    private static final double COMPRESSED_IMAGE_QUALITY = 0.85;

    @Inject
    FileContentStorage fileStorage;

    /**
     * Возвращает расширение для файла из его mime одного файла
     * 
     * @param mimeType - mime тип файла
     * @return расширение
     */
    public static String extensionFromMime(String mimeType)
    {
        // index > 0 keeps a value with no slash, or one starting with '/', unchanged. "image/png"
        // gives "png".
        int index = mimeType.indexOf('/');
        if(index > 0)
        {
            return mimeType.substring(index + 1);
        }
        return mimeType;
    }

    /**
     * Истина если расширения указывает, что файл является файлом изображения
     * 
     * @param extension - расширение файла
     * @return boolean
     */
    public static boolean isImage(String extension)
    {
        // The match is case-sensitive, so "PNG" or "JPG" is not treated as an image.
        return IMAGE_TYPES.contains(extension);
    }

    /**
     * Сжимает картинку
     * 
     * @param image - изображение в исходном файле
     * @param imageType - формат выходного изображения
     * @return сжатое изображение
     */
    public byte[] compressImage(BufferedImage image, String imageType)
    {
        float scaleMultiplier = 0;
        // The longer side is scaled to IMAGE_MAX_SIDE_SIZE and a square image takes the height
        // branch. For example, 1208x800 gives a multiplier of 0.5 and a result of 604x400. Images
        // smaller than 604 get a multiplier above 1.
        if(image.getWidth() > image.getHeight())
        {
            // Задаем множитель как длинную сторону к необходимой
            scaleMultiplier = IMAGE_MAX_SIDE_SIZE / (float)image.getWidth();
        }
        else
        {
            scaleMultiplier = IMAGE_MAX_SIDE_SIZE / (float)image.getHeight();
        }
        // The casts truncate. For 1000x333 the multiplier is 0.604, so the height is 201.13, which
        // becomes 201.
        int newWidth = (int)(image.getWidth() * scaleMultiplier);
        int newHeight = (int)(image.getHeight() * scaleMultiplier);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
            // Если собираемся сжимать изображения в других форматах, нужно подумать, как типизировать на это разные сериализаторы
            Thumbnails.of(image).resizer(new BicubicResizer()).size(newWidth, newHeight).outputFormat(imageType).outputQuality(COMPRESSED_IMAGE_QUALITY).toOutputStream(baos);
        }
        catch(IOException e)
        {
            // After a failure the caller gets whatever bytes were written before it, which may be
            // an empty array.
            logger.error(e.getMessage(), e);
        }

        return baos.toByteArray();
    }

    /**
     * Извлекаем изображение из файла
     * 
     * @param file - файл
     * @return изображение
     */
    public BufferedImage extractImage(File file)
    {
        BufferedImage image = null;
        try
        {
            // ImageIO.read returns null when no installed reader recognises the content. The
            // method also returns null after an IOException.
            image = ImageIO.read(fileStorage.getContent(file));
        }
        catch(IOException e)
        {
            logger.error(e.getMessage(), e);
        }
        return image;
    }
}
