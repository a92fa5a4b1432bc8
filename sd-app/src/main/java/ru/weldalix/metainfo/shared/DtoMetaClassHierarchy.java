package ru.weldalix.metainfo.shared;

import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

import ru.weldalix.common.shared.utils.TreeReflector;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.core.shared.dto.TreeDtObject;
import ru.weldalix.metainfo.shared.elements.HasHidden;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Дерево наследования классов на основе {@link DtObject}<br/>
 * Есть возможность настройки объектов дерева
 */
public class DtoMetaClassHierarchy extends TreeReflector<DtObject>
{
    public DtoMetaClassHierarchy()
    {
    }

    /**
     * Hidden classes are dropped before the tree is built. A class whose visible parent was
     * filtered out becomes a root.
     */
    public DtoMetaClassHierarchy(Collection<MetaClassLite> input)
    {
        // убираем скрытые классы
        input = Collections2.filter(input, Predicates.not(HasHidden.IS_HIDDEN));

        Collection<TreeDtObject> dtObjects = getTreeDtObjects(input);

        setParentLinks(dtObjects);
    }

    /**
     * Возвращет {@link DtObject} для элемента на основе мета-информации
     * @param input элемент
     * @return {@link DtObject}
     */
    protected DtObject getAdapteeDtoObject(MetaClassLite input)
    {
        return DtObject.CREATE_FROM_METACLASSLITE.apply(input);
    }

    /**
     * Возвращает ключ для элемента дерева<br/>
     * Переопределеные методы дожны гарантировать уникальность ключей и что ключ-обертка данного объекта дженерика
     * {@link TreeDtObject} возвращает аналогичное
     * @param obj объект дженерика {@link TreeDtObject}
     * @return ключ для объекта
     */
    protected Object getKey(DtObject obj)
    {
        // Keys nodes by their metainfo. Subclasses must return keys that are equal for a node and
        // for the parent stub that stands for it.
        return obj.getMetainfo();
    }

    /**
     * Возвращет {@link DtObject} имеющий тип {@link SimpleDtObject} для родительского элемента
     * @param input элемент
     * @return {@link DtObject} родителя
     */
    protected SimpleDtObject getParentDtoObject(MetaClassLite input)
    {
        // Uses the nearest visible parent, not the direct one. The stub carries the FQN as both
        // UUID and metainfo, so getKey matches the real node in either hierarchy.
        ClassFqn parent = input.getParentVisible();
        return parent == null ? null : new SimpleDtObject(parent.toString(), null, parent);
    }
    
    /**
     * Устанавливает родительское отношение.
     * @param dtObjects список "обернутых в TreeDtObject объектов" {@link DtObject}
     */
    protected void setParentLinks(Collection<TreeDtObject> dtObjects)
    {
        // Built first so every node is indexed before parents are looked up, whatever the input
        // order. With duplicate keys the last node wins.
        Map<Object, TreeDtObject> map = Maps.newHashMap();
        for (TreeDtObject t : dtObjects)
            map.put(getKey(t.getAdaptee()), t);

        for (TreeDtObject t : dtObjects)
        {
            if (t.getParent() == null)
            {
                super.setParentLink(t.getAdaptee(), null);
                continue;
            }

            TreeDtObject parent = map.get(getKey(t.getParent()));
            // parent может не содержатся в map, если данный древовидной
            // структуре родитель не является из visible
            super.setParentLink(t.getAdaptee(), parent == null ? null : parent.getAdaptee());
        }
    }

    /**
     * Возвращает список "обернутых в TreeDtObject объектов" {@link DtObject}
     * @param input исходная коллекция объектов для преобразования
     * @return "обернутые в TreeDtObject объектов" {@link DtObject}
     */
    private Collection<TreeDtObject> getTreeDtObjects(Collection<MetaClassLite> input)
    {
        Collection<TreeDtObject> dtObjects = CollectionUtils.transform(input, new Function<MetaClassLite,
                TreeDtObject>()
        {
            @Override
            public TreeDtObject apply(MetaClassLite input)
            {
                return new SimpleTreeDtObject(getParentDtoObject(input), getAdapteeDtoObject(input));
            }
        });
        return dtObjects;
    }
}
