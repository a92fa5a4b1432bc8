package ru.weldalix.core.server.filestorage.conf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Параметры подключения к Amazon S3 из file-storage.xml
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AWScredentials")
public class AWScredentials
{
    /** Ключ доступа */
    @XmlAttribute(name = "accessKey", required = true)
    protected String accessKey;

    /** Секретный ключ */
    @XmlAttribute(name = "secretKey", required = true)
    protected String secretKey;

    /** Имя bucket-а */
    @XmlAttribute(name = "bucketName", required = true)
    protected String bucketName;

    /** Адрес сервиса, если отличается от стандартного */
    @XmlAttribute(name = "url")
    protected String url;

    /**
     * Fields are bound directly, so these getters take no part in XML reading. Required attributes
     * are still null if the file omits them and the schema is not validated.
     */
    public String getAccessKey()
    {
        return accessKey;
    }

    public String getSecretKey()
    {
        return secretKey;
    }

    public String getBucketName()
    {
        return bucketName;
    }

    /**
     * Null when the url attribute is absent.
     */
    public String getUrl()
    {
        return url;
    }
}
