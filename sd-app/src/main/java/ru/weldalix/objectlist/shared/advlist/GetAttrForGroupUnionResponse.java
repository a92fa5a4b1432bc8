package ru.weldalix.objectlist.shared.advlist;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.HasFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Запрос возвращает список атрибутов метакласса.
 */
public class GetAttrForGroupUnionResponse implements Result
{
    Map<String, Attribute> attributes;
    boolean listForClass;

    MetaClass metaClass;

    List<ClassFqn> metaClassesFqn;

    /**
     * Превращает список {@link Attribute} в отображение FQN -> атрибут.
     * 
     * @param attributes список атрибутов
     * @return отображение, где ключами является FQN атрибутов, а значениями - сами атрибуты
     */
    public static HashMap<String, Attribute> convertToMap(List<Attribute> attributes)
    {
        // Keys are each attribute's FQN as a string and values are the attributes themselves; the
        // raw Function cast adapts the untyped NoFunction to the generic signature.
        return CollectionUtils.convertToMap(attributes, HasFqn.FQN_STRING_EXTRACTOR,
                (Function) new CommonUtils.NoFunction());
    }
    
    /**
    * Возвращает атрибуты указанной группы атрибутов из всех переданных мета-классов.
    * 
    * @param metaClasses мета-классы текущей таблицы
    * @param group код группы атрибутов
    * @return Возвращает отображение FQN атрибута -> объект атрибута
    */
    public static Map<String, Attribute> getMappedAttrsForGroup(Collection<MetaClass> metaClasses, String group)
    {
        // When several metaclasses contain an attribute with the same FQN string, the one from the
        // later metaclass in iteration order replaces the earlier entry.
        Map<String, Attribute> result = Maps.newHashMap();
        
        for (MetaClass metaClass : metaClasses)
        {
            // Every metaclass must have the group, because this loop performs no filtering;
            // AttrGroupFilter can be applied beforehand.
            for (Attribute attr : metaClass.getGroupAttributes(group))
                result.put(attr.getFqn().toString(), attr);
        }
        
        return result;
    }
    
    /**
     * Serialization-only constructor; every field stays at its default and listForClass is false.
     */
    @SuppressWarnings("unused")
    public GetAttrForGroupUnionResponse()
    {
        super();
    }

    /**
     * listForClass is absent from this constructor and is false until setListForClass is called.
     */
    public GetAttrForGroupUnionResponse(Map<String, Attribute> attributes, MetaClass metaClass, List<ClassFqn> metaClassesFqn)
    {
        super();
        this.attributes = attributes;
        this.metaClass = metaClass;
        this.metaClassesFqn = metaClassesFqn;
    }

    /**
     * Возвращает мапу свойств,
     * где ключами является FQN атрибутов, а значениями - сами {@link Attribute}
     */
    public Map<String, Attribute> getAttributes()
    {
        return attributes;
    }

    public boolean getListForClass()
    {
        return listForClass;
    }

    public MetaClass getMetaClass()
    {
        return metaClass;
    }

    public List<ClassFqn> getMetaClassesFqn()
    {
        return metaClassesFqn;
    }

    public void setListForClass(boolean listForClass)
    {
        this.listForClass = listForClass;
    }

    /**
     * Предикат для проверки принадлежности группы атрибутов мета-классу.
     */
    public static class AttrGroupFilter implements Predicate<MetaClass>
    {
        private final String code;

        public AttrGroupFilter(String code)
        {
            this.code = code;
        }

        @Override
        public boolean apply(MetaClass input)
        {
            // True only when the metaclass declares a group with exactly this code.
            return input.getAttributeGroupCodes().contains(code);
        }
    }

    /**
     * Преобразование для получения группы атрибутов из мета-класса.
     */
    public static class AttrGroupExtractor implements Function<MetaClass, AttributeGroup>
    {
        private final String code;

        public AttrGroupExtractor(String code)
        {
            this.code = code;
        }

        @Override
        public AttributeGroup apply(MetaClass input)
        {
            // Only meaningful for metaclasses that pass AttrGroupFilter with the same code.
            return input.getAttributeGroup(code);
        }
    }
}
