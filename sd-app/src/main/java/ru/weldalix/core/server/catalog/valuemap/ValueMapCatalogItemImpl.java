/*
 * Persists a correspondence-table catalog item: its type, description, default value, linked
 * metaclasses, an ordered list of attribute references and an unordered set of rows, stored in
 * tbl_valuemap and its child tables. Linked metaclasses are held twice, as the single linkedClass
 * column and the linkedClasses collection. getLinkedClasses falls back to the single column when
 * the collection is null or empty, and both setters update the column as well. Source and target
 * attribute codes are not stored but derived from the attribute references by their target flag.
 */
package ru.weldalix.core.server.catalog.valuemap;

import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OrderColumn;
import javax.persistence.Table;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.DiscriminatorFormula;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Tuplizer;
import org.hibernate.annotations.Type;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.catalog.CatalogItem;
import ru.weldalix.core.server.flex.spi.FlexPojoEntityTuplizer;
import ru.weldalix.core.server.objectloader.UUIDPrefix;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.annotations.Catalog;
import ru.weldalix.metainfo.server.annotations.Group;
import ru.weldalix.metainfo.server.annotations.Groups;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.server.annotations.Prop;
import ru.weldalix.metainfo.server.annotations.RequireType;
import ru.weldalix.metainfo.server.utils.ValueMapServerUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Mapped as a cacheable entity with a transactional second-level cache and batch fetching of 100,
 * and the parent column is indexed.
 */
@Entity
@BatchSize(size=100)
@Table(name = "tbl_valuemap")
@Cacheable
@org.hibernate.annotations.Table(appliesTo = "tbl_valuemap", indexes = { @Index(name = "idx_valuemap_parent", columnNames = "parent") })
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix(ValueMapCatalogItemImpl.CLASS_ID)
@DiscriminatorValue("-")
@DiscriminatorFormula("'.'")
@Tuplizer(impl = FlexPojoEntityTuplizer.class)
@Metaclass(id = ValueMapCatalogItemImpl.CLASS_ID, withCase = false, title = {
        @LStr("Элемент справочника 'Таблицы соответствий'"),
        @LStr(lang = "en", value = "'Correspondence tables' catalog item")})
@Catalog(flat = true, withFolders = true, code = ValueMapCatalogItemImpl.CLASS_ID, title = {
        @LStr("Таблицы соответствий"),
        @LStr(lang = "en", value = "Correspondence tables")}, description = {
                @LStr("Содержит таблицы, в которых значения одних атрибутов определяются значениями других атрибутов."),
        @LStr(lang = "en", value = "Contains tables in which values of some attributes are defined by the values of other attributes.")})
@Groups({@Group(code = "display", attrs = {"title", "code", "description", "targetAttrs", "sourceAttrs"})})
public class ValueMapCatalogItemImpl extends CatalogItem<ValueMapCatalogItemImpl> implements ValueMapCatalogItem<ValueMapCatalogItemImpl>, Serializable
{
    private static final long serialVersionUID = -4423816873468718125L;
    // Serves as metaclass id, catalog code and UUID prefix through the annotations and both prefix
    // getters.
    public static final String CLASS_ID = "rulesSettings";

    @Column(name = "description")
    @Type(type = "ru.weldalix.common.server.hibernate.TextUserType")
    @Attribute(editable = true, title = {@LStr("Описание"), @LStr(lang = "en",value = "Description")}, type = "text")
    private String description;

    // The column holds at most 10 characters, and DAO lookups filter on it by exact equality.
    @Column(name = "type", length = 10)
    @Attribute(editable = false, title = {@LStr("Тип"), @LStr(lang = "en",value = "Type")}, type = "text")
    private String type;

    @Column(name = "fqn")
    @Attribute(editable = false, required = RequireType.NONE,
            title = {@LStr("Идентификатор связанного метакласса"),
                    @LStr(lang = "en", value = "Related metaclass identifier")},
            type = "unknown",
            showPresentation = "unknownView", editPresentation = "unknownEdit")
    private ClassFqn linkedClass;

    @Column(name = "defaultObject")
    @Attribute(editable = true, title = {@LStr("Значение по умолчанию"), @LStr(lang = "en",value = "Default value")}, type = "string")
    private String defaultObject;

    // Stored in tbl_valuemap_linkedclasses keyed by valuemap_id; it may be null on items that have
    // only linkedClass set, a case getLinkedClasses handles.
    @ElementCollection
    @BatchSize(size=100)
    @CollectionTable(name = "tbl_valuemap_linkedclasses",joinColumns = @JoinColumn(name = "valuemap_id"))
    @Attribute(editable = false, required = RequireType.NONE,
            title = {@LStr("Идентификаторы связанных метаклассов"),
                    @LStr(lang = "en", value = "Related metaclasses identifiers")},
            type = "unknown",
            showPresentation = "unknownView", editPresentation = "unknownEdit",
            props = @Prop(name = "metaClassId", value = "serviceCall"))
    private Set<ClassFqn> linkedClasses;

    public static String getUUIDPrefix() 
    {
        return CLASS_ID;
    }

    // Строки не упорядочены и сравниваются как объекты: у новых строк еще нет id, как и в наборе,
    // который собирает операция rowSet и который Hibernate загружает из БД
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.LAZY)
    @JoinColumn(name = "vmapitem_id", nullable = false)
    @Attribute(editable = false,
            title = {@LStr("Набор строк таблицы соответствий"), @LStr(lang = "en",value = "Set of rows in correspondence table")},
            type = "unknown",
            showPresentation = "unknownView", editPresentation = "unknownEdit")
    private final Set<ValueMapRow> _rowSet = Sets.newHashSet();

    // The pos order column keeps list order in the database; with cascade and orphanRemoval,
    // saving the item saves its references and removing one from the list deletes it. The field is
    // final, so callers change the list in place through getAttrs.
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.LAZY)
    @JoinColumn(name = "vmapitem_id", nullable = false)
    @OrderColumn(name = "pos")
    private final List<AttrReference> attrs = new ArrayList<AttrReference>();

    // Same value as getLinkedClass: the single linked metaclass.
    @Override
    public ClassFqn getAttributeClass()
    {
        return linkedClass;
    }

    public List<AttrReference> getAttrs()
    {
        return attrs;
    }

    @Override
    public String getDefaultObject()
    {
        return defaultObject;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    public ClassFqn getLinkedClass()
    {
        return linkedClass;
    }

    @Override
    public Set<ClassFqn> getLinkedClasses()
    {
        // The fallback sets are new copies, so adding to them does not change the stored
        // collection; only the last return hands out the live persistent set.
        if(this.linkedClasses == null)
        {
            // если поле linkedClasses не задано, возвращаем сет из linkedClass
            return linkedClass != null ? Sets.newHashSet(linkedClass) : Sets.newHashSet();
        }

        // если linkedClass задан, а linkedClasses пуст, то сет из одного linkedClass
        if(this.linkedClasses.isEmpty() && linkedClass != null)
        {
            // Example: with linkedClasses empty and linkedClass set to X this returns {X}; with
            // linkedClass null the empty stored set itself is returned.
            return Sets.newHashSet(linkedClass);
        }

        return this.linkedClasses;
    }

    // Returns one fixed metaclass constant for every instance instead of a field value.
    @Override
    public ClassFqn getMetaClass()
    {
        return Constants.ValueMapCatalogItem.FQN;
    }

    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return CLASS_ID;
    }

    // Returns the live set, so added rows are saved through the cascade and removed ones are
    // deleted by orphanRemoval.
    @Override
    public Set<ValueMapRow> getRowSet()
    {
        return _rowSet;
    }

    @Override
    @Attribute(editable = false, type = "unknown",
            title = {@LStr("Коды определяющих атрибутов"), @LStr(lang = "en",value = "Codes of defining attributes")})
    public List<String> getSourceAttrs()
    {
        List<String> res = new ArrayList<String>();
        // Iterates attrs in pos order, so the codes keep that order; for example, references a
        // (source), b (target), c (source) give [a, c] here and [b] from getTargetAttrs.
        for(AttrReference attr : attrs)
        {
            if(!attr.isTarget())
            {
                res.add(attr.getCode());
            }
        }
        return res;
    }

    // The complement of getSourceAttrs: each reference lands in exactly one of the two lists.
    @Override
    @Attribute(editable = false, type = "unknown",
            title = {@LStr("Коды определяемых атрибутов"), @LStr(lang = "en",value = "Codes of definable attributes")})
    public List<String> getTargetAttrs()
    {
        List<String> res = new ArrayList<String>();
        for(AttrReference attr : attrs)
        {
            if(attr.isTarget())
            {
                res.add(attr.getCode());
            }
        }
        return res;
    }

    @Override
    public String getType()
    {
        return type;
    }

    public void setDefaultObject(String defaultObject)
    {
        this.defaultObject = defaultObject;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    // Replaces the whole collection with a new one-element set and sets the column, so both forms
    // name the same metaclass afterwards.
    public void setLinkedClass(ClassFqn fqn)
    {
        this.linkedClasses = Sets.newHashSet(fqn);
        this.linkedClass = fqn;
    }

    public void setLinkedClasses(Set<ClassFqn> fqns)
    {
        this.linkedClasses = fqns;

        // fqns must be non-null. With an empty set the collection is cleared but linkedClass keeps
        // its earlier value, which getLinkedClasses then returns as a one-element set.
        if(fqns.isEmpty())
            return;

        // For a non-empty set, the single column is derived from the set by ValueMapServerUtils,
        // which is looked up from the Spring context on each call.
        this.linkedClass = SpringContext.getInstance().getBean(ValueMapServerUtils.class).determineClassFqn(fqns);
    }

    public void setType(String type)
    {
        this.type = type;
    }

}
