/*
 * Holds the list's metainfo-derived state. receiveMetainfoResponse fills most fields at once from
 * the server response. prsCode and binded change only through their setters, and attributes and
 * attributeCodes can also be set directly. Getters hand back the stored references, so object and
 * collection fields are null and flags false until the first response or setter call.
 */
package ru.weldalix.objectlist.client.mode;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.PermissionHolder;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoForObjectListResponse;
import ru.weldalix.metainfo.shared.elements.Attribute;

public class ObjectListModeImpl implements ObjectListMode
{
    private Map<String, Attribute> attributes;
    private List<String> attributeCodes;
    private String prsCode;

    private Set<ClassFqn> permittedTypes;
    private boolean noTypePermitted;

    private boolean hasAddButton;
    private Attribute removalDateAttribute;
    private Set<ClassFqn> metaClassesFqn;

    private Attribute referencedAttribute;
    private boolean binded;

    /**
     * Set only from the response; no setter replaces it.
     */
    private Map<String, Collection<ClassFqn>> editableInListsOverrides;

    @Override
    public List<String> getAttributeCodes()
    {
        return attributeCodes;
    }

    @Override
    public Map<String, Attribute> getAttributes()
    {
        return attributes;
    }

    @Override
    public Map<String, Collection<ClassFqn>> getEditableInListsOverrides()
    {
        return editableInListsOverrides;
    }

    @Override
    public Set<ClassFqn> getMetaClassesFqn()
    {
        return metaClassesFqn;
    }

    @Override
    public Map<String, PermissionHolder> getObjectPermissions()
    {
        // Always an empty map here; this class stores no object permissions.
        return Collections.emptyMap();
    }

    @Override
    public Set<ClassFqn> getPermittedTypes()
    {
        return permittedTypes;
    }

    @Override
    public String getPrsCode()
    {
        return prsCode;
    }

    @Override
    public Attribute getReferencedAttribute()
    {
        return referencedAttribute;
    }

    @Override
    public Attribute getRemovalDateAttribute()
    {
        return removalDateAttribute;
    }

    @Override
    public Set<DtObject> getSelectedObjects()
    {
        // Always empty; this class keeps no selection.
        return Collections.emptySet();
    }

    @Override
    public boolean isBinded()
    {
        return binded;
    }

    @Override
    public boolean isHasAddButton()
    {
        return hasAddButton;
    }

    @Override
    public boolean isNoTypePermitted()
    {
        return noTypePermitted;
    }

    @Override
    public boolean isRemoved()
    {
        // Constant false; the removed flag has no backing field here.
        return false;
    }

    @Override
    public void receiveMetainfoResponse(GetMetainfoForObjectListResponse result)
    {
        // Derived from the response's permitted types. For example, a response with zero permitted
        // types sets noTypePermitted to true, and any non-empty set makes it false.
        noTypePermitted = result.getPermittedTypes().isEmpty();
        permittedTypes = result.getPermittedTypes();
        metaClassesFqn = result.getMetaClasses();
        // Replaced together with attributeCodes below. Through the setters either one can change
        // alone, so callers must keep every code present as a key in the map.
        attributes = result.getAttributes();
        attributeCodes = result.getAttributeCodes();
        referencedAttribute = result.getReferencedAttribute();
        hasAddButton = result.isHasAddButton();
        removalDateAttribute = result.getRemovalDateAttribute();
        // prsCode and binded are not touched here, so they keep their values across new responses.
        editableInListsOverrides = result.getEditableInListsOverrides();
    }

    @Override
    public void setAttributeCodes(List<String> attrCodes)
    {
        attributeCodes = attrCodes;
    }

    @Override
    public void setAttributes(Map<String, Attribute> attributes)
    {
        this.attributes = attributes;
    }

    @Override
    public void setBinded(boolean binded)
    {
        this.binded = binded;
    }

    @Override
    public void setPrsCode(String prsCode)
    {
        this.prsCode = prsCode;
    }
}
