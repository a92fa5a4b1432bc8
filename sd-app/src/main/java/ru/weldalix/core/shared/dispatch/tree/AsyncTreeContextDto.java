/*
 * Mutable bean that holds the settings for an asynchronous tree request: the tree's attribute and
 * type, the parent node, the filter and presentation properties, the current selection, permitted
 * types, positions, a row range and several flags. It implements both GWT IsSerializable and
 * java.io.Serializable, so the same object can pass through GWT RPC and Java serialization.
 * GetDtoTreeChildsAction and TreeSearchAction carry it through their setContext methods.
 * Collections are stored as given, except currentObjects, which is copied. prsProperties exists
 * from construction, and a -1 range means no limit.
 */
package ru.weldalix.core.shared.dispatch.tree;

import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Контекст для асинхронного дерева
 */
public class AsyncTreeContextDto implements IsSerializable, Serializable
{
    /**
     * Keep this value fixed so that serialized forms stay compatible across builds of this class.
     */
    private static final long serialVersionUID = 3582318782829105626L;

    protected ArrayList<ClassFqn> roleFqns;

    protected AttributeType attributeType;

    /**
     * Код представления атрибута для работы в редактировании полей
     */
    protected String editPresentationCode;
    protected String eventType;
    /**
     * Атрибут, на который ссылается дерево
     */
    protected AttributeFqn attributeFqn;

    /**
     * setPositions stores the caller's map without copying it, so later changes the caller makes
     * to that map show through this field.
     */
    protected HashMap<ClassFqn, Integer> positions;
    
    /**
     * setPermittedTypeFqns stores the set by reference, not as a copy.
     */
    protected HashSet<ClassFqn> permittedTypeFqns;
    
    /**
     * Родительский объект
     */
    protected DtObject parent;
    /**
     * Свойства работы фильтров
     */
    protected IProperties properties;
    protected String treeType;
    /**
     * Идентификатор на странице
     */
    protected String uniqueId;

    /**
     * setCurrentObjects fills this with its own copy of the given set, but getCurrentObjects
     * returns that copy itself, so edits made through the getter change the context.
     */
    protected HashSet<String> currentObjects;

    /**
     * Код атрибута, по которому следует сортировать список вложенных объектов
     */
    protected String sortAttrCode;
    
    /**
     * Both bounds start at -1, which means no range is set; getMaxResult treats a negative value
     * in either bound as unlimited.
     */
    protected int rangeStart = -1;
    protected int rangeEnd = -1;

    /**
     * Признак - фильтрация отключена
     */
    protected boolean filterDisabled = false;

    /**
     * Исключить все значения указанного аттрибыта
     */
    protected boolean attributeValuesExcluded = false;

    /**
     * Свойства в соответствии с pres
     */
    protected IProperties prsProperties = new MapProperties();

    /**
     * Установлен признак - искать значения
     */
    protected boolean search = false;

    /**
     * Can [un]select any option
     */
    protected boolean selectAnyOption = false;


    public AttributeFqn getAttributeFqn()
    {
        return attributeFqn;
    }


    public AttributeType getAttributeType()
    {
        return attributeType;
    }

    public Set<String> getCurrentObjects()
    {
        return currentObjects;
    }

    public String getEditPresentationCode()
    {
        return editPresentationCode;
    }

    public String getEventType()
    {
        return eventType;
    }

    /**
     * Derives the page size from the range. For example, setRange(20, 50) gives 50 - 20 = 30. If
     * either bound is below zero, as in the default (-1, -1), the result is -1.
     */
    public int getMaxResult()
    {
        return rangeStart >= 0 && rangeEnd >= 0 ? rangeEnd - rangeStart : -1;
    }

    public DtObject getParent()
    {
        return parent;
    }

    public HashSet<ClassFqn> getPermittedTypeFqns()
    {
        return permittedTypeFqns;
    }

    public HashMap<ClassFqn, Integer> getPositions()
    {
        return positions;
    }

    public IProperties getProperties()
    {
        return properties;
    }

    /**
     * Never null unless a subclass replaces it, because the field is initialised here and no
     * setter in this class swaps the instance. setPrsProperty and this getter therefore share one
     * object.
     */
    public IProperties getPrsProperties()
    {
        return prsProperties;
    }

    public int getRangeEnd()
    {
        return rangeEnd;
    }

    public int getRangeStart()
    {
        return rangeStart;
    }

    public ArrayList<ClassFqn> getRoleFqns()
    {
        return roleFqns;
    }

    public String getSortAttrCode()
    {
        return sortAttrCode;
    }

    public String getTreeType()
    {
        return treeType;
    }

    public String getUniqueId()
    {
        return uniqueId;
    }

    public boolean isAttributeValuesExcluded()
    {
        return attributeValuesExcluded;
    }

    public boolean isFilterDisabled()
    {
        return filterDisabled;
    }

    public boolean isSearch()
    {
        return search;
    }

    public boolean isSelectAnyOption()
    {
        return selectAnyOption;
    }

    public void setAttributeFqn(AttributeFqn attributeFqn)
    {
        this.attributeFqn = attributeFqn;
    }

    public void setAttributeType(AttributeType attributeType)
    {
        this.attributeType = attributeType;
    }

    public void setAttributeValuesExcluded(boolean attributeValuesExcluded)
    {
        this.attributeValuesExcluded = attributeValuesExcluded;
    }

    public void setCurrentObjects(Set<String> currentObjects)
    {
        // A null input stays null instead of becoming an empty set, so callers of
        // getCurrentObjects must handle null.
        this.currentObjects = currentObjects == null ? null : Sets.newHashSet(currentObjects);
    }

    public void setEditPresentationCode(String editPresentationCode)
    {
        this.editPresentationCode = editPresentationCode;
    }

    public void setEventType(String eventType)
    {
        this.eventType = eventType;
    }

    public void setFilterDisabled(boolean filterDisabled)
    {
        this.filterDisabled = filterDisabled;
    }

    public void setParent(DtObject parent)
    {
        this.parent = parent;
    }

    public void setPermittedTypeFqns(HashSet<ClassFqn> permittedTypeFqns)
    {
        this.permittedTypeFqns = permittedTypeFqns;
    }

    public void setPositions(HashMap<ClassFqn, Integer> positions)
    {
        this.positions = positions;
    }

    public void setProperties(IProperties properties)
    {
        this.properties = properties;
    }

    /**
     * Writes into the existing prsProperties object instead of replacing it, so values set earlier
     * with other keys are kept.
     */
    public void setPrsProperty(String key, Object value)
    {
        prsProperties.setProperty(key, value);
    }

    /**
     * Takes an end bound, not a length. Pass -1 for either bound to turn the size limit in
     * getMaxResult off.
     */
    public void setRange(int rangeStart, int rangeEnd)
    {
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    public void setRoleFqns(ArrayList<ClassFqn> roleFqns)
    {
        this.roleFqns = roleFqns;
    }

    public void setSearch(boolean search)
    {
        this.search = search;
    }


    public void setSelectAnyOption(boolean selectAnyOption)
    {
        this.selectAnyOption = selectAnyOption;
    }

    public void setSortAttrCode(String sortAttrCode)
    {
        this.sortAttrCode = sortAttrCode;
    }

    public void setTreeType(String treeType)
    {
        this.treeType = treeType;
    }

    public void setUniqueId(String uniqueId)
    {
        this.uniqueId = uniqueId;
    }
}
