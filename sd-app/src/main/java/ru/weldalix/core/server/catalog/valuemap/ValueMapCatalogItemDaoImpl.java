/*
 * Looks up correspondence-table catalog items through criteria queries built on the inherited
 * catalog DAO, and each query returns every match without paging. Queries on linked metaclasses
 * test both the single linkedClass column and the linkedClasses element collection, so items set
 * up either way are found. The row-value search limits the outer query to ids produced by a
 * distinct subquery over each item's rows and their map entries.
 */
package ru.weldalix.core.server.catalog.valuemap;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.catalog.CatalogItemDaoImpl;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.hquery.criterion.ContainsAnyCriterion;
import ru.weldalix.core.server.hquery.criterion.LikeCriterion;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Prototype scope gives each injection point its own DAO instance.
 */
@Component
@Scope("prototype")
public class ValueMapCatalogItemDaoImpl extends CatalogItemDaoImpl<ValueMapCatalogItemImpl> implements ValueMapCatalogItemDao<ValueMapCatalogItemImpl>
{

    public ValueMapCatalogItemDaoImpl()
    {
        super(ValueMapCatalogItemImpl.CLASS_ID);
    }

    /**
     * Lets a subclass reuse these queries under another class id.
     */
    protected ValueMapCatalogItemDaoImpl(String classId)
    {
        super(classId);
    }

    @Override
    public List<ValueMapCatalogItemImpl> getByLinkedClass(ClassFqn fqn)
    {
        HCriteria cr = createCriteria();

        // The single-value column is compared with the ClassFqn itself, while the collection is
        // matched by the fqn's string form; an item matches when either holds.
        HCriterion oldLinkedClass = HRestrictions.eq(cr.getProperty("linkedClass"), fqn);
        HCriterion newLinkedClasses = HRestrictions.contains(cr.getProperty("linkedClasses"), fqn.toString());

        cr.add(HRestrictions.or(oldLinkedClass, newLinkedClasses));
        // Offset 0 with NO_LIMIT returns the full result set.
        return list(cr, 0, DtoCriteria.NO_LIMIT);
    }

    @Override
    public List<ValueMapCatalogItemImpl> getByLinkedClassTypeRemoved(ClassFqn linkedClassFqn, String type, @Nullable Boolean removed)
    {
        HCriteria cr = createCriteria();

        HCriterion oldLinkedClass = HRestrictions.eq(cr.getProperty("linkedClass"), linkedClassFqn);
        HCriterion newLinkedClasses = HRestrictions.contains(cr.getProperty("linkedClasses"), linkedClassFqn.toString());

        cr.add(HRestrictions.or(oldLinkedClass, newLinkedClasses));
        cr.add(HRestrictions.eq(cr.getProperty("type"), type));

        // A null removed flag leaves removal state unfiltered, so both removed and active items
        // come back.
        if(removed != null)
        {
            cr.add(HRestrictions.eq(cr.getProperty("removed"), removed));
        }

        return list(cr, 0, DtoCriteria.NO_LIMIT);
    }

    @Override
    public List<ValueMapCatalogItemImpl> getByTargetTypes(ClassFqn typesFqn)
    {
        HCriteria cr = createCriteria();

        // Unlike getByLinkedClass, only the collection is checked here, so an item that has only
        // the single linkedClass column set is not found.
        HCriterion linkedClasses = HRestrictions.contains(cr.getProperty("linkedClasses"), typesFqn.toString());

        cr.add(linkedClasses);
        return list(cr, 0, DtoCriteria.NO_LIMIT);
    }

    @Override
    public List<ValueMapCatalogItemImpl> listByType(String type)
    {
        HCriteria cr = createCriteria();
        cr.add(HRestrictions.eq(cr.getProperty("type"), type));
        return list(cr, 0, DtoCriteria.NO_LIMIT);
    }

    @Override
    public List<ValueMapCatalogItemImpl> searchByAttrCodeAndMetaClasses(List<ClassFqn> listFqn, String attrCode)
    {
        // An empty list returns at once, before any query is built.
        if(listFqn.isEmpty())
            return Collections.emptyList();

        HCriteria cr = createCriteria();
        cr.add(new ContainsAnyCriterion(cr.getProperty("linkedClasses"), listFqn));
        HCriteria attrs = cr.addInnerJoin("attrs");
        cr.add(HRestrictions.eq(attrs.getProperty("code"), attrCode));
        return list(cr, 0, DtoCriteria.NO_LIMIT);
    }

    @Override
    public List<ValueMapCatalogItemImpl> searchByRowValue(String value, @Nullable Boolean isTarget)
    {
        HCriteria cr = createCriteria();
        // subquery selecting ids of items whose rows contain the value
        HCriteria subCr = HHelper.createOverCriteria(cr);
        // The subquery selects item ids from its own source and joins each item's rows and then
        // their map entries, so the value filter below applies to single map values.
        subCr = subCr.addSource(ValueMapCatalogItemImpl.class.getName());
        subCr.addColumn(subCr.getProperty("id").toString());
        subCr = subCr.addInnerJoin("_rowSet");
        subCr = subCr.addInnerJoin("map");
        // On Oracle the value column is compared with a CLOB equality; other databases try the
        // four LIKE patterns instead.
        if(DDLTool.isOracle())
        {
            subCr.add(HRestrictions.clobEq(subCr.getProperty("value"), value));
        }
        else
        {
            // Besides the bare value, the patterns attach a comma after it, before it and on both
            // sides, so a value stored as one part of a comma-separated list can also match.
            subCr.add(HRestrictions.or(HRestrictions.like(subCr.getProperty("value"), value, LikeCriterion.MATCH_MODE_NONE), 
                HRestrictions.like(subCr.getProperty("value"), value + ",", LikeCriterion.MATCH_MODE_END),
                HRestrictions.like(subCr.getProperty("value"), "," + value, LikeCriterion.MATCH_MODE_BEGIN),
                HRestrictions.like(subCr.getProperty("value"), "," + value + ",", LikeCriterion.MATCH_MODE_BOTH)));
        }
        // With isTarget given, only map entries whose attribute reference has that target flag
        // count; null searches source and target entries alike.
        if(isTarget != null)
        {
            subCr = subCr.addInnerJoin("attr");
            subCr.add(HRestrictions.eq(subCr.getProperty("target"), isTarget));
        }
        // One item has many rows and map entries, so distinct keeps each id once in the subquery.
        subCr.setPredicate("distinct");
        cr.add(HRestrictions.inSubquery(subCr, cr.getProperty("id")));
        return list(cr, 0, DtoCriteria.NO_LIMIT);
    }
}
