package ru.weldalix.metainfo.shared;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.core.shared.dto.TreeDtObject;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.wf.FakeState;

/**
 * Дерево наследования состояний на основе {@link DtObject}
 */
public class DtoStateHierarchy extends DtoMetaClassHierarchy
{
    /**
     * Separates the owner FQN from the state code in a state UUID.
     */
    public static final String DELIMITER = ":";

    /**
     * Генерация UUID состояния
     * @param fqn полное название объекта принадлежности состояния (как класса, так и типа)
     * @param stateCode код состояния
     * @return UUID состояния
     */
    public static final String generateUUID(ClassFqn fqn, String stateCode)
    {
        // For example, FQN "serviceCall" and code "closed" give "serviceCall:closed".
        return fqn.toString() + DELIMITER + stateCode;
    }

    /**
     * Разбор полного имени класса из uuid. Также работает с uuid для {@link ClassFqn}
     * @param uuid UUID состояния или класса
     * @return полное имя класса
     */
    public static final ClassFqn getClassFqn(String uuid)
    {
        // Only the part before the first ":" is parsed, so a plain class UUID is accepted as it
        // is.
        int idx = uuid.indexOf(DELIMITER);
        String fqn = idx < 0 ? uuid : uuid.substring(0, idx);
        return ClassFqn.parse(fqn);
    }

    /**
     * Разбор кода состояния из uid'а состояния
     * @param uuid UUID состояния
     * @return код состояния, если UUID это UUID состояния, иначе {@code null}
     */
    public static final String getStateCode(String uuid)
    {
        int idx = uuid.indexOf(DELIMITER);
        return idx < 0 ? null : uuid.substring(idx + 1);
    }

    /**
     * Проверка uuid состояния на закрыть/закрыто
     * @param uuid UUID состояния
     * @return {@code TRUE} когда это закрытое/закрывающее состояние, иначе {@code FALSE}
     */
    public static final boolean isInactiveState(String uuid)
    {
        // Only the "closed" code counts. Class nodes are never inactive.
        if (isStateNode(uuid))
            return "closed".equals(getStateCode(uuid));
        else
            return false;
    }

    /**
     * Проверка на UUID состояния
     * @param uuid UUID
     * @return {@code TRUE} когда UUID состояния
     */
    public static final boolean isStateNode(String uuid)
    {
        // Any ":" in the string marks it as a state node, so this relies on class UUIDs never
        // containing the delimiter.
        return uuid.contains(DELIMITER);
    }

    public DtoStateHierarchy()
    {
    }

    public DtoStateHierarchy(Collection<MetaClassLite> input, Map<ClassFqn, ? extends List<FakeState>> states)
    {
        // Uses the no-argument parent constructor, so hidden classes are not filtered here, unlike
        // DtoMetaClassHierarchy.
        super();
        Collection<TreeDtObject> dtObjects = getTreeDtObjects(input, states);
        setParentLinks(dtObjects);
    }

    @Override
    protected Object getKey(DtObject obj)
    {
        return obj.getUUID();
    }

    /**
     * Возвращает список "обернутых в TreeDtObject объектов" {@link DtObject}
     * @param input исходная коллекция класса
     * @param states Мапа, содержащая ключ по fqn и список состояний по нему
     * @return список "обернутых в TreeDtObject объектов" {@link DtObject}
     */
    protected Collection<TreeDtObject> getTreeDtObjects(Collection<MetaClassLite> input,
            final Map<ClassFqn, ? extends List<FakeState>> states)
    {
        Collection<List<TreeDtObject>> dtObjects = CollectionUtils.transform(input, new Function<MetaClassLite,
                List<TreeDtObject>>()
        {
            @Override
            public List<TreeDtObject> apply(MetaClassLite input)
            {
                List<TreeDtObject> treeDtObjects = new ArrayList<>();
                DtObject parent = getParentDtoObject(input);
                DtObject adaptee = getAdapteeDtoObject(input);
                treeDtObjects.add(new SimpleTreeDtObject(parent, adaptee));
                // Classes missing from the map get no state children. Each state becomes a child
                // of its own class node, not of an inherited one.
                if (states.containsKey(input.getFqn()))
                    for (FakeState state : states.get(input.getFqn()))
                    {
                        SimpleDtObject stateAdaptee = getStateAdapteeDtoObject(input, state);
                        treeDtObjects.add(new SimpleTreeDtObject(adaptee, stateAdaptee));
                    }
                return treeDtObjects;
            }
        });
        
        List<TreeDtObject> result = Lists.newArrayList();
        for (List<TreeDtObject> list : dtObjects)
            result.addAll(list);
        
        return result;
    }

    private SimpleDtObject getStateAdapteeDtoObject(MetaClassLite input, FakeState state)
    {
        return new SimpleDtObject(generateUUID(input.getFqn(), state.getCode()), state.getTitle(), input.getFqn());
    }
}
