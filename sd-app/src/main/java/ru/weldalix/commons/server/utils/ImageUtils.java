/*
 * Shrinks uploaded images proportionally to fit a bounding box and re-encodes them with ImageIO,
 * and lists the formats the server can read. resizeImageWithRatio reads the upload twice. First,
 * getFormat opens its own stream to learn the format name from the first matching reader. Then a
 * second stream decodes the pixels. The detected format chooses both the target pixel type and the
 * writer.
 */
package ru.weldalix.commons.server.utils;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.fileupload.FileItem;

import ru.weldalix.commons.shared.FxException;

/**
 * Работа с изображениями.
 */
public final class ImageUtils
{
    /**
     * Used when no reader recognises the data, and also when no writer exists for the detected
     * format.
     */
    private static final String DEFAULT_FORMAT = "png";

    /**
     * @return названия форматов изображений, которые умеет читать сервер, в нижнем регистре
     *         (например, "png", "jpeg", "gif")
     */
    public static Set<String> getSupportedImageFormats()
    {
        // Lower-casing can turn two reader names into the same string, and the TreeSet keeps each
        // once in sorted order.
        Set<String> formats = new TreeSet<>();
        for (String format : ImageIO.getReaderFormatNames())
        {
            formats.add(format.toLowerCase(Locale.ENGLISH));
        }
        return Collections.unmodifiableSet(formats);
    }

    /**
     * Уменьшает изображение с сохранением пропорций так, чтобы оно помещалось в заданные размеры.
     * Изображение, которое уже помещается, не увеличивается.
     *
     * @return содержимое изображения в исходном формате (png, если формат не определён)
     */
    public static byte[] resizeImageWithRatio(FileItem file, int maxHeight, int maxWidth)
    {
        try
        {
            String format = getFormat(file);
            BufferedImage source;
            try (InputStream is = file.getInputStream())
            {
                source = ImageIO.read(is);
            }
            // ImageIO.read returns null rather than throwing when no registered reader accepts the
            // data.
            if (source == null)
            {
                throw new FxException("Unsupported image: " + file.getName());
            }
            // The smaller ratio wins and the scale is capped at 1.0. For example, 4000x3000 with
            // maxWidth 800 and maxHeight 800 gives min(0.2, 0.267) = 0.2, so the result is
            // 800x600. A zero or negative limit makes the scale zero or negative.
            double scale = Math.min(1.0, Math.min((double)maxWidth / source.getWidth(),
                    (double)maxHeight / source.getHeight()));
            // Clamping to 1 keeps both sides positive, which BufferedImage requires. For example,
            // 1000x10 at scale 0.1 rounds to 100x1.
            int width = Math.max(1, (int)Math.round(source.getWidth() * scale));
            int height = Math.max(1, (int)Math.round(source.getHeight() * scale));
            // JPEG has no alpha channel, so alpha is kept only for other formats.
            int type = source.getColorModel().hasAlpha() && !"jpeg".equals(format) ? BufferedImage.TYPE_INT_ARGB
                    : BufferedImage.TYPE_INT_RGB;
            BufferedImage target = new BufferedImage(width, height, type);
            Graphics2D g = target.createGraphics();
            try
            {
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.drawImage(source, 0, 0, width, height, null);
            }
            finally
            {
                // Disposing in finally frees the graphics context even if drawImage throws.
                g.dispose();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // write returns false when no writer handles the format, and the image is then encoded
            // as png.
            if (!ImageIO.write(target, format, out))
            {
                ImageIO.write(target, DEFAULT_FORMAT, out);
            }
            return out.toByteArray();
        }
        catch (IOException e)
        {
            // Checked IOException becomes the unchecked FxException.
            throw new FxException(e);
        }
    }

    /**
     * The name is lower-cased so that it matches the "jpeg" comparison made during resizing.
     */
    private static String getFormat(FileItem file) throws IOException
    {
        try (InputStream is = file.getInputStream(); ImageInputStream iis = ImageIO.createImageInputStream(is))
        {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
            if (readers.hasNext())
            {
                return readers.next().getFormatName().toLowerCase(Locale.ENGLISH);
            }
        }
        return DEFAULT_FORMAT;
    }

    private ImageUtils()
    {
    }
}
