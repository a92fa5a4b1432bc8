/*
 * Maps a department to the tbl_ou table as a Hibernate entity and describes its attributes to the
 * metainfo layer through annotations. Each department links to an optional head employee and to a
 * parent department, so departments form a tree. It also holds a set of agreements, a set of
 * catalog folders and an optional number. Subtypes are told apart by the case_id column through
 * the discriminator formula, and the base type uses "-". The accessors are plain reads and writes
 * of these fields, and getParent goes through getParent_2.
 */
package ru.weldalix.core.server.bo.ou;

import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.DiscriminatorFormula;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Tuplizer;

import ru.weldalix.core.server.bo.AbstractCasedBO;
import ru.weldalix.core.server.bo.agreement.Agreement;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.catalog.FolderCatalogItem;
import ru.weldalix.core.server.dependencies.ClearAttrAction;
import ru.weldalix.core.server.dependencies.DeleteAction;
import ru.weldalix.core.server.dependencies.SetRemovedAction;
import ru.weldalix.core.server.flex.spi.FlexPojoEntityTuplizer;
import ru.weldalix.core.server.objectloader.UUIDPrefix;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.annotations.Dependence;
import ru.weldalix.metainfo.server.annotations.Dependencies;
import ru.weldalix.metainfo.server.annotations.Example;
import ru.weldalix.metainfo.server.annotations.GenerationRule;
import ru.weldalix.metainfo.server.annotations.GenerationRules;
import ru.weldalix.metainfo.server.annotations.Group;
import ru.weldalix.metainfo.server.annotations.Groups;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.server.annotations.NullParentRelation;
import ru.weldalix.metainfo.server.annotations.Prop;
import ru.weldalix.metainfo.server.annotations.RequireType;

/**
 * Сущность для работы с отделами сотрудников.
 *
 */
@Entity
@BatchSize(size = 100)
@Table(name = "tbl_ou")
@Tuplizer(impl = FlexPojoEntityTuplizer.class)
@org.hibernate.annotations.Table(appliesTo = "tbl_ou", indexes = {
        @Index(name = "idx_ou_author", columnNames = "author_id"),
        @Index(name = "idx_ou_case", columnNames = "case_id"),
        @Index(name = "idx_ou_t_id", columnNames = {
                "title", "id"
        })
})
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix("ou")
@Metaclass(id = OU.CLASS_ID, title = {
        @LStr("Отдел"), @LStr(lang = "en", value = "Department")
}, attributes = {
        @Attribute(
                code = "ouSecGroups",
                editable = false,
                systemEditable = true,
                type = "secGroups",
                title = {
                        @LStr("Группы пользователей отдела"), @LStr(lang = "en", value = "Department user groups")
                },
                example = {
                        @LStr("Оператор"), @LStr(lang = "en", value = "Operator")
                },
                showPresentation = "secGroupsView",
                editPresentation = "secGroupsEdit",
                accessor = "ouSecGroupsAccessor"
        ),
        @Attribute(
                code = "title",
                title = {
                        @LStr("Название"), @LStr(lang = "en", value = "Title")
                },
                searchableForLicensed = true,
                searchAnalizer = "ftsRussianAnalyzer"
        )
                      }, examples = {
        @Example(attribute = "title", value = {
                @LStr("Отдел продаж"), @LStr(lang = "en", value = "Sales department")
        }),
        @Example(attribute = "metaClass", value = {
                @LStr("Офис"), @LStr(lang = "en", value = "Office")
        })
})
@DiscriminatorFormula("case_id")
@DiscriminatorValue("-")
@Groups(@Group(code = "system", attrs = {"title", "metaClass", "parent", "head"}))
@GenerationRules(@GenerationRule(attribute = "title", value = ""))
public class OU extends AbstractCasedBO implements IOU<OU>
{
    // Must match the UUIDPrefix annotation and the prefix getters, which repeat "ou" literally.
    public static final String CLASS_ID = "ou";
    // Fetched lazily, so the first read of this field may query the database. The field may be
    // null, since no required flag is set on the attribute.
    @ManyToOne(targetEntity = Employee.class, fetch = FetchType.LAZY)
    @Attribute(
            title = {
                    @LStr("Руководитель отдела"), @LStr(lang = "en", value = "Head of department")
            },
            example = {
                    @LStr("Сидоров Петр Иванович"), @LStr(lang = "en", value = "Harry Thompson")
            },
            editable = true,
            searchableForLicensed = true,
            accessor = "permissionFirstEditOperationReflectionAccessor",
            searchAnalizer = "ftsNoMorphNoStrictAnalyzer"
    )
    @Dependencies({
            // Deleting or removing the head employee only clears this link; the department stays.
            @Dependence(operationId = "delete", action = ClearAttrAction.class),
            @Dependence(operationId = "remove", action = ClearAttrAction.class)
    })
    @Index(name = "idx_ou_head")
    private Employee head;

    // A self-reference that builds the department tree, where a null value marks a top-level
    // department. The metadata marks it as not editable, yet setParent below assigns it with no
    // checks of its own.
    @ManyToOne(targetEntity = OU.class, fetch = FetchType.LAZY)
    @Attribute(
            title = {
                    @LStr("Родитель"), @LStr(lang = "en", value = "Parent")
            },
            editable = false,
            searchableForLicensed = true,
            searchAnalizer = "ftsNoAnalyzer"
    )
    @Dependencies({
            // Deleting the parent deletes this department too, while removing the parent marks it
            // removed, so the whole subtree follows.
            @Dependence(operationId = "delete", action = DeleteAction.class),
            @Dependence(operationId = "remove", action = SetRemovedAction.class)
    })
    @NullParentRelation
    @Index(name = "idx_ou_parent")
    private OU parent;

    // Only persist and merge cascade, so deleting a department never deletes the agreements
    // themselves.
    @ManyToMany(targetEntity = Agreement.class, cascade = {
            CascadeType.PERSIST, CascadeType.MERGE
    }, fetch = FetchType.LAZY)
    @JoinTable(name = "tbl_ou_recipientagreements", joinColumns = @JoinColumn(name = "ou_id"))
    @BatchSize(size = 100)
    @Attribute(
            title = {
                    @LStr("Соглашения"), @LStr(lang = "en", value = "SLA's")
            },
            example = @LStr("1292, 12421a"),
            type = "boLinks",
            code = "recipientAgreements"
    )
    @Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
    @Dependencies({@Dependence(operationId = "delete", action = ClearAttrAction.class)})
    private Set<Agreement> recipientAgreements = new HashSet<Agreement>();
    
    // Starts as an empty set, so a new department returns a non-null set from getFolders until
    // setFolders replaces it. Unlike recipientAgreements, it has no collection-level @BatchSize
    // and no dependence entries.
    @ManyToMany(targetEntity = FolderCatalogItem.class, cascade = {
            CascadeType.PERSIST, CascadeType.MERGE
    }, fetch = FetchType.LAZY)
    @JoinTable(name = "tbl_ou_folders", joinColumns = @JoinColumn(name = "ou_id"))
    @Attribute(
            title = {
                    @LStr("Папки"), @LStr(lang = "en", value = "Folders")
            },
            example = {
                    @LStr("Отделы сотрудников\\, обслуживающих инфраструктуру"),
                    @LStr(lang = "en", value = "Service departments")
            },
            props = {
                    @Prop(name = "metaClassFqn", value = "folder$ou")
            },
            type = "catalogItemSet"
    )
    @Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
    private Set<FolderCatalogItem> folders = Sets.newHashSet();

    // Not unique at either the column or the attribute level, so two departments may share a
    // number.
    @Column(name = "num_", unique = false)
    @Attribute(
            editable = true,
            required = RequireType.NONE,
            unique = false,
            searchableForLicensed = true,
            searchAnalizer = "ftsNoAnalyzer",
            searchBoost = 2.0f,
            title = {
                    @LStr("Номер"), @LStr(lang = "en", value = "Number")
            },
            example = @LStr("12345")
    )
    @GenerationRule("")
    private Long number;

    /**
     * Returns information system UUID prefix.
     *
     * @return information system UUID prefix
     */
    public static String getUUIDPrefix()
    {
        // Static, so callers can get the prefix without an instance. getPrefixLoaderUUIDPrefix
        // returns the same literal for instance callers.
        return "ou";
    }

    /** {@inheritDoc} */
    @Override
    public Set<FolderCatalogItem> getFolders()
    {
        // Returns the mapped set itself rather than a copy. Adding to it or removing from it
        // changes the tbl_ou_folders rows written on the next flush.
        return folders;
    }

    /** {@inheritDoc} */
    @Override
    public Employee getHead()
    {
        // Returns null when no head is set; otherwise it may return a lazy proxy that loads the
        // employee when it is first used.
        return head;
    }

    /** {@inheritDoc} */
    @Override
    public String getMetaClassId()
    {
        // Returns the constant rather than anything derived from case_id. A subtype stored under
        // another case value still reports "ou" here unless it overrides this method.
        return CLASS_ID;
    }

    /**
     * {@inheritDoc}
     *
     * @see ISOU#getNumber()
     */
    @Override
    public Long getNumber()
    {
        // A boxed Long, so a department with no number returns null, which stays distinct from
        // zero.
        return number;
    }

    // Typed access to the parent; getParent() returns the same value.
    public OU getParent_2()
    {
        // Reads the field directly. getParent calls this method, so an override here changes both
        // getters.
        return parent;
    }

    /** {@inheritDoc} */
    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        // The instance counterpart of getUUIDPrefix, returning the same "ou" literal.
        return "ou";
    }

    /** {@inheritDoc} */
    @Override
    public Set<Agreement> getRecipientAgreements()
    {
        // Returns the live mapped set. Because persist cascades, a new agreement added here is
        // saved together with this department.
        return recipientAgreements;
    }

    // Replaces the collection reference instead of copying, so later changes to the caller's set
    // show here.
    public void setFolders(Set<FolderCatalogItem> folders)
    {
        // Accepts null as well. After that, getFolders returns null instead of an empty set.
        this.folders = folders;
    }

    public void setHead(Employee head)
    {
        // Plain assignment, where null leaves the department without a head. The change is written
        // when the session flushes.
        this.head = head;
    }

    /**
     * {@inheritDoc}
     *
     * @see ISOU#setNumber(Long)
     */
    @Override
    public void setNumber(Long number)
    {
        // Null clears the number, and no range or uniqueness check happens here.
        this.number = number;
    }

    @Override
    public void setParent(OU parent)
    {
        // Direct assignment, where null makes this department top-level. The new parent is what
        // the delete and remove dependences on the field follow.
        this.parent = parent;
    }

    public void setRecipientAgreements(Set<Agreement> recipientContracts)
    {
        // Stores the caller's set itself, whose parameter name differs from the field's. On flush,
        // the tbl_ou_recipientagreements rows follow that set's contents, and a null argument
        // makes getRecipientAgreements return null.
        this.recipientAgreements = recipientContracts;
    }

    /** {@inheritDoc} */
    @Override
    public OU getParent()
    {
        // Delegates instead of reading the field, so an override of getParent_2 also changes what
        // the interface getter returns.
        return this.getParent_2();
    }
}
