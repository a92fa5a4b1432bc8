/*
 * Requests the objects that may be chosen either for an attribute (AttributeFqn constructors) or
 * for a whole class (ClassFqn constructors). The server replies with GetDtObjectListResponse. The
 * constructors set the target plus optional permissions, permitted types, sort attribute and, for
 * attributes, filtration properties. Everything else is tuned afterwards through setters that
 * return this, apart from setFilteredByScript. Paging is firstResult plus an optional maxResults,
 * and the value-exclusion flag travels together with a uuid.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.dto.SelectedValueDtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Действие получения возможных значений для класса или атрибута
 */
public class GetPossibleValuesForAttributeAction implements Action<GetDtObjectListResponse>
{
    /**
     * Defaults to false; only setRecalculate changes it.
     */
    private boolean recalculate;
    private AttributeFqn attribute;
    private MapProperties filtrationProperties;
    /**
     * Filled by setPermissions, which passes any Iterable through CollectionUtils.asArrayList so
     * the field holds an ArrayList.
     */
    private @CheckForNull ArrayList<String> permissions;
    /**
     * Filled by setPermittedTypes through CollectionUtils.asHashSet, so the field holds a HashSet.
     */
    private @CheckForNull HashSet<ClassFqn> permittedTypes;
    private ClassFqn fqn;
    private @CheckForNull String attrCodeForSort;
    /**
     * Starts true, unlike the other flags, which start false. setFilteredByScript is the only way
     * to turn it off.
     */
    private boolean filteredByScript = true;
    private @CheckForNull String searchString;
    private boolean attributeValuesExcluded = false;
    private SelectedValueDtObject select;
    private boolean useDirectAndBackFilter = false;
    private String uuid;
    /**
     * firstResult defaults to 0. maxResults stays null until setMaxResults gives it a value, and
     * passing null clears a limit set earlier.
     */
    private int firstResult = 0;
    private Integer maxResults = null;

    public GetPossibleValuesForAttributeAction(AttributeFqn attribute)
    {
        this.attribute = attribute;
    }

    /**
     * Sets the attribute first, then permissions and types through their setters, then the sort
     * code, and last the filtration properties through setFiltrationProperties. The properties are
     * therefore prepared the same way as when set later.
     */
    public GetPossibleValuesForAttributeAction(AttributeFqn attribute, IProperties filtrationProperties,
            @Nullable Iterable<String> permissions, @Nullable Iterable<ClassFqn> permittedTypes,
            String attrCodeForSort)
    {
        this.attribute = attribute;

        setPermissions(permissions);
        setPermittedTypes(permittedTypes);

        this.attrCodeForSort = attrCodeForSort;

        setFiltrationProperties(filtrationProperties);
    }

    public GetPossibleValuesForAttributeAction(ClassFqn fqn)
    {
        this.fqn = fqn;
    }

    /**
     * No filtration properties are set here, so filtrationProperties stays null until
     * setFiltrationProperties is called.
     */
    public GetPossibleValuesForAttributeAction(ClassFqn fqn, @Nullable Iterable<String> permissions,
            @Nullable Iterable<ClassFqn> permittedTypes, @Nullable String attrCodeForSort)
    {
        this.fqn = fqn;

        setPermissions(permissions);
        setPermittedTypes(permittedTypes);

        this.attrCodeForSort = attrCodeForSort;
    }

    /**
     * GWT RPC rebuilds the request through a no-argument constructor. This one leaves attribute,
     * fqn and the collections null.
     */
    protected GetPossibleValuesForAttributeAction()
    {
    }

    /**
     * признак исключения значений для атрибута
     */
    public boolean areAttributeValuesExcluded()
    {
        return attributeValuesExcluded;
    }

    public @CheckForNull String getAttrCodeForSort()
    {
        return attrCodeForSort;
    }

    public AttributeFqn getAttribute()
    {
        return attribute;
    }

    public MapProperties getFiltrationProperties()
    {
        return filtrationProperties;
    }

    public int getFirstResult()
    {
        return firstResult;
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }

    /**
     * May be null; unboxing it into an int without a check throws NullPointerException.
     */
    public Integer getMaxResults()
    {
        return maxResults;
    }

    public @CheckForNull ArrayList<String> getPermissions()
    {
        return permissions;
    }

    public @CheckForNull Set<ClassFqn> getPermittedTypes()
    {
        return permittedTypes;
    }

    public boolean getRecalculate()
    {
        return recalculate;
    }

    public String getSearchString()
    {
        return searchString;
    }

    public SelectedValueDtObject getSelect()
    {
        return select;
    }

    public String getUuid()
    {
        return uuid;
    }

    public boolean isFilteredByScript()
    {
        return filteredByScript;
    }

    /**
     * признак фильтрации значений согласно определенных прямых и обратных связей
     */
    public boolean isUseDirectAndBackFilter()
    {
        return useDirectAndBackFilter;
    }

    public GetPossibleValuesForAttributeAction setAttrCodeForSort(@Nullable String attrCodeForSort)
    {
        this.attrCodeForSort = attrCodeForSort;
        return this;
    }

    /**
     * Sets the flag and uuid together; this is the only writer of uuid. Passing false still
     * overwrites any uuid set before.
     */
    public GetPossibleValuesForAttributeAction setAttributeValuesExcluded(boolean attributeValuesExcluded,
            String uuid)
    {
        this.attributeValuesExcluded = attributeValuesExcluded;
        this.uuid = uuid;
        return this;
    }

    public void setFilteredByScript(boolean value)
    {
        filteredByScript = value;
    }

    public GetPossibleValuesForAttributeAction setFiltrationProperties(@Nullable IProperties properties)
    {
        // The properties go through CommonUtils.prepareForServerRequest before being stored, so
        // the field holds a MapProperties whatever IProperties implementation is given.
        filtrationProperties = CommonUtils.prepareForServerRequest(properties);
        return this;
    }

    public GetPossibleValuesForAttributeAction setFirstResult(int firstResult)
    {
        this.firstResult = firstResult;
        return this;
    }

    public GetPossibleValuesForAttributeAction setMaxResults(Integer maxResults)
    {
        this.maxResults = maxResults;
        return this;
    }

    public GetPossibleValuesForAttributeAction setPermissions(@Nullable Iterable<String> permissions)
    {
        this.permissions = CollectionUtils.asArrayList(permissions);
        return this;
    }

    public GetPossibleValuesForAttributeAction setPermittedTypes(@Nullable Iterable<ClassFqn> permittedTypes)
    {
        this.permittedTypes = CollectionUtils.asHashSet(permittedTypes);
        return this;
    }

    public GetPossibleValuesForAttributeAction setRecalculate(boolean recalculate)
    {
        this.recalculate = recalculate;
        return this;
    }

    public GetPossibleValuesForAttributeAction setSearchString(String searchString)
    {
        this.searchString = searchString;
        return this;
    }

    public GetPossibleValuesForAttributeAction setSelect(SelectedValueDtObject select)
    {
        this.select = select;
        return this;
    }

    /**
     * признак фильтрации значений согласно определенных прямых и обратных связей
     */
    public GetPossibleValuesForAttributeAction setUseDirectAndBackFilter(boolean useDirectAndBackFilter)
    {
        this.useDirectAndBackFilter = useDirectAndBackFilter;
        return this;
    }
}
