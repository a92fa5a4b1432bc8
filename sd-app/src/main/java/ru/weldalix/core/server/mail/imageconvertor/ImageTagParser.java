package ru.weldalix.core.server.mail.imageconvertor;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Класс-парсер тэга изображения.
 */
class ImageTagParser
{
    private static String NSD_CONTENT_ID_POSTFIX = "@nsd-image"; //$NON-NLS-1$

    /**
     * Возвращает нужную информацию об изображении из тэга(но не из data).
     * 
     * @param tag
     *            тэг
     * @return нужная информация об изображении из тэга(но не из data)
     */
    public static MailImageTag parserImageTag(String tag)
    {
        MailImageTag imgTag = new MailImageTag();
        imgTag.setOriginalTag(tag);
        imgTag.setConvertedTag(tag);
        // Only a double-quoted src attribute matches; single-quoted or unquoted values leave the
        // tag unchanged.
        String source_regex = "src\\s*=\\s*\"(.+?)\""; //$NON-NLS-1$
        Pattern pattern = Pattern.compile(source_regex);
        Matcher matcher = pattern.matcher(tag);
        if (matcher.find())
        {
            String src = matcher.group(1);

            // преобразуем data:[<mediatype>][;base64],<data>
            String base64_regex = "data\\:(.*);(base64,)(.*)"; //$NON-NLS-1$
            pattern = Pattern.compile(base64_regex);
            Matcher dataMatcher = pattern.matcher(src);
            if (dataMatcher.find())
            {
                imgTag.setImageData(dataMatcher.group(3));
                // A random UUID plus a fixed suffix keeps content IDs unique even when two tags
                // carry identical data.
                imgTag.setCid(UUID.randomUUID().toString() + NSD_CONTENT_ID_POSTFIX);
                imgTag.setMimeType(dataMatcher.group(1));
            }

            if (imgTag.isConvertable())
            {
                // replaceFirst works on the whole tag, so only the first src attribute is
                // rewritten.
                imgTag.setConvertedTag(matcher.replaceFirst(String.format("src=\"cid:%s\"", //$NON-NLS-1$
                        imgTag.getCid())));
            }
        }
        return imgTag;
    }
}
