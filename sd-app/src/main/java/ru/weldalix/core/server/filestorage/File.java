/*
 * Persistent record of a stored file's metadata, mapped by Hibernate to tbl_file and also
 * described to the metainfo layer through the @Metaclass, @Attribute and @Groups annotations. It
 * records the file's name, description, size, mime type, author, creation and clear dates, the
 * UUID and class of the object it is attached to with a relation code, several flags, a storage
 * name and an optional shared FileHash. Lookups by owner use the composite index on source_uuid
 * plus relation. Every Boolean flag column may hold null, and its getter turns null into false.
 * getIdForStorage chooses between the linked hash's id and the file's own id.
 */
package ru.weldalix.core.server.filestorage;

import java.util.Date;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.DiscriminatorFormula;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Proxy;
import org.hibernate.annotations.Tuplizer;
import org.hibernate.annotations.Type;

import ru.weldalix.core.server.bo.AbstractSystemObject;
import ru.weldalix.core.server.bo.IHasAuthor;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.dependencies.DeleteAction;
import ru.weldalix.core.server.filestorage.spi.storages.FileHash;
import ru.weldalix.core.server.flex.spi.FlexPojoEntityTuplizer;
import ru.weldalix.core.server.objectloader.UUIDPrefix;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IHasCreationDate;
import ru.weldalix.core.shared.IHasSourceTemporary;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.annotations.Dependence;
import ru.weldalix.metainfo.server.annotations.Dependencies;
import ru.weldalix.metainfo.server.annotations.Group;
import ru.weldalix.metainfo.server.annotations.Groups;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.server.annotations.Prop;
import ru.weldalix.metainfo.server.annotations.RequireType;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.HasDescription;

/**
 * Файл
 */
@Entity
@BatchSize(size = 100)
@Proxy(lazy = false)
@Table(name = "tbl_file")
@DiscriminatorValue(value = "-")
@DiscriminatorFormula("'.'")
@Tuplizer(impl = FlexPojoEntityTuplizer.class)
@org.hibernate.annotations.Table(appliesTo = "tbl_file", indexes = {@Index(name = "idx_file_source_uuid", columnNames = {
        "source_uuid", "relation"
})})
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix(value = File.CLASS_ID)
@Metaclass(id = File.CLASS_ID, withCase = false, title = {
        @LStr("Файл"), @LStr(lang = "en", value = "File")
},
        attributes = {@Attribute(code = "content", type = "fileContent",
                title = {
                        @LStr("Содержимое файла"), @LStr(lang = "en", value = "File content")
                },
                editable = true, required = RequireType.SYSTEM_REQUIRED,
                editPresentation = "fileUpload", showPresentation = "fileDownload",
                accessor = "emptyAccessor", props = @Prop(name = "multi", value = "false"))})
@Groups({
        // Of the attribute codes in these groups, title, description, fileSize, creationDate and
        // author are fields of this class, while content is the attribute declared only in
        // @Metaclass with emptyAccessor and no backing field.
        @Group(title = {
                @LStr("Системные атрибуты"), @LStr(lang = "en", value = "System attributes")
        },
                code = "system", attrs = {"title", "description", "fileSize", "creationDate", "author"}),
        @Group(title = {@LStr("Форма добавления"), @LStr(lang = "en", value = "Add form")}, code = "addForm",
                attrs = {"content", "description"})
})
public class File extends AbstractSystemObject implements IHasAuthor, IHasSourceTemporary, ITitled, HasDescription,
        IHasCreationDate
{
    // The same value is the UUID prefix, the metaclass id and the result of both getUUIDPrefix and
    // getPrefixLoaderUUIDPrefix, so changing it changes all of them together.
    public static final String CLASS_ID = "file";

    /**
     * Возвращает префикс UUID для этого DTO
     */
    public static String getUUIDPrefix()
    {
        // Static form of getPrefixLoaderUUIDPrefix, usable before any File instance exists.
        return CLASS_ID;
    }

    /**
     * Имя файла
     */
    @Column(name = "title")
    @Attribute(editable = false,
            required = RequireType.SYSTEM_REQUIRED,
            title = {
                    @LStr("Имя файла"), @LStr(lang = "en", value = "File name")
            },
            example = @LStr("fx.log"),
                    type = "string")
    private String title;
   
    /**
     * Описание
     */
    @Column(name = "description")
    @Type(type = "ru.weldalix.common.server.hibernate.TextUserType")
    @Attribute(editable = true,
            title = {
                    @LStr("Описание"), @LStr(lang = "en", value = "Description")
            },
            example = {
                    @LStr("Лог приложения с момента запуска"), @LStr(lang = "en", value = "Application log from the start")
            },
                    type = "text")
    private String description;
    
    /**
     * Дата создания 
     */
    @Column(name = "creation_date", nullable = false)
    @Attribute(editable = false, required = RequireType.SYSTEM_REQUIRED, title = {
            @LStr("Дата создания"), @LStr(lang = "en", value = "Creation date")
    },
            example = @LStr("2010-09-01 15:05:37"))
    private Date creationDate = new Date();

    /**
     * Дата необходимости удаления
     */
    @Column(name = "clear_date")
    private Date clearDate;

    /**
     * Автор
     */
    @ManyToOne(targetEntity = Employee.class, fetch = FetchType.LAZY)
    @Attribute(editable = false, title = {
            @LStr("Автор"), @LStr(lang = "en", value = "Author")
    })
    @Index(name = "idx_file_author")
    private Employee author;

    /**
     * Размер файла
     */
    @Column(name = "file_size")
    @Attribute(editable = false,
            required = RequireType.SYSTEM_REQUIRED,
            title = {
                    @LStr("Размер"), @LStr(lang = "en", value = "Size (bytes)")
            },
            example = @LStr("13 B"),
                    type = "integer")
    private long fileSize;
    
    /**
     * Mime type
     */
    @Column(name = "mime_type")
    @Attribute(editable = false,
            required = RequireType.SYSTEM_REQUIRED,
            title = {
                    @LStr("Mime type"), @LStr(lang = "en", value = "Mime type")
            },
            example = @LStr("text/plain"),
                    type = "string")
    private String mimeType;
    
    /**
     * uuid связанного объекта
     */
    @Column(name = "source_uuid", nullable = true)                                    
    @Index(name = "idx_file_source")
    @Attribute(editable = false,
            required = RequireType.SYSTEM_REQUIRED,
            title = {
                    @LStr("UUID связанного объекта"), @LStr(lang = "en", value = "UUID of related object")
            },
            example = @LStr("ou$6758"),
            type = "uuid")
    @Dependencies(@Dependence(operationId = "delete", action = DeleteAction.class))
    private String source;
    
    /**
     * тип связи файла и сущности
     */
    @Column(name = "relation")
    @Attribute(editable = false,
            title = {
                    @LStr("Код связи"), @LStr(lang = "en", value = "Code of relation")
            },
            example = @LStr("default"),
                    type = "string")
    @Index(name = "idx_file_relation")
    private String relation;
    
    /**
     * Временность файла
     */
    @Column(name = "temporary")
    @Attribute(editable = false,
            title = {
                    @LStr("Признак временного файла"), @LStr(lang = "en", value = "Temporary file flag")
            },
            example = @LStr("true"),
                    type = "bool",
                    accessor = "temporaryAccessor")
    private Boolean temporary;
    
    /**
     * Изображение из RTF-атрибута
     */
    @Column(name = "imgFromRTF")
    @Attribute(editable = false,
            title = {
                    @LStr("Изображение из RTF-атрибута"), @LStr(lang = "en", value = "Image from RTF")
            },
            example = @LStr("true"),
                    type = "bool")
    private Boolean imgFromRTF;

    /**
     * Код класса связанного объекта
     */
    @Column(name = "sourceFqn")
    @Attribute(title = {
            @LStr("Тип связанного объекта"), @LStr(lang = "en", value = "Related object type")
    },
            example = @LStr("true"),
                    type = "unknown",
                    showPresentation = "unknownView", editPresentation = "unknownEdit", accessor = "sourceFqnAccessor")
    private ClassFqn sourceFqn;
    
    /**
     * Признак системного файла
     */
    @Column(name = "system")
    private Boolean system = false;
    
    /**
     * Признак того, что файл хранится сжатым
     */
    @Column(name = "compressed")
    private Boolean compressed;
    
    /**
     * Признак доступности файла только автору
     */
    @Column(name = "authorOnly")
    @Attribute(editable = false,
            title = {
                    @LStr("Доступен только автору"), @LStr(lang = "en", value = "Author only")
            },
            example = @LStr("false"),
                    type = "bool")
    private Boolean authorOnly;
    
    /**
     * Хранилище
     */
    @CheckForNull
    @Column(name = "storage")
    private String storage;

    /**
     * Хэш файла
     */
    @ManyToOne(targetEntity = FileHash.class)
    private FileHash hash;
    
    // The author is a lazily fetched many-to-one link, so the returned Employee may be a Hibernate
    // proxy that loads on first use, or null if never set.
    @Override
    public Employee getAuthor()
    {
        return author;
    }

    // No default is assigned, so this is null until setClearDate is called.
    public Date getClearDate()
    {
        return clearDate;
    }

    // Starts as the time this object was constructed, because the field is initialised with new
    // Date(); the column is declared not null.
    @Override
    public Date getCreationDate()
    {
        return creationDate;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    // Primitive long, so an unset size reads as 0; the attribute's English title gives the unit as
    // bytes.
    public long getFileSize()
    {
        return fileSize;
    }

    // Null until a hash is set; several File rows can point to the same FileHash through this
    // many-to-one link.
    public FileHash getHash()
    {
        return hash;
    }
    
    // Resolves the id under which content is kept: with a linked hash its id wins, otherwise the
    // file's own id is used. Example: a file with id 42 linked to a hash with id 7 yields 7, and
    // without a hash it yields 42, so files sharing one hash resolve to one storage id.
    public long getIdForStorage()
    {
        return getHash() != null ? getHash().getId() : getId();
    }

    // Returns a fixed constant whatever the instance holds; the metaclass is declared with
    // withCase = false.
    @Override
    public ClassFqn getMetaClass()
    {
        return Constants.File.FQN;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    // Returns CLASS_ID, the same prefix as the static getUUIDPrefix.
    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return CLASS_ID;
    }

    // Null when no relation code was set; the value is indexed on its own and together with
    // source.
    public String getRelation()
    {
        return relation;
    }

    // UUID of the object this file is attached to; the field carries a dependence on the delete
    // operation handled by DeleteAction.
    @Override
    public String getSource()
    {
        return source;
    }

    // Null when the related object's class was not recorded; the metainfo attribute reads it
    // through sourceFqnAccessor.
    @Override
    @CheckForNull
    public ClassFqn getSourceFqn()
    {
        return sourceFqn;
    }
    
    // Null when no storage name is stored; FileContentStorage.getStorage accepts such a null name.
    @CheckForNull
    public String getStorage()
    {
        return storage;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    // Null in the column counts as false, so the boxed result is never null.
    public Boolean isAuthorOnly()
    {
        return Boolean.TRUE.equals(authorOnly);
    }

    // Same null-as-false rule: a file whose compressed column was never written reads as not
    // compressed.
    public Boolean isCompressed()
    {
        return Boolean.TRUE.equals(compressed);
    }

    // Null-as-false, like the other Boolean flags.
    public Boolean isImgFromRTF()
    {
        return Boolean.TRUE.equals(imgFromRTF);
    }

    // Unlike the other flags this returns a primitive; the field starts as false rather than null.
    public boolean isSystem()
    {
        return Boolean.TRUE.equals(system);
    }

    // Null-as-false; the metainfo attribute reads this flag through temporaryAccessor.
    @Override
    public Boolean isTemporary()
    {
        return Boolean.TRUE.equals(temporary);
    }

    // Replaces the lazy author link; passing null clears it.
    @Override
    public void setAuthor(Employee author)
    {
        this.author = author;
    }

    // Accepts null, which isAuthorOnly then reports as false.
    public void setAuthorOnly(Boolean authorOnly)
    {
        this.authorOnly = authorOnly;
    }

    // Null clears the date; no check is made against creationDate.
    public void setClearDate(Date clearDate)
    {
        this.clearDate = clearDate;
    }

    // Stores the flag only; the stored content is not touched here.
    public void setCompressed(Boolean compressed)
    {
        this.compressed = compressed;
    }

    // Overwrites the construction-time default; the column is declared not null, so keep a value
    // set.
    public void setCreationDate(Date creationDate)
    {
        this.creationDate = creationDate;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    // No range check is applied, so any long, negative included, is stored as given.
    public void setFileSize(long fileSize)
    {
        this.fileSize = fileSize;
    }

    // Linking or unlinking a hash changes what getIdForStorage returns for this file.
    public void setHash(FileHash hash)
    {
        this.hash = hash;
    }

    public void setImgFromRTF(Boolean imgFromRTF)
    {
        this.imgFromRTF = imgFromRTF;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    // The parameter name differs from the field, but the value goes into relation.
    public void setRelation(String parentRelation)
    {
        this.relation = parentRelation;
    }

    @Override
    public void setSource(String source)
    {
        // Only the UUID string is stored; sourceFqn is kept separately and must be set through
        // setSourceFqn.
        this.source = source;
    }

    @Override
    public void setSourceFqn(ClassFqn sourceFqn)
    {
        this.sourceFqn = sourceFqn;
    }
    
    // Null is allowed and is read back as null by getStorage.
    public void setStorage(@Nullable String storage)
    {
        this.storage = storage;
    }

    // Takes a primitive, so this setter can never put null into the column.
    public void setSystem(boolean value)
    {
        system = value;
    }

    // Null is accepted and is read back by isTemporary as false.
    @Override
    public void setTemporary(Boolean temporary)
    {
        this.temporary = temporary;
    }

    // No length or null check is made here.
    public void setTitle(String title)
    {
        this.title = title;
    }
}
