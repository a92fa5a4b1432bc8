package ru.weldalix.metainfo.shared.dispatch2;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.ActionTool;

/** Ответ на {@link GetMetainfoForObjectListAction}. */
public class GetMetainfoForObjectListResponse implements Result
{
    /** Разрешенные типы для создания на данном списке и в смарт-редакторе колонок */
    private HashSet<ClassFqn> permittedTypes;

    /** Книга связей. Запрашивается только в смарт-редакторе. */
    private HashSet<ClassFqn> metaClasses;

    /** Аттрибуты. Запрашиваются только в смарт-редакторе. */
    private HashMap<String, Attribute> attributes;

    /**
     * Аттрибуты объектного списка. Фактически, только список аттрибутов Запрашиваются в модуле пользователя. Для
     * остальных вызовов при желании можно воспользоваться поиском через {@link #getAttributes()}.
     */
    private ArrayList<String> attributeCodes = Lists.newArrayList();

    /** кнопки-действия. */
    @CheckForNull
    private LinkedHashMap<String, ActionTool> tools;

    /** Набор функций, доступных в тулбаре для данного типа. */
    @CheckForNull
    private HashSet<String> toolBarFeatures;

    /** Возможные состояния после выполнения действия */
    private HashMap<String, ArrayList<String>> targetStates;

    /** Флаг указывающий, необходимо ли показывать кнопку 'Добавить объект'. */
    private boolean hasAddButton;

    /** Аттрибут, по которому идет отбор объектов для показа в списке */
    private Attribute referencedAttribute;

    /** Специальный аттрибут объектного списка, задающий дату удаления объекта. */
    private Attribute removalDateAttribute;

    /** Набор классов, для которые нужно переопределить editableInList */
    private Map<String, Collection<ClassFqn>> editableInListsOverrides;

    /**
     * Конструктор.
     */
    public GetMetainfoForObjectListResponse()
    {/**/
     }

    /** Возвращает аттрибуты объектного списка. */
    public List<String> getAttributeCodes()
    {
        // Starts as an empty list, so it is never null unless a deserialized instance lacks it.
        return attributeCodes;
    }

    /**
     * Возвращает аттрибуты из книги связей.
     * <p>
     * По ключу является полный код аттрибута
     * 
     */
    public Map<String, Attribute> getAttributes()
    {
        // Created lazily, so callers always get a live map and may add to it directly.
        if (attributes == null)
            attributes = Maps.newHashMap();
        return attributes;
    }

    /* Возвращает переопределения для колонок с возможными скриптами. */
    public Map<String, Collection<ClassFqn>> getEditableInListsOverrides()
    {
        // No lazy default here: returns null until the setter is called.
        return editableInListsOverrides;
    }

    /** Возвращает книгу связей. */
    public Set<ClassFqn> getMetaClasses()
    {
        // Lazily created like attributes; never returns null.
        if (metaClasses == null)
            metaClasses = Sets.newHashSet();
        return metaClasses;
    }

    /**
     * Возвращает разрешенные типы для создания на данном списке
     * 
     * @return Разрешенные типы для создания на данном списке
     */
    public Set<ClassFqn> getPermittedTypes()
    {
        // Lazily created, so additions through the returned set are kept in this response.
        if (permittedTypes == null)
            permittedTypes = Sets.newHashSet();
        return permittedTypes;
    }

    /** Возвращает аттрибут, по которому идет отбор объектов для списка. */
    public Attribute getReferencedAttribute()
    {
        return referencedAttribute;
    }

    /** Возвращет специальный аттрибут объектного списка, задающий дату удаления объекта */
    public Attribute getRemovalDateAttribute()
    {
        return removalDateAttribute;
    }

    /** Возвращает возможные состояния после выполнения действия */
    public HashMap<String, ArrayList<String>> getTargetStates()
    {
        // No default; null until setTargetStates is called.
        return targetStates;
    }

    /**
     * Набор функций, доступных в тулбаре для данного типа.
     */
    @CheckForNull
    public HashSet<String> getToolBarFeatures()
    {
        return toolBarFeatures;
    }

    /**
     * Мапа с кодами и доступными действиями для них.
     * 
     * @return мапа с кодами и доступными действиями для них
     */
    @CheckForNull
    public LinkedHashMap<String, ActionTool> getTools()
    {
        return tools;
    }

    /** Возвращает признак, необходимо ли показывать кнопку 'Добавить объект'. */
    public boolean isHasAddButton()
    {
        return hasAddButton;
    }

    public void setAttributeCodes(List<String> attributeCodes)
    {
        // Copies the list, so later edits by the caller do not affect the response; a null
        // argument is rejected by the copy.
        this.attributeCodes = Lists.newArrayList(attributeCodes);
    }

    public void setAttributes(Map<String, Attribute> attributes)
    {
        // Copies into a HashMap; a null argument is rejected by the copy.
        this.attributes = Maps.newHashMap(attributes);
    }

    public void setEditableInListsOverrides(Map<String, Collection<ClassFqn>> editableInListsOverridesMap)
    {
        // Stored by reference, unlike attributes and attribute codes.
        this.editableInListsOverrides = editableInListsOverridesMap;
    }

    public void setHasAddButton(boolean hasAddButton)
    {
        this.hasAddButton = hasAddButton;
    }

    public void setMetaClassesFqn(Set<ClassFqn> metaClasses)
    {
        // Copies the set; a null argument is rejected by the copy.
        this.metaClasses = Sets.newHashSet(metaClasses);
    }

    /** Задает разрешенные типы для создания на данном списке */
    public void setPermittedTypes(HashSet<ClassFqn> permittedTypes)
    {
        // Stored by reference; a null value is replaced by an empty set on the next get.
        this.permittedTypes = permittedTypes;
    }

    /** Задает аттрибут, по которому идет отбор объектов для списка. */
    public void setReferencedAttribute(Attribute referencedAttribute)
    {
        this.referencedAttribute = referencedAttribute;
    }

    /** Задает специальный аттрибут объектного списка */
    public void setRemovalDateAttribute(Attribute attribute)
    {
        this.removalDateAttribute = attribute;
    }

    /** Задает возможные состояния после выполнения действия */
    public void setTargetStates(HashMap<String, ArrayList<String>> targetStates)
    {
        // Stored by reference; null stays null.
        this.targetStates = targetStates;
    }

    /**
     * Задает набор функций, доступных в тулбаре для данного типа.
     * 
     * @param toolBarFeatures набор функций, доступных в тулбаре для данного типа
     */
    public void setToolBarFeatures(@Nullable HashSet<String> toolBarFeatures)
    {
        this.toolBarFeatures = toolBarFeatures;
    }

    /**
     * Задает мапу с кодами и доступными действиями для них.
     * 
     * @param tools мапа с кодами и доступными действиями для них
     */
    public void setTools(@Nullable LinkedHashMap<String, ActionTool> tools)
    {
        // A LinkedHashMap keeps the insertion order of the tools.
        this.tools = tools;
    }
}
