/*
 * Maps folder items to tbl_folder, where each row carries a case identifier in case_id. Hibernate
 * picks the entity type from that column through the discriminator formula. The unique key covers
 * code together with case_id, so one code may repeat across cases. The metaclass is derived from
 * CLASS_ID and the stored case, then cached in a transient field that setMetaCaseId clears and
 * setMetaClass overwrites. Flex properties live in a transient in-memory map, and description is a
 * persisted text attribute shown in the display group.
 */
package ru.weldalix.core.server.catalog;

import javax.persistence.Column;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.DiscriminatorFormula;
import org.hibernate.annotations.Tuplizer;
import org.hibernate.annotations.Type;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.HasCase;
import ru.weldalix.core.server.flex.HasFlexes;
import ru.weldalix.core.server.flex.spi.FlexPojoEntityTuplizer;
import ru.weldalix.core.server.objectloader.UUIDPrefix;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.annotations.Catalog;
import ru.weldalix.metainfo.server.annotations.Group;
import ru.weldalix.metainfo.server.annotations.Groups;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.server.annotations.RequireType;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Тип справочника "Каталоги бизнес-объектов".
 */
@javax.persistence.Entity
@BatchSize(size = 100)
@Table(name = "tbl_folder", uniqueConstraints = @UniqueConstraint(name = "tbl_folder_code_case_key", columnNames = {"code",
        "case_id"}))
@org.hibernate.annotations.Table(appliesTo = "tbl_folder", indexes = @org.hibernate.annotations.Index(name = "idx_folder_parent", columnNames = {"parent"}))
@javax.persistence.Cacheable
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@DiscriminatorFormula("case_id")
@Tuplizer(impl = FlexPojoEntityTuplizer.class)
@UUIDPrefix(FolderCatalogItem.CLASS_ID)
@Metaclass(id = FolderCatalogItem.CLASS_ID, title = {@LStr("Папка"), @LStr(lang = "en", value = "Folder")},
        withCase = true)
@Catalog(code = FolderCatalogItem.CLASS_ID,
    title = {@LStr("Каталоги"), @LStr(lang = "en", value = "Directories")},
        description = {@LStr("Содержит каталоги бизнес объектов."),
                @LStr(lang = "en", value = "Contains directories of business objects.")},
        flat = false, withFolders = true)
@Groups(@Group(code = "display", attrs = {"title", "code", "description"}))
public class FolderCatalogItem extends CatalogItem<FolderCatalogItem> implements HasCase, HasFlexes
{
    /**
     * Идентификатор класса в иерархии.
     */
    public static final String CLASS_ID = "folder";

    /**
     * Возвращает префикс UUID объекта модели данных для последующей вставки в {@link UUID}.
     */
    public static String getUUIDPrefix()
    {
        // Static prefix equal to CLASS_ID, the same value used in @UUIDPrefix.
        return CLASS_ID;
    }

    /**
     * Идентификатор подтипа для пользовательских свойств папки.
     */
    @Column(name = "case_id", nullable = false)
    String metaCaseId;

    /**
     * fqn для этой папки.
     */
    @Transient
    private ClassFqn fqn;

    /**
     * Описание.
     */
    @Column(name = "description")
    @Type(type = "ru.weldalix.common.server.hibernate.TextUserType")
    @Attribute(code = "description",
        title = {@LStr("Описание"), @LStr(lang = "en", value = "Description")},
            example = {@LStr("Команды поддержки"), @LStr(lang = "en", value = "Support teams")})
    private String description;

    /**
     * Флекс свойства данного объекта.
     */
    @Transient
    IProperties flexes = new MapProperties();

    /**
     * Возвращает описание.
     *
     * @return Описание
     */
    public String getDescription()
    {
        return this.description;
    }

    /** {@inheritDoc} */
    @Override
    public IProperties getFlexes()
    {
        // Returns the live map rather than a copy, so a caller's changes apply to this object; the
        // field is @Transient and has no column.
        return flexes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Attribute(
            title = {@LStr("Тип объекта"), @LStr(lang = "en", value = "Object type")},
            example = @LStr("Запрос"),
            required = RequireType.SYSTEM_REQUIRED,
            editable = false, accessor = "metaclassAccessor")
    public ClassFqn getMetaClass()
    {
        // Builds the FQN lazily on the first call and reuses it until setMetaCaseId resets it. For
        // example, with metaCaseId "x" the result is ClassFqn.parse("folder", "x").
        if (null == fqn) {
            fqn = ClassFqn.parse(CLASS_ID, metaCaseId);
        }
        return fqn;
    }

    /** {@inheritDoc} */
    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        // The prefix depends only on CLASS_ID, not on the case, so folders of every case share it.
        return CLASS_ID;
    }

    /**
     * Устанавливает описание.
     *
     * @param description Описание
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Устанавливает значение идентификатора типа.
     *
     * @param metaCaseID Значение для установки.
     */
    public void setMetaCaseId(String metaCaseID)
    {
        // Clearing fqn after the case changes makes the next getMetaClass rebuild it from the new
        // case instead of returning the old one.
        this.metaCaseId = metaCaseID;
        this.fqn = null;
    }

    // Keeps fqn and metaCaseId consistent in the other direction: the given FQN is cached as is,
    // and its case becomes the stored case_id. A null argument fails with NullPointerException at
    // getCase.
    @Override
    public void setMetaClass(ClassFqn fqn)
    {
        this.fqn = fqn;
        this.metaCaseId = fqn.getCase();
    }
}
