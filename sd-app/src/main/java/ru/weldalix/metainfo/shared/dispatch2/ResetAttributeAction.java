package ru.weldalix.metainfo.shared.dispatch2;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Сбросить метаинформацию для атрибута, класс-владелец которого определяется параметром <i>fqn</i>.
 * По умолчанию, класс-владелец тот-же что и в параметре <i>fqn</i>.
 * Возвращается информация о <b>всех</b> классах от фактического владельца метаинформации
 * до предка, для которого она сброшена.  Такое поведение используется для того,
 * чтобы не запрашивать по-отдельности всю цепочку классов.
 * Примечание: Если для атрибута нельзя сбросить метаинформацию, ни один из классов не
 * признается владельцем. {@link GetMetaClassResponse#getFlexAttributeProperties(String)} должен вернуть null.
 * <br><b>Примечание.</b><i> Если он изменяет классы, необходимо снова запросить их метаинформацию с помощью {@link GetMetaClassAction}</i>
 */
public class ResetAttributeAction implements Action<GetMetaClassResponse>
{
    /**Тип обновляемых атрибутов*/
    public enum Type
    {
        /**Обновить системные {@link SystemAttribute}*/
        SYSTEM, 
        /**Обновить в соотв-вии с настройками*/
        FLEX;
    }

    /**
     * fqn is set by both constructors; the other fields depend on which constructor was used.
     */
    private ClassFqn fqn;
    /**
     * attribute and permittedTypes are set only by the three-argument constructor; type is set
     * only by the two-argument one. Exactly one of attribute or type is non-null after either
     * public constructor.
     */
    private String attribute;
    private Type type;
    private ArrayList<ClassFqn> permittedTypes;

    /**
     * Конструктор (for serialization)
     */
    public ResetAttributeAction()
    {
        // для сериализации
    }

    /**
     * Сбросить метаинформацию атрибута {@link ClassFqn <i>fqn</i>}-класс или
     * {@link #permittedTypes} для подклассов <i>fqn</i>-класса.
     * @param fqn - идентификатор класса атрибута или родительского класса в случае
     *             {@link #permittedTypes}
     * @param attribute - имя атрибута
     * @param permittedTypes - типы, которые наследуют <i>fqn</i> и для которых нужно обновить метаинформацию
     * о {@link #attribute}
     */
    public ResetAttributeAction(final ClassFqn fqn, final String attribute, final Collection<ClassFqn> permittedTypes)
    {
        // Handlers should branch on whether attribute or type is set.
        this.fqn = fqn;
        this.attribute = attribute;
        // Copied into a new list so later changes to the caller's collection are not seen; a null
        // collection is not guarded against.
        this.permittedTypes = Lists.newArrayList(permittedTypes);
    }

    /**
     * Обновить все {@link #type} атрибуты класса
     * @param type - тип атрибутов
     * @param fqn - класс
     */
    public ResetAttributeAction(final ClassFqn fqn, final Type type)
    {
        // attribute and permittedTypes stay null on this path, which matches getPermittedTypes
        // being null whenever attribute is null.
        this.fqn = fqn;
        this.type = type;
    }

    /**
     * Наименование обновляемого атрибута
     * @return наименование атрибута. В случае обновления всех атрибутов заданного типа - null.
     */
    public String getAttribute()
    {
        return attribute;
    }

    /**
     * Целевой класс при обновлении атрибута непосредственно из метакласса, либо его наследтников.
     * Либо класс, для которого обновляются атрибуты заданного типа
     * @return идентификатор класса
     */
    public ClassFqn getFqn()
    {
        return fqn;
    }

    /**
     * Подклассы, для которых нужно сбросить {@link #attribute}, не нуль только если {@link #attribute} не нуль
     */
    public List<ClassFqn> getPermittedTypes()
    {
        // Returns the internal list, not a copy.
        return permittedTypes;
    }

    /**
     * Тип атрибута, для которого необходимо обновить метаинформацию.
     * Если указан тип атрибута, а не атрибут - обновятся все атрибуты данного
     * типа, а не только указанный (см. {@link #ResetAttributeAction(ClassFqn, Type)})
     *
     * @return тип атрибута или null
     */
    public Type getType()
    {
        // Null when the action was built for a single attribute.
        return type;
    }

}
