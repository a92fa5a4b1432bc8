package ru.weldalix.core.server.bo.bop;

import com.google.common.base.Predicate;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import ru.weldalix.bcp.server.operations.context.HasObjectBOContextPreventCycling;
import ru.weldalix.bcp.server.operations.context.IBOContext;
import ru.weldalix.bcp.server.registry.IBOProcess;
import ru.weldalix.bcp.server.registry.IBusinessOperationsRegistry;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.shared.AggregateContainer;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.attr.AggregateAttributeUtils;
import ru.weldalix.core.shared.attr.BackLinkAttributeUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Универсальный исполнитель БОП в ответ на изменение зависимого атрибута.
 *
 * Вычисляет добавленные в значение атрибута объекты и удаленные из него, затем для каждого из них выполняет
 * изменение целевого атрибута в соответствие с изменением исходного атрибута.
 *
 * Для предотвращения зацикливания используется {@link HasObjectBOContextPreventCycling}: операция для уже
 * обработанного объекта повторно не выполняется.
 *
 * @param <T> тип объекта
 */
public abstract class DependAttrEditBOPExecutor<T extends IHasMetaInfo & IUUIDIdentifiable>
{
    /** Необходим для выполнения операций */
    protected IBusinessOperationsRegistry bopRegistry;

    /** Используется для получения актуального значения слжного атрибута */
    protected ResolverUtils resolverUtils;

    /** Используется для получения метаинформации - класса связанного объекта */
    protected MetainfoService metainfoService;

    /** Используется для получения старого значения атрибута */
    protected AccessorHelper accessorHelper;

    /**
     * Процесс, в рамках которого выполняется данная операция
     */
    protected IBOProcess process;

    /** Исходный зависимый атрибут (обратная ссылка) */
    protected Attribute sourceAttr;

    /** Необходимо откладывать выполнение исполнителей БОП до выполнения текущих. */
    private boolean deferred = false;

    public DependAttrEditBOPExecutor(IBusinessOperationsRegistry bopRegistry,
                                     ResolverUtils resolverUtils,
                                     MetainfoService metainfoService,
                                     AccessorHelper accessorHelper,
                                     IBOProcess process,
                                     Attribute sourceAttr)
    {
        // The executor is tied to one process and one source attribute; all operations it creates
        // use this process context.
        this.bopRegistry = bopRegistry;
        this.process = process;
        this.resolverUtils = resolverUtils;
        this.metainfoService = metainfoService;
        this.accessorHelper = accessorHelper;
        this.sourceAttr = sourceAttr;
    }

    /**
     * Включает отложенное выполнение операций обновления целевого атрибута (через планирование в текущем процессе)
     */
    public void executeDeferred()
    {
        // Once set, every following call schedules its process in the current process instead of
        // running it at once.
        this.deferred = true;
    }

    /**
     * Пересчитывает значения по заданному аттрибуту до указанного результата
     *
     * @param dFqn
     * FQN целевого класса на стороне объекта ссылки
     * @param attribute
     * аттрибут
     * @param value
     * новое значение
     * @param object
     * объект
     * @return возвращает новые значения для аттрибута
     */
    public final Collection<T> prepareNewCollectionValuesForAttribute(final ClassFqn dFqn,
                                                                      final Attribute attribute,
                                                                      Collection<T> value,
                                                                      IUUIDIdentifiable object)
    {
        // A null value is treated as empty, so the result is then an empty selection.
        value = value == null ? Collections.<T>emptySet() : value;

        // Only resolved objects whose metaclass can be assigned to dFqn are kept; others are
        // dropped without error.
        @SuppressWarnings("unchecked")
        Collection<T> newValue = CollectionUtils.select(
                (Collection<T>)resolverUtils.resolvAndValidate(new ResolverContext(attribute, value, object)),
                new Predicate<T>()
                {
                    @Override
                    public boolean apply(T input)
                    {
                        // The cast assumes the metainfo service returns the implementation class.
                        return ((MetaClassImpl)DependAttrEditBOPExecutor.this.metainfoService
                                .getMetaClass(input)).isAssignableTo(dFqn);
                    }
                });
        return newValue;
    }

    /**
     * Обновляет связный аттрибут, предварительно вычислив добавленные и удаленные элементы.
     *
     * @param object
     * текущий объект
     * @param newValue
     * новое значение аттрибута
     * @param oldValue
     * старое значение аттрибута
     * @param tgtAttrs
     * обновляемые аттрибуты. Если передан, то tgtAttrCode игнорируется!
     * @param tgtAttrCode
     * обновляемый аттрибут. Используется только если tgtAttrs == null.
     * @param single
     * признак, означающий что обратная ссылка указывает только на один объект
     */
    public final void process(T object,
                              Collection<T> newValue,
                              @Nullable Collection<T> oldValue,
                              @Nullable Multimap<ClassFqn, String> tgtAttrs,
                              String tgtAttrCode,
                              boolean single)
    {
        if (oldValue == null)
        {
            // A null old value means every new element counts as added.
            oldValue = Collections.<T>emptyList();
        }

        // вычисляем добавления и удаления
        Collection<T> toAdd = Sets.newHashSet(newValue);
        // The difference uses equals and hashCode of the elements, and duplicates in newValue
        // collapse, e.g. new {A,B}, old {B,C} gives add {A} and remove {C}.
        toAdd.removeAll(oldValue);

        // для всех добавленных устанавливаем текущий объект как значение для target аттрибута
        callClosure(toAdd, true, object, single, tgtAttrs, tgtAttrCode);

        // Additions run before removals, so a target edited in both lists sees the added state
        // first.
        Collection<T> toRemove = Sets.newHashSet(oldValue);
        toRemove.removeAll(newValue);

        // для всех удаленных значений убираем текущий объект из target аттрибута
        callClosure(toRemove, false, object, single, tgtAttrs, tgtAttrCode);
    }

    /**
     * Создаёт контекст операции обновления зависимого объекта
     *
     * @param object
     * зависимый объект
     * @param fqn
     * FQN класса объекта
     * @param context
     * Контекст исполнения процесса
     * @return новый контекст для выполнения операции редактирования зависимого объекта
     */
    abstract HasObjectBOContextPreventCycling<T> createDependContext(T object, ClassFqn fqn, IBOContext context);

    /**
     * Выполняет редактирование атрибута attrCode переданного объекта.
     *
     * @param object
     * Объект, для которого выполняется операция
     * @param attrCode
     * Код редактируемого атрибута
     * @param attrValue
     * Новое значение для атрибута
     */
    void execute(T object, String attrCode, Object attrValue)
    {
        ClassFqn fqn = object.getMetaClass();
        // The dependent context is built from the process context, which is where objects already
        // handled are recorded.
        HasObjectBOContextPreventCycling<T> objContext = createDependContext(object, fqn, process.getContext());

        // проверяем что вызов уже делался и повторно эту операцию не выполняем
        if(objContext.isProcessed(object))
        {
            return;
        }

        // помещаем в контекст информацию о том, что делаем вызов, и новое значение атрибута
        objContext.addProcessed(object);
        // The object is marked as processed before the edit runs so a nested edit that reaches it
        // again stops.
        objContext.setProperty(attrCode, attrValue);

        // Permission is granted only for the one target attribute, so the edit does not depend on
        // the user's rights to it.
        GrantedPermission gp = new GrantedPermission(fqn)//
                .attrPermit(attrCode);

        IBOProcess boProcess = bopRegistry.createProcess("EditObject")//
                .init(fqn.toString(), objContext)//
                .addOperation(attrCode, gp);

        if (deferred)
        {
            // When deferred, the edit runs after the current operations, so its result is not
            // visible right after this call.
            process.scheduleDeferred(boProcess);
        }
        else
        {
            boProcess.perform();
        }
    }

    /**
     * Исполняет обновление атрибута для элементов коллекции
     *
     * @param changes
     * Изменения в обратной ссылке
     * @param add
     * Флаг операции, true - добавление элемента, false - удаление
     * @param object
     * Редактируемый объект
     * @param single
     * Признак "обратная ссылка указывает только на один объект"
     * @param tgtAttrs
     * Множество атрибутов для изменения
     * @param tgtAttrCode
     * Редактируемый атрибут (используется, если tgtAttrs == null)
     */
    private void callClosure(Iterable<T> changes,
                             boolean add,
                             T object,
                             boolean single,
                             @Nullable Multimap<ClassFqn, String> tgtAttrs,
                             String tgtAttrCode)
    {
        for(T t : changes)
        {
            // With a multimap, codes are looked up by the exact metaclass of the element; an
            // unmapped class gives no codes and the element is skipped.
            Iterable<String> attrCodes = tgtAttrs != null ? tgtAttrs.get(t.getMetaClass())
                                                         : Collections.singleton(tgtAttrCode);
            for(String attrCode : attrCodes)
            {
                Pair<String, Object> newValue = getNewTargetAttrValue(t, add, object, single, attrCode);

                // инициируем модификацию связанного объекта с выданным правом на редактирование атрибута
                execute(t, newValue.getLeft(), newValue.getRight());
            }

        }
    }

    /**
     * Создаёт агрегированное значение, основываясь на классе объекта
     *
     * @param object
     * Целевой объект
     * @return агрегированное значение или null, если класс объекта не поддерживается
     */
    @Nullable
    private Object createAggregateAttrValue(T object)
    {
        AggregateContainer result = new AggregateContainer();
        if(object instanceof Employee)
        {
            // The checks go in order employee, OU, team; any other class gives null as the
            // aggregate value.
            result.setEmployee(object);
            return result;
        }
        else if(object instanceof OU)
        {
            result.setOu(object);
            return result;
        }
        else if(object instanceof Team)
        {
            result.setTeam(object);
            return result;
        }

        return null;
    }

    /**
     * Получает значение для аттрибута коллекции в виде копии, которую можно модифицировать
     *
     * @param attrCode
     * код аттрибута
     * @param t
     * объект
     * @return коллекция на редактирование
     */
    private Collection<T> getCollectionValue(String attrCode, T t)
    {
        @SuppressWarnings("unchecked")
        Collection<T> collection = (Collection<T>)accessorHelper.getAttributeValueWithoutPermission(t, attrCode);
        // The attribute value is copied so the change does not alter the object's current value in
        // place; its List or Set kind is kept.
        if(collection instanceof List)
        {
            return new ArrayList<>(collection);
        }

        if(collection instanceof Set)
        {
            return new HashSet<>(collection);
        }

        // A null value also ends here, but with a NullPointerException from getClass.
        throw new IllegalArgumentException("Unsupported type: " + collection.getClass());
    }

    /**
     * Вычисляет новое значение целевого атрибута, основываясь на правилах
     *
     * @param change
     * Изменение в сторону объект ссылки
     * @param add
     * true - добавление, false -удаление
     * @param object
     * Редактируемый объект
     * @param single
     * Признак "обратная ссылка указывает только на один объект"
     * @param attrCode
     * Код целевого атрибута
     * @return пару - код аттрибута и новое значение
     */
    private Pair<String, Object> getNewTargetAttrValue(T change,
                                                       boolean add,
                                                       T object,
                                                       boolean single,
                                                       String attrCode)
    {
        // For a multi-valued target the whole collection is rebuilt with the object added or
        // removed and then sent as the new value.
        if(!single)
        {
            Collection<T> old = getCollectionValue(attrCode, change);
            if (add)
            {
                old.add(object);
            }
            else
            {
                old.remove(object);
            }
            return Pair.create(attrCode, old);
        }
        // For a single-valued target, removal always clears the attribute to null, whatever it
        // holds at that time.
        if(add)
        {
            MetaClass targetMetaClass = metainfoService.getMetaClass(change.getMetaClass());

            Attribute targetAttr = targetMetaClass.getAttribute(attrCode);

            // для обратной ссылки на агрегированный атрибут устанавливаем значение агрегирующего атрибута
            if(BackLinkAttributeUtils.isBackLink(sourceAttr) && AggregateAttributeUtils.isAggregated(targetAttr))
            {
                // The aggregating attribute is written instead of the target one, so the code in
                // the returned pair can differ from attrCode.
                return Pair.create(AggregateAttributeUtils.getAggregator(targetAttr, targetMetaClass).getCode(),
                                   createAggregateAttrValue(object));
            }
        }

        // в противном случае просто устанавливаем значение объекта в аттрибут
        Object newTargetAttrValue = add ? object : null;
        return Pair.create(attrCode, newTargetAttrValue);
    }
}
