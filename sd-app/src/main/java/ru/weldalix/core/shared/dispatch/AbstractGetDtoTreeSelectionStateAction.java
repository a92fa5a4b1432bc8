package ru.weldalix.core.shared.dispatch;

import java.util.HashSet;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Action обеспечивающий получение состояния выделения у объекта DtoTree.
 */
public abstract class AbstractGetDtoTreeSelectionStateAction<T extends Result> implements Action<T>
{

    private String attrCode;
    private String uuid;
    private ClassFqn attrClassFqn;
    /**
     * Concrete HashSet type so the set can be serialized; the reference passed in is kept without
     * copying.
     */
    private HashSet<ClassFqn> permittedTypes;
    private ClassFqn targetFqn;
    private IProperties properties;

    /**
     * Serialization needs this constructor; all fields stay null.
     */
    public AbstractGetDtoTreeSelectionStateAction()
    {
        // Пустой конструктор для сериализации
    }

    /**
     * Parameter order differs from field order: target first, then uuid, the attribute class and
     * code, the properties, and last the permitted types.
     */
    public AbstractGetDtoTreeSelectionStateAction(ClassFqn targetFqn, String uuid, ClassFqn attrClassFqn,
            String attrCode, IProperties properties, HashSet<ClassFqn> permittedTypes)
    {
        this.targetFqn = targetFqn;
        this.uuid = uuid;
        this.attrClassFqn = attrClassFqn;
        this.attrCode = attrCode;
        this.properties = properties;
        this.permittedTypes = permittedTypes;
    }

    /**
     * Возвращает класс атрибута дочернего объекта
     */
    public ClassFqn getAttrClassFqn()
    {
        return attrClassFqn;
    }

    /**
     * Возвращает код атрибута, по которому устанавливаются дочерние объекты
     */
    public String getAttrCode()
    {
        return attrCode;
    }

    /**
     * Возвращает разрешённый для дочернего атрибута набор классов, которые могут быть отображены на форме.
     */
    public HashSet<ClassFqn> getPermittedTypes()
    {
        return permittedTypes;
    }

    /**
     * Возвращает параметры.
     */
    public IProperties getProperties()
    {
        return properties;
    }

    /**
     * Возвращает класс объекта на который жмут
     */
    public ClassFqn getTargetFqn()
    {
        return targetFqn;
    }

    /**
     * Возвращает uuid объекта на который жмут
     */
    public String getUuid()
    {
        return uuid;
    }
}
