/*
 * Turns inline base64 images in an HTML mail body into content-ID references. Each <img> tag is
 * parsed by ImageTagParser. When its src is a base64 data URI, the data and MIME type are stored
 * under a new content ID, and that tag's text in the result is replaced by its cid: form. Both
 * maps, the rewritten text and a converted flag go into the returned ImageConvertedMessage.
 */
package ru.weldalix.core.server.mail.imageconvertor;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Класс-парсер сообщения. Парсит сообщение в поисках вложений в виде data тэгов.
 */
public class MailMessageImageParser
{
    /**
     * Package-visible so ImageConvertedMessage can log its part-building failures through it.
     */
    static final Logger LOG = LoggerFactory.getLogger(MailMessageImageParser.class);

    /**
     * Парсит сообщение в поисках вложений в виде data тэгов.
     * 
     * @param messageBody
     *            тело сообщения
     * @return сконверрировнное сообщение {@link ImageConvertedMessage}
     */
    public static ImageConvertedMessage parseMessageBody(String messageBody)
    {
        boolean hasEmbeddedImages = false;

        HashMap<String, String> images = new HashMap<String, String>();
        HashMap<String, String> mimeTypes = new HashMap<String, String>();

        String result = messageBody;
        String img_regex = "<img[^>]*>"; //$NON-NLS-1$
        Pattern pattern = Pattern.compile(img_regex);
        // Matching runs over the untouched messageBody, so replacements made in result never shift
        // the matcher's positions.
        Matcher matcher = pattern.matcher(messageBody);
        while (matcher.find())
        {
            String img_tag = matcher.group(0);
            MailImageTag img = ImageTagParser.parserImageTag(img_tag);
            if (img.isConvertable())
            {
                hasEmbeddedImages = true;

                images.put(img.getCid(), img.getImageData());
                mimeTypes.put(img.getCid(), img.getMimeType());

                result = result.replace(img_tag, img.getConvertedTag());
            }
        }

        return new ImageConvertedMessage(result, hasEmbeddedImages, images, mimeTypes);
    }
}
