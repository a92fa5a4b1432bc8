/*
 * Holds the request for an attribute's possible values, plus state derived from the attribute; the
 * possible-values strategies and builders test and read it. Most getters delegate to the action,
 * while attribute, fqn and the catalog flag are filled by setAttribute. Setters return the context
 * so calls can be chained. setIsCatalog must come after setAttribute to stick, because
 * setAttribute recomputes the flag.
 */
package ru.weldalix.core.server.possblevalues;

import java.util.Collection;
import java.util.Set;

import javax.annotation.CheckForNull;

import ru.weldalix.core.shared.dispatch.GetPossibleValuesForAttributeAction;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.Filter;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

public class PossibleValuesContext
{
    private final GetPossibleValuesForAttributeAction action;
    private Attribute attribute;
    private ClassFqn fqn;
    private boolean isCatalog;

    public PossibleValuesContext(GetPossibleValuesForAttributeAction action)
    {
        this.action = action;
    }

    public boolean areAttributeValuesExcluded()
    {
        return action.areAttributeValuesExcluded();
    }

    @CheckForNull
    public String getAttrCodeForSort()
    {
        return action.getAttrCodeForSort();
    }

    public Attribute getAttribute()
    {
        return attribute;
    }

    @CheckForNull
    public Collection<Filter> getFilters()
    {
        // Null when no attribute has been set, which is what FiltersStrategy's context test
        // checks.
        return attribute == null ? null : attribute.getFilters();
    }

    public ClassFqn getFqn()
    {
        // The fqn derived from the attribute takes priority; without an attribute the action's fqn
        // is used.
        return fqn != null ? fqn : action.getFqn();
    }

    @CheckForNull
    public Set<ClassFqn> getPermittedTypes()
    {
        return action.getPermittedTypes();
    }

    public String getSearchString()
    {
        return action.getSearchString();
    }

    public String getUuid()
    {
        return action.getUuid();
    }

    public boolean isCatalog()
    {
        return isCatalog;
    }

    public boolean isUsedirectAndBackFilter()
    {
        return action.isUseDirectAndBackFilter();
    }

    public PossibleValuesContext setAttribute(Attribute attribute)
    {
        this.attribute = attribute;
        fqn = attribute.getType().<ObjectAttributeType> cast().getRelatedMetaClass();
        // Catalog status comes from the attribute type code being one of the catalog type codes.
        isCatalog = Constants.CATALOG_TYPES.contains(attribute.getType().getCode());
        return this;
    }

    public PossibleValuesContext setIsCatalog(boolean isCatalog)
    {
        this.isCatalog = isCatalog;
        return this;
    }

}
