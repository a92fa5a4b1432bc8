package ru.weldalix.core.server.mail.imageconvertor;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.PreencodedMimeBodyPart;

/**
 * Класс, представляющий сконвертированное сообщение. Хранит сконвертированный текст (с вложенными контент IDs изоюражений
 * вместо data-секции), список вложений и признак содержания картинок.
 */
public class ImageConvertedMessage
{
    /**
     * Base64 body lines are cut at this width, the maximum line length MIME allows for base64
     * content.
     */
    private static final int CONTENT_WIDTH = 76;
    private String message;
    private HashMap<String, String> images;
    private HashMap<String, String> mimeTypes;
    private boolean converted;

    /**
     * Конструктор.
     * 
     * @param message
     *            сконвертированное сообщение
     * @param converted
     *            содержит ли сообщение картинки
     * @param images
     *            список вложений
     * @param mimeTypes
     *            список вложений по content ID и MIME типам
     */
    public ImageConvertedMessage(String message, boolean converted, HashMap<String, String> images,
                                 HashMap<String, String> mimeTypes)
    {
        this.message = message;
        this.converted = converted;
        this.images = images;
        this.mimeTypes = mimeTypes;
    }

    /**
     * Возвращает список вложений в виде MimeBodyParts.
     * 
     * @return список вложений в виде MimeBodyParts
     */
    public List<MimeBodyPart> getImageParts()
    {
        // One body part per map entry, built in the map's iteration order, which is unspecified
        // for a HashMap.
        List<MimeBodyPart> mimeBodyParts = Lists.newArrayListWithCapacity(images.size());
        try
        {
            for (Map.Entry<String, String> image : images.entrySet())
            {
                // The data is already base64 text, so the part must not be encoded again; this
                // constructor marks it as pre-encoded.
                PreencodedMimeBodyPart attachmentPart = new PreencodedMimeBodyPart("base64");
                attachmentPart.setText(format(image));

                // The Content-ID is wrapped in angle brackets, while the HTML refers to the bare
                // id after "cid:"; both must use the same key.
                attachmentPart.setHeader("Content-ID", String.format("<%s>", image.getKey()));
                attachmentPart.setContentID(String.format("<%s>", image.getKey())); //$NON-NLS-1$

                // If no MIME type was stored for this key, null is passed here; the parser always
                // stores one whenever it stores image data.
                attachmentPart.addHeader("Content-Type", mimeTypes.get(image.getKey()));
                attachmentPart.addHeader("Content-Transfer-Encoding", "base64"); //$NON-NLS-1$ //$NON-NLS-2$

                mimeBodyParts.add(attachmentPart);
            }

        }
        catch (MessagingException e)
        {
            MailMessageImageParser.LOG.error("Can't convert embedded images to files: error creating MimeBodyParts"); //$NON-NLS-1$
        }
        return mimeBodyParts;
    }

    /**
     * Возвращает сообщение.
     * 
     * @return сообщение
     */
    public String getMessage()
    {
        return message;
    }

    /**
     * Признак наличия вложенных изображений.
     * 
     * @return признак наличия вложенных изображений
     */
    public boolean hasEmbeddedImages()
    {
        return converted;
    }

    /**
     * Splits the base64 value into lines of at most CONTENT_WIDTH characters, with no newline
     * after the last line. Example: 160 characters give lines of 76, 76 and 8. An empty value
     * gives an empty string.
     */
    private String format(Map.Entry<String, String> image)
    {
        String value = image.getValue();
        int length = value.length();
        // Capacity is the text plus one newline per full line, so the builder does not need to
        // grow.
        StringBuilder sb = new StringBuilder(length + length / CONTENT_WIDTH + 1);
        for (int i = 0; i < length; i = i + CONTENT_WIDTH)
        {
            int last = Math.min(length, i + CONTENT_WIDTH);
            sb.append(value.substring(i, last));
            if (last != length)
            {
                sb.append('\n');
            }
        }
        return sb.toString();
    }
}
