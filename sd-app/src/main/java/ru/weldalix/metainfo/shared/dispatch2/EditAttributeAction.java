package ru.weldalix.metainfo.shared.dispatch2;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.inject.assistedinject.Assisted;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Редактирование атрибута
 */
public class EditAttributeAction extends AttributeModificationAction
{
    /**
     * Список типов, которым должен соответствовать объект
     */
    private ArrayList<ClassFqn> permittedTypes;

    public EditAttributeAction()
    {
    }

    /**
     * Конструктор для редактирования атрибутов без значения по умолчанию
     */
    public EditAttributeAction(ClassFqn fqn, String code, String title, String description,
                               Boolean editable, Boolean required, Boolean unique, @Nullable ArrayList<ClassFqn> permittedTypes,
                               IProperties viewPresentation, IProperties editPresentation)
    {
        // Passes computable false and an empty script, and defaultValue null is forwarded to the
        // base class.
        this(fqn, code, title, description, false, editable, required, unique, permittedTypes, "", viewPresentation,
            editPresentation, null);
        // Set after the chained call so this constructor alone marks the attribute as having no
        // default value; the other overloads leave the flag as the base class sets it.
        this.hasDefaultValue = false;
    }

    /**
     * см. {@link EditAttributeAction#EditAttributeAction(ClassFqn, String,
     * String, String, Boolean, Boolean, Boolean, Boolean,
     * ArrayList, String, IProperties, IProperties, Object)}
     */
    public EditAttributeAction(ClassFqn fqn, String code, String title, String description,
                               Boolean editable, Boolean required, Boolean unique, @Nullable ArrayList<ClassFqn> permittedTypes,
                               IProperties viewPresentation, IProperties editPresentation, @Nullable Object defaultValue)
    {
        // Same as the overload above but with a default value; computable is false and the script
        // is empty.
        this(fqn, code, title, description, false, editable, required, unique, permittedTypes, "", viewPresentation,
            editPresentation, defaultValue);
    }

    /**
     * см. {@link EditAttributeAction#EditAttributeAction(ClassFqn, String,
     * String, String, Boolean, Boolean, Boolean, Boolean, Boolean, ArrayList,
     * String, Boolean, String, IProperties, IProperties, Object)}
     */
    public EditAttributeAction(ClassFqn fqn, String code, String title, String description,
                               Boolean computable, Boolean editable, Boolean required, Boolean unique, @Nullable ArrayList<ClassFqn> permittedTypes,
                               String script, Boolean filteredByScript, String scriptForFiltration,
                               IProperties viewPresentation, IProperties editPresentation, @Nullable Object defaultValue)
    {
        // editableInLists is always false here; note that the argument order shifts, with it
        // inserted before required.
        this(fqn, code, title, description, computable, editable, false, required, unique, permittedTypes, script,
            filteredByScript, scriptForFiltration, viewPresentation, editPresentation, defaultValue);
    }

    /**
     * Конструктор для редактирования атрибутов без фильтрации значений
     * скриптом
     */
    public EditAttributeAction(ClassFqn fqn, String code, String title, String description,
                               Boolean computable, Boolean editable, Boolean required, Boolean unique, @Nullable ArrayList<ClassFqn> permittedTypes,
                               String script, IProperties viewPresentation, IProperties editPresentation, @Nullable Object defaultValue)
    {
        // Passes filteredByScript false and an empty filtration script to the full constructor.
        this(fqn, code, title, description, computable, editable, required, unique, permittedTypes, script, false, "",
            viewPresentation, editPresentation, defaultValue);
    }

    /**
     * Конструктор для редактирования свойств и параметров атрибутов
     *
     * @param fqn код метакласса
     * @param code код атрибута
     * @param title название атрибута
     * @param description описание атрибута
     * @param editable признак редактируемости
     * @param required признак обязательности
     * @param unique признак уникальности
     * @param permittedTypes список типов, которым должен соответствовать объект
     * @param viewPresentation настройки просмотра атрибута
     * @param editPresentation настройки редактирования атрибута
     * @param defaultValue значение по умолчанию для атрибута
     */
    public EditAttributeAction(ClassFqn fqn, String code, String title, String description,
                               Boolean computable, Boolean editable, Boolean editableInLists, Boolean required, Boolean unique,
                               @Nullable ArrayList<ClassFqn> permittedTypes,
                               String script, Boolean filteredByScript, String scriptForFiltration, IProperties viewPresentation,
                               IProperties editPresentation, @Nullable Object defaultValue)
    {
        // Permitted types are not passed to the base class; only this class keeps them.
        super(fqn, code, title, description, computable, editable, editableInLists, required, unique, script,
            filteredByScript, scriptForFiltration, viewPresentation, editPresentation, false, null, defaultValue,
            null);
        // Stored as given, so it may be null here, unlike the property-based constructors, which
        // always yield a list.
        this.permittedTypes = permittedTypes;
    }

    /**
     * Конструктор для редактирования и создания атрибутов с использованием
     * свойств контекста
     */
    public EditAttributeAction(IProperties contextProps, IProperties propertyValues)
    {
        super(contextProps, propertyValues, null);
        // Read from the same propertyValues the base class receives; a missing "permittedTypes"
        // property gives an empty list.
        this.permittedTypes = getPermittedTypes(propertyValues);
    }

    /**
     * Конструктор для редактирования и создания атрибута с
     * использованием фабрики
     */
    @Inject
    public EditAttributeAction(@Assisted("contextProps") IProperties contextProps,
                               @Assisted("propertyValues") IProperties propertyValues, @Assisted AttributeType attrType)
    {
        super(contextProps, propertyValues, attrType);
        this.permittedTypes = getPermittedTypes(propertyValues);
    }

    /**
     * Получает список типов которым должен соответствовать объект для
     * ссылочного типа атрибута
     */
    public List<ClassFqn> getPermittedTypes()
    {
        // May return null when the object was built through a typed constructor with null or
        // through the no-argument constructor.
        return permittedTypes;
    }

    public void setPermittedTypes(ArrayList<ClassFqn> permittedTypes)
    {
        this.permittedTypes = permittedTypes;
    }

    /**
     * Получает список типов которым должен соответствовать объект из свойств
     */
    @SuppressWarnings("unchecked")
    private ArrayList<ClassFqn> getPermittedTypes(IProperties propertyValues)
    {
        // Unchecked cast; if the property holds anything other than a collection of DtObject, a
        // ClassCastException follows here or while transforming.
        Collection<DtObject> permittedTypes = (Collection<DtObject>)propertyValues.getProperty("permittedTypes");
        if(permittedTypes == null)
            return Lists.newArrayList();
        // The transform is a lazy view; copying it into a new ArrayList runs the extractor once
        // per element and keeps a list that GWT can serialize.
        return Lists.newArrayList(Collections2.transform(permittedTypes, DtObject.FQN_EXTRACTOR));
    }
}
