package ru.weldalix.core.shared.dispatch;

import java.util.HashSet;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Action asking for the original selection state of a tree; the result is a set of strings.
 */
public class GetDtoTreeOriginalSelectionStateAction extends
    AbstractGetDtoTreeSelectionStateAction<SimpleResult<HashSet<String>>>
{
    public GetDtoTreeOriginalSelectionStateAction()
    {
        super();
    }

    /**
     * Конструктор
     * 
     * @param targetFqn   ObjectFQN
     * @param uuid  uuid
     * @param attrClassFqn  ClassFQN
     * @param attrCode    код
     * @param properties  свойства
     * @param permittedTypes    разрешенные типы
     */
    public GetDtoTreeOriginalSelectionStateAction(ClassFqn targetFqn, String uuid, ClassFqn attrClassFqn,
        String attrCode, IProperties properties, HashSet<ClassFqn> permittedTypes)
    {
        super(targetFqn, uuid, attrClassFqn, attrCode, properties, permittedTypes);
    }
}
