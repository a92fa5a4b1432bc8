/*
 * Content of an advanced list, which the constructor gives the advlist presentation code. The
 * getters for features, action columns and the UUID sets create an empty collection on first call.
 * They never return null, and they return the stored collection itself, which callers fill in
 * place. Criteria and mass operations have no such default and may be null. Action columns,
 * criteria and mass operations are transient, so Java serialization drops them, and their getters
 * are marked XmlTransient.
 */
package ru.weldalix.objectlist.client;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlTransient;

import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.extended.columns.action.ExtendedListActionCellContext;

/**
 * Контент расширенного списка. Содержит набор {@link #features}, колонки действий, критерии выборки,
 * массовые операции и наборы включённых и исключённых UUID объектов.
 */
public class CustomList extends ObjectListBase
{
    private static final long serialVersionUID = 3119697900728132741L;
    /** Набор features списка */
    private ArrayList<String> features;
    /** Описания колонок действий списка */
    @CheckForNull
    private transient ArrayList<ExtendedListActionCellContext> actionColumns;
    /**
     * Unlike the collections, this field gets no default, so getCriteria returns null until
     * setCriteria is called.
     */
    private transient DtoCriteria criteria;
    private transient AdvListMassOperationLightContext massOperations;
    private HashSet<String> includedUuids;
    private HashSet<String> excludedUuids;

    /** Конструктор по умолчанию */
    public CustomList()
    {
        // Every new instance starts with the advlist presentation; a later setPresentation call
        // can change it.
        setPresentation(ObjectListBase.PresentationType.ADVLIST.getCode());
    }

    /** Список описаний действий расширенного списка */
    @XmlTransient
    public ArrayList<ExtendedListActionCellContext> getActionColumns()
    {
        // Because setActionColumns accepts null, this check also runs after a reset and puts in a
        // new empty list.
        if (actionColumns == null)
        {
            actionColumns = Lists.newArrayList();
        }
        return actionColumns;
    }

    /** Описание критериев выборки для списка */
    @XmlTransient
    public DtoCriteria getCriteria()
    {
        return criteria;
    }

    /** UUID объектов, исключённых из выборки */
    public Set<String> getExcludedUuids()
    {
        // Stored as a HashSet, so adding the same UUID twice keeps one entry and insertion order
        // is lost.
        if (excludedUuids == null)
        {
            excludedUuids = Sets.newHashSet();
        }
        return excludedUuids;
    }

    /** Набор features списка */
    public List<String> getFeatures()
    {
        // Callers append features to the returned list, which is the field itself.
        if (features == null)
        {
            features = Lists.newArrayList();
        }

        return features;
    }

    /** UUID объектов, включённых в выборку */
    public Set<String> getIncludedUuids()
    {
        if (includedUuids == null)
        {
            includedUuids = Sets.newHashSet();
        }
        return includedUuids;
    }

    /** Легковесное хранилище массовых операций в списке */
    @XmlTransient
    public AdvListMassOperationLightContext getMassOperations()
    {
        // Unlike the collections, this is not created on demand; callers must expect null.
        return massOperations;
    }

    public void setActionColumns(@Nullable ArrayList<ExtendedListActionCellContext> actionColumns)
    {
        this.actionColumns = actionColumns;
    }

    public void setCriteria(DtoCriteria criteria)
    {
        this.criteria = criteria;
    }

    /**
     * The setters take the concrete HashSet and ArrayList types of the fields, while the getters
     * expose Set and List.
     */
    public void setExcludedUuids(HashSet<String> excludedUuids)
    {
        this.excludedUuids = excludedUuids;
    }

    public void setFeatures(ArrayList<String> features)
    {
        this.features = features;
    }

    public void setIncludedUuids(HashSet<String> includedUuids)
    {
        this.includedUuids = includedUuids;
    }

    public void setMassOperations(AdvListMassOperationLightContext massOperations)
    {
        this.massOperations = massOperations;
    }

}
