package ru.weldalix.core.server.filestorage.spi.storages;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

/**
 * Хеш содержимого файла. Файлы с одинаковым содержимым ссылаются на одну запись, а содержимое
 * хранится под её идентификатором.
 */
@Entity
@Table(name = "tbl_sys_filehash")
public class FileHash
{
    /**
     * Идентификатор, под которым хранится содержимое (идентификатор первого файла с этим хешем)
     */
    @Id
    @Column(name = "id")
    @Type(type = "ru.weldalix.core.server.hibernate.IdType")
    private long id;

    /**
     * Контрольная сумма содержимого
     */
    @Column(name = "hash")
    private String hash;

    /**
     * No-argument constructor for Hibernate to create instances when loading rows.
     */
    protected FileHash()
    {
    }

    /**
     * Arguments come in the order hash, then id. The id is the one the content is stored under.
     */
    public FileHash(String hash, long id)
    {
        this.hash = hash;
        this.id = id;
    }

    public String getHash()
    {
        return hash;
    }

    public long getId()
    {
        return id;
    }
}
