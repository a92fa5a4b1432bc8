/*
 * Read-only Hibernate entity for rows of tbl_sys_move_to_s3, each identified only by its hash_id;
 * equality and hash code compare that one value.
 */
package ru.weldalix.core.server.filestorage.spi;

import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

@Entity
@Immutable
@Table(name = "tbl_sys_move_to_s3")
public class MoveToS3
{
    @Id
    @Column(name = "hash_id")
    private long fileHash;

    public MoveToS3(long fileHash)
    {
        this.fileHash = fileHash;
    }

    /**
     * Package-private no-argument constructor that lets Hibernate instantiate loaded rows;
     * application code uses the public constructor.
     */
    MoveToS3()
    {
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (!(obj instanceof MoveToS3))
            return false;
        return Objects.equals(fileHash, ((MoveToS3)obj).getfileHash());
    }

    public long getfileHash()
    {
        return fileHash;
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(fileHash);
    }
}
