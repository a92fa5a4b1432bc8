package ru.weldalix.metainfo.shared.dispatch2;

import java.util.HashMap;
import java.util.Map;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Carries new title, description, number generation rules and extra properties of a metaclass,
 * answered with GetMetaClassResponse.
 */
public class EditMetaClassAction implements Action<GetMetaClassResponse>
{

    private ClassFqn fqn;
    private String title;
    private String description;
    /**
     * Package-private and a concrete HashMap so the serialized form has a known type.
     */
    HashMap<String, String> generationRules;
    MapProperties metaClassProperties;

    public EditMetaClassAction()
    {
    }

    /**
     * Конструктор параметров метакласса
     * @param fqn - код метакласса
     * @param title - название метакласса
     * @param description - описание метакласса
     * @param generationRules - правила генерации номера при создании объекта
     * @param properties - дополнительные свойства метакласса
     */
    public EditMetaClassAction(ClassFqn fqn, String title, String description,
                    Map<String, String> generationRules, IProperties properties)
    {
        this.fqn = fqn;
        this.title = title;
        this.description = description;
        // Copied into a HashMap so later changes to the caller's map do not touch the action.
        this.generationRules = CollectionUtils.asHashMap(generationRules);
        // Wrapped in a new MapProperties, so the action keeps a serializable type whatever
        // IProperties it is given.
        this.metaClassProperties = new MapProperties(properties);
    }

    /**
     * Возвращает описание метакласса
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Возвращает код метакласса
     */
    public ClassFqn getFqn()
    {
        return fqn;
    }

    public Map<String, String> getGenerationRules()
    {
        return generationRules;
    }

    public MapProperties getMetaClassProperties()
    {
        return metaClassProperties;
    }

    /**
     * Возвращает название метакласса
     */
    public String getTitle()
    {
        return title;
    }
}
