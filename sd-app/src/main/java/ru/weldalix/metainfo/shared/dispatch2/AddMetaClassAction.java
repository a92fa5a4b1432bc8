package ru.weldalix.metainfo.shared.dispatch2;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.ClassFqn;

public class AddMetaClassAction implements Action<AddMetaClassResponse>
{
    ClassFqn fqn;
    ClassFqn parent;
    @CheckForNull
    ClassFqn parentRel;
    String title;
    String description;
    /**
     * Правила генерации метакласса
     */
    HashMap<String, String> generationRules;
    boolean hasWorkflow;
    boolean hasResponsible;

    MapProperties metaClassProperties;

    /**
     * @param fqn fqn создаваемого метакласса
     * @param parent fqn базового метакласса
     * @param parentRel fqn обратной ссылки
     * @param title видимое пользователю название
     * @param description описание
     */
    public AddMetaClassAction(ClassFqn fqn, ClassFqn parent, ClassFqn parentRel, String title, String description)
    {
        // With this overload, generation rules are an empty map and the properties are empty;
        // hasWorkflow and hasResponsible are false.
        this(fqn, parent, parentRel, title, description, new HashMap<String, String>(), IProperties.EMPTY);
    }

    /**
     * Действие добавления нового метакласса
     * @param fqn fqn создаваемого метакласса
     * @param parent fqn базового метакласса
     * @param parentRel fqn обратной ссылки
     * @param title видимое пользователю название
     * @param description описание
     * @param generationRules правила генерации
     * @param hasWorkflow Имеет ли рабочий процесс (жизненный цикл)
     * @param hasResponsible Имеет ли ответственного
     * @param properties дополнительные свойства
     */
    public AddMetaClassAction(ClassFqn fqn, ClassFqn parent, @Nullable ClassFqn parentRel, String title,
            String description, Map<String, String> generationRules, boolean hasWorkflow, boolean hasResponsible,
            IProperties properties)
    {
        this.fqn = fqn;
        // A parent equal to AbstractBO.FQN is replaced with AbstractUserEntity.FQN, so getParent
        // never returns AbstractBO.FQN for an action built this way. Any other parent is kept as
        // given, including null.
        this.parent = Constants.AbstractBO.FQN.equals(parent) ? Constants.AbstractUserEntity.FQN : parent;
        this.title = title;
        this.description = description;
        this.parentRel = parentRel;
        // Copied into a HashMap so later changes to the caller's map are not seen, and the field
        // keeps its concrete type.
        this.generationRules = CollectionUtils.asHashMap(generationRules);
        // The properties are wrapped in a new MapProperties; IProperties.EMPTY from the shorter
        // constructors gives an empty set.
        this.metaClassProperties = new MapProperties(properties);
        this.hasWorkflow = hasWorkflow;
        this.hasResponsible = hasResponsible;
    }

    /**
     * Действие добавления нового метакласса
     * @param fqn fqn создаваемого метакласса
     * @param parent fqn базового метакласса
     * @param parentRel fqn обратной ссылки
     * @param title видимое пользователю название
     * @param description описание
     * @param generationRules правила генерации
     * @param properties дополнительные свойства
     */
    public AddMetaClassAction(ClassFqn fqn, ClassFqn parent, @Nullable ClassFqn parentRel, String title,
            String description, Map<String, String> generationRules, IProperties properties)
    {
        // Metaclasses built through this overload get neither a workflow nor a responsible.
        this(fqn, parent, parentRel, title, description, generationRules, false, false, properties);
    }

    public AddMetaClassAction(ClassFqn fqn, ClassFqn parent, String title, String description)
    {
        // Without a back reference: parentRel is null.
        this(fqn, parent, null, title, description, new HashMap<String, String>(), IProperties.EMPTY);
    }

    /** Только для GWT */
    @SuppressWarnings("unused")
    protected AddMetaClassAction()
    {
    }

    public String getDescription()
    {
        return description;
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }

    public Map<String, String> getGenerationRules()
    {
        // Returns the internal map, not a copy.
        return generationRules;
    }

    public MapProperties getMetaClassProperties()
    {
        return metaClassProperties;
    }

    public ClassFqn getParent()
    {
        return parent;
    }

    @CheckForNull
    public ClassFqn getParentRel()
    {
        return parentRel;
    }

    public String getTitle()
    {
        return title;
    }

    public boolean isHasResponsible()
    {
        return hasResponsible;
    }

    public boolean isHasWorkflow()
    {
        return hasWorkflow;
    }
}
