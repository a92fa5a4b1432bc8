package ru.weldalix.core.server.dtotree;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.bo.root.Root;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dispatch.tree.AsyncTreeContextDto;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * Класс хранит данные контекста вызова сервиса. 
 * Здесь хранятся все данные, полученные из контекста, более сложные объекты, зависящие от метаинформации, 
 * и служебные данные.
 */
public class DtoTreeServiceContext extends AsyncTreeContextDto
{
    /**
     * Serialized because the base context travels between client and server.
     */
    private static final long serialVersionUID = 5453845137704580579L;

    private Attribute attribute;
    private boolean hiddenRoot;
    private ClassFqn relatedFqn;
    private Root root;
    /**
     * -1 until copied from the incoming context in the copying constructor.
     */
    private int maxResult = -1;
    private List<ClassFqn> fqnsOrder;
    /**
     * Null value from isWithParent means the type has not been evaluated yet, so these maps start
     * empty rather than null.
     */
    private Map<ClassFqn, Boolean> fqnsWithParent = Maps.newHashMap();
    private Map<ClassFqn, Boolean> nestedInSelf = Maps.newHashMap();
    private boolean isList;
    private boolean parentIsFolder;
    private boolean withFolders;

    private Catalog catalog;
    private List<IUUIDIdentifiable> attributeValues;

    /** Конструктор. */
    public DtoTreeServiceContext()
    {
    }

    /**
     * Копирует данные из контекста
     * 
     * @param context параметры контекста
     */
    public DtoTreeServiceContext(AsyncTreeContextDto context)
    {
        // Collections are copied so later changes to this context do not leak into the client-sent
        // one; null stays null.
        this.attributeFqn = context.getAttributeFqn();
        this.parent = context.getParent();
        this.rangeStart = context.getRangeStart();
        this.rangeEnd = context.getRangeEnd();
        this.positions = context.getPositions() != null ? Maps.newHashMap(context.getPositions()) : null;
        // Wrapped in a new MapProperties, so properties here are never null after copying.
        this.properties = context.getProperties() != null ? new MapProperties(context.getProperties())
                : new MapProperties();
        this.uniqueId = context.getUniqueId();
        this.attributeType = context.getAttributeType();
        this.permittedTypeFqns = context.getPermittedTypeFqns() != null ? Sets.newHashSet(
            context.getPermittedTypeFqns()) : null;
        this.editPresentationCode = context.getEditPresentationCode();
        this.treeType = context.getTreeType();
        this.roleFqns = context.getRoleFqns() != null ? Lists.newArrayList(context.getRoleFqns()) : null;
        this.eventType = context.getEventType();
        this.sortAttrCode = context.getSortAttrCode();
        this.currentObjects = context.getCurrentObjects() != null ? Sets.newHashSet(context.getCurrentObjects())
                : null;
        this.filterDisabled = context.isFilterDisabled();
        this.attributeValuesExcluded = context.isAttributeValuesExcluded();
        this.prsProperties = new MapProperties(context.getPrsProperties());
        this.search = context.isSearch();
        // Attribute, root, catalog and derived flags are not copied; createContext fills them in.
        this.maxResult = context.getMaxResult();
    }

    /**
     * @return the attribute
     */
    public Attribute getAttribute()
    {
        return this.attribute;
    }

    /**
     * @return код атрибута
     */
    public String getAttributeCode()
    {
        // Null when no attribute was resolved, which callers such as the registry compare against
        // literal codes.
        return this.attribute != null ? this.attribute.getCode() : null;
    }

    /**
     * @return the attributeValues
     */
    public List<IUUIDIdentifiable> getAttributeValues()
    {
        return this.attributeValues;
    }

    /**
     * @return the catalog
     */
    public Catalog getCatalog()
    {
        return this.catalog;
    }

    /**
     * @return упорядоченный список Fqn'ов классов-потомков
     */
    public List<ClassFqn> getFqnsOrder()
    {
        return this.fqnsOrder;
    }

    /**
     * @return the maxResult
     */
    @Override
    public int getMaxResult()
    {
        return this.maxResult;
    }

    /**
     * Возвращает текущую позицию обхода типа
     * @param fqn - тип
     * @return the position
     */
    public int getPosition(ClassFqn fqn)
    {
        // Types missing from positions, or no positions at all, start at 0.
        return ((this.positions != null) && this.positions.containsKey(fqn)) ? this.positions.get(fqn) : 0;
    }

    /**
     * @return the relatedFqn
     */
    public ClassFqn getRelatedFqn()
    {
        return this.relatedFqn;
    }

    /**
     * @return the root
     */
    public Root getRoot()
    {
        return this.root;
    }

    /**
     * Возвращает корневой объект
     * @return корневой объект
     */
    public DtObject getRootDto()
    {
        // Builds a fresh lightweight DTO on each call; null until setRoot is called.
        return this.root == null ? null : new SimpleDtObject(this.root.getUUID(), this.root.getTitle(),
                this.root.getMetaClass());
    }

    /**
     * Признак того, что атрибут отфильтрован скриптом
     * 
     * @return true, если есть скрипт фильтрации и он включен
     */
    public boolean isFiltered()
    {
        // A script only counts when the client has not disabled filtering.
        return this.getAttribute() != null && this.getAttribute().isFilteredByScript() && !this.isFilterDisabled();
    }

    /**
     * Проверяет, является ли корень скрытым
     * @return true, если корень скрыт.
     */
    public boolean isHiddenRoot()
    {
        return this.hiddenRoot;
    }

    /**
     * @return true, если текущее представление списка
     */
    public boolean isList()
    {
        return this.isList;
    }

    /**
     * @param fqn - fqn типа-наследника
     * @return true, если в иерархии объект вложен сам в себя, null если неизвестно
     */
    public Boolean isNestedInSelf(ClassFqn fqn)
    {
        // Returns null, not false, for types never set.
        return this.nestedInSelf.get(fqn);
    }

    public boolean isParentIsFolder()
    {
        return this.parentIsFolder;
    }

    /**
     * @return the withFolders
     */
    public boolean isWithFolders()
    {
        return this.withFolders;
    }

    /**
     * @param fqn - fqn типа потомка
     * @return true, если тип содержит параметр "Внутри родителя", null если неизвестно
     */
    public Boolean isWithParent(ClassFqn fqn)
    {
        // Returns null, not false, for types never set.
        return this.fqnsWithParent.get(fqn);
    }

    /**
     * Задает значения для поля attribute
     * @param attribute значение для поля attribute
     * @return должен возвращать this
     */
    public DtoTreeServiceContext setAttribute(Attribute attribute)
    {
        this.attribute = attribute;
        return this;
    }

    /**
     * @param attributeValues the attributeValues to set
     */
    public void setAttributeValues(List<IUUIDIdentifiable> attributeValues)
    {
        this.attributeValues = attributeValues;
    }

    /**
     * @param catalog the catalog to set
     */
    public void setCatalog(Catalog catalog)
    {
        this.catalog = catalog;
    }

    /**
     * Задает значения для поля fqnsOrder
     * @param fqnsOrder значение для поля fqnsOrder
     * @return должен возвращать this
     */
    public DtoTreeServiceContext setFqnsOrder(List<ClassFqn> fqnsOrder)
    {
        this.fqnsOrder = fqnsOrder;
        return this;
    }

    /**
     * Определяет, является ли корень скрытым
     * @param hiddenRoot корень скрыт или нет.
     * @return должен возвращать this
     */
    public DtoTreeServiceContext setHiddenRoot(boolean hiddenRoot)
    {
        this.hiddenRoot = hiddenRoot;
        return this;
    }

    /**
     * @param isList - текущее представление списка
     */
    public void setIsList(boolean isList)
    {
        this.isList = isList;
    }

    /**
     * Задает значения для nestedInSelf
     * @param fqn - fqn потомка в иерархии
     * @param nestedInSelf значение
     * @return должен возвращать this
     */
    public DtoTreeServiceContext setNestedInSelf(ClassFqn fqn, boolean nestedInSelf)
    {
        this.nestedInSelf.put(fqn, nestedInSelf);
        return this;
    }

    /**
     * Задает значения для поля parentIsFolder
     * @param parentIsFolder значение для поля parentIsFolder
     * @return должен возвращать this
     */
    public DtoTreeServiceContext setParentIsFolder(boolean parentIsFolder)
    {
        this.parentIsFolder = parentIsFolder;
        return this;
    }

    /**
     * Задает значения для поля relatedFqn
     * @param relatedFqn значение для поля relatedFqn
     * @return должен возвращать this
     */
    public DtoTreeServiceContext setRelatedFqn(ClassFqn relatedFqn)
    {
        this.relatedFqn = relatedFqn;
        return this;
    }

    /**
     * @param root the root to set
     */
    public void setRoot(Root root)
    {
        this.root = root;
    }

    /**
     * @param withFolders the withFolders to set
     * @return должен возвращать this
     */
    public DtoTreeServiceContext setWithFolders(boolean withFolders)
    {
        this.withFolders = withFolders;
        return this;
    }

    /**
     * Установка withParent
     * @param fqn - fqn типа-потомка
     * @param withParent значение
     */
    public void setWithParent(ClassFqn fqn, boolean withParent)
    {
        this.fqnsWithParent.put(fqn, withParent);
    }
}
