package ru.weldalix.core.server.filestorage.conf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlType;

/**
 * Настройки одного хранилища файлов из file-storage.xml
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "storage")
public class Storage
{
    /**
     * Тип хранилища
     */
    @XmlType(name = "storageType")
    @XmlEnum
    public enum StorageType
    {
        /** Каталог на диске */
        @XmlEnumValue("DISK")
        DISK,
        /** Amazon S3 */
        @XmlEnumValue("S3")
        S_3
    }

    /** Идентификатор хранилища */
    @XmlID
    @XmlAttribute(name = "code", required = true)
    protected String code;

    /** Путь к каталогу хранилища (для S3 - префикс ключей) */
    @XmlAttribute(name = "path")
    protected String path;

    /** Тип хранилища, если не указан - диск */
    @XmlAttribute(name = "type")
    protected StorageType type;

    /** Сжимать ли содержимое файлов */
    @XmlAttribute(name = "compress")
    protected Boolean compress;

    public String getCode()
    {
        return code;
    }

    public String getPath()
    {
        return path;
    }

    public StorageType getType()
    {
        // Returns null when the type attribute is absent. Treating that as disk, as the field
        // comment says, is left to the caller.
        return type;
    }

    public boolean isCompress()
    {
        // A missing compress attribute leaves the field null, which reads as false.
        return compress != null && compress;
    }

    @Override
    public String toString()
    {
        // Returns the storage code, the same value the active setting refers to.
        return code;
    }
}
