package ru.weldalix.core.server.mail.imageconvertor;

import javax.annotation.Nullable;

import org.owasp.html.HtmlDecoderHelper;

/**
 * Класс для хранения информации об изображении.
 */
class MailImageTag
{
    private String imageData = null;
    private String originalTag = null;
    private String convertedTag = null;
    private String cid = null;
    private String mimeType = null;

    /**
     * Возвращает content ID.
     * 
     * @return content ID
     */
    public String getCid()
    {
        return cid;
    }

    /**
     * Возвращает преобразованный тэг.
     * 
     * @return тэг
     */
    @Nullable
    public String getConvertedTag()
    {
        return convertedTag;
    }

    /**
     * Возвращает data сабтэг.
     * 
     * @return data сабтэг
     */
    @Nullable
    public String getImageData()
    {
        return imageData;
    }

    /**
     * Возвращает MIME тип картинки.
     * 
     * @return MIME тип картинки
     */
    public String getMimeType()
    {
        return mimeType;
    }

    /**
     * Возвращает исходный тэг.
     * 
     * @return исходный тэг
     */
    @Nullable
    public String getOriginalTag()
    {
        return originalTag;
    }

    /**
     * Возвращает признак возможности конвертации.
     * 
     * @return признак возможности конвертации
     */
    public boolean isConvertable()
    {
        // A tag can be converted only once the data part has been set; the cid and MIME type are
        // set together with it.
        return imageData != null;
    }

    /**
     * Устанавливает content ID.
     * 
     * @param cid
     *            content ID
     */
    public void setCid(String cid)
    {
        this.cid = cid;
    }

    /**
     * Устанавливает преобразованный тэг.
     * 
     * @param convertedTag
     *            преобразованный тэг
     */
    public void setConvertedTag(String convertedTag)
    {
        this.convertedTag = convertedTag;
    }

    /**
     * Устанавливает data сабтэг.
     * 
     * @param imageData
     *            data сабтэг
     */
    @Nullable
    public void setImageData(String imageData)
    {
        // Numeric character references left by HTML escaping are decoded so the stored value is
        // plain base64 text.
        if (imageData.contains("&#")) //$NON-NLS-1$
        {
            imageData = HtmlDecoderHelper.decode(imageData);
        }
        this.imageData = imageData;
    }

    /**
     * Устанавливает MIME тип картинки.
     * 
     * @param mimeType
     *            MIME тип картинки
     */
    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    /**
     * Устанавливает исходный тэг.
     * 
     * @param originalTag
     *            исходный тэг
     */
    @Nullable
    public void setOriginalTag(String originalTag)
    {
        this.originalTag = originalTag;
    }
}
