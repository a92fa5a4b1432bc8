package ru.weldalix.core.server.bo.permittedtyperelation;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.Block;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.metainfo.server.spi.MetaInfoHelper;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**Утилиты для работы с разрешенными типами атрибутов*/
@Component
public class PermittedTypeRelationUtils
{
    @Inject
    private PermittedTypeRelationDao dao;

    @Inject
    private MetainfoServiceBean metainfoService;

    @Inject
    private SpringContext springContext;

    /** Пересчитывает типы-ведущие для атрибутов, если добавить класс с которой они связаны*/
    public void afterAddOrDeleteMetaClass(ClassFqn fqn)
    {
        // A whole class has no sibling types whose permissions would change, so nothing is
        // recalculated.
        if (fqn.isClass())
        {
            return;
        }

        MetaClassImpl deleted = metainfoService.getMetaClass(fqn.fqnOfClass());

        // Walks the class of the added or deleted type and its subtypes, recalculating only
        // attributes each metaclass declares itself.
        deleted.travels(new Block<MetaClassImpl>()
        {
            @Override
            public void apply(@Nullable MetaClassImpl input)
            {
                List<Attribute> atributesForRecalc = Lists.newArrayList();
                for (Attribute attribute : input.getAttributes())
                {
                    if (!input.getFqn().equals(attribute.getDeclaredConcretMetaClass()))
                    {
                        continue;
                    }

                    AttributeType type = attribute.getType();

                    // Back links are skipped here because they are recalculated from their direct
                    // attributes by recalcBackLinksFor below.
                    if (!Constants.WITH_PERMITTED_TYPES_ATTR_TYPES.contains(type.getCode())
                            || "backBOLinks".equals(type.getCode()))
                    {
                        continue;
                    }

                    // Clears records where the changed type itself is the slave before the
                    // attribute is recalculated.
                    dao.removeSlave(fqn, attribute.getCode());
                    recalcAttribute(input.getFqn(), attribute.getCode());
                    atributesForRecalc.add(attribute);
                }

                recalcBackLinksFor(atributesForRecalc);
            }
        });
    }

    /**
     * Обновляет пермишены для атрибутов после удаления метакласса
     * @param fqn - FQN удаленного типа
     * @return FQN всех типов, для атрибута которых изменились пермишены 
     */
    public Set<ClassFqn> afterDeleteMetaClass(ClassFqn fqn)
    {
        // Runs the shared add/delete handling first, then removes the deleted type as a master
        // from every object and boLinks attribute.
        afterAddOrDeleteMetaClass(fqn);
        if (fqn.isClass())
        {
            return Collections.<ClassFqn> emptySet();
        }

        Set<ClassFqn> result = Sets.newHashSet();
        List<Attribute> atributesForRecalc = Lists.newArrayList();
        for (MetaClass metaClass : metainfoService.getMetaClasses())
        {
            for (Attribute attribute : metaClass.getAttributes())
            {
                AttributeType attributeType = attribute.getType();
                if ("object".equals(attributeType.getCode()) || "boLinks".equals(attributeType.getCode()))
                {
                    ClassFqn directMetaClass = ((ObjectAttributeType)attributeType.cast()).getRelatedMetaClass();
                    // Only attributes referring to the deleted type's class can have it among
                    // their masters.
                    if (!fqn.isSomeClass(directMetaClass))
                    {
                        continue;
                    }

                    Set<ClassFqn> fqns = CollectionUtils.asHashSet(getMasters(metaClass.getFqn(), attribute.getCode()));

                    // If the deleted type was an explicit master, the remaining masters are saved
                    // and the type is reported as changed.
                    if (fqns.remove(fqn))
                    {
                        updateSlave(metaClass.getFqn(), attribute.getCode(), fqns);
                        result.add(metaClass.getFqn());
                        recalcAttribute(metaClass.getFqn(), attribute.getCode());
                        atributesForRecalc.add(attribute);
                    }
                    else if (fqns.contains(directMetaClass))
                    {
                        recalcAttribute(metaClass.getFqn(), attribute.getCode());
                        atributesForRecalc.add(attribute);
                    }

                }
            }
        }
        recalcBackLinksFor(atributesForRecalc);
        return result;
    }

    /**
     * Получить FQN ведущих типов для заданного ведомого
     * @param slave - ведомый тип
     * @param attrCode - код атрибута
     * @return FQN ведущих типов
     */
    public Set<ClassFqn> getMasters(ClassFqn slave, String attrCode)
    {
        Set<ClassFqn> result = fillMasters(slave, attrCode);
        // No records anywhere up the hierarchy means no restriction: every type of the related
        // metaclass is permitted.
        if (result.isEmpty())
        {
            MetaClass slaveMetaClass = metainfoService.getMetaClass(slave);
            if (!slaveMetaClass.hasAttribute(attrCode))
            {
                // An absent attribute yields the NOONE marker rather than an empty set.
                return Sets.newHashSet(ru.weldalix.core.shared.Constants.NOONE);
            }
            Attribute attr = slaveMetaClass.getAttribute(attrCode);
            result = Sets.newHashSet(((ObjectAttributeType)attr.getType().cast()).getRelatedMetaClass());
        }
        return correctPermissions(result);
    }

    /**
     * Получить коллекцию FQN с разрешенными типами для указанного атрибута.
     * Это ведущие типы, если этот тип атрибута "object" или "boLinks" или это FQN с которых этот атрибут разрешен, 
     * если это BackBOLinksAttribute
     * @param attribute - метаинформация атрибута
     * @return FQN с разрешенными типами для указанного атрибута
     */
    public Collection<ClassFqn> getPermittedTypes(AttributeImpl attribute)
    {
        MetaClass mc = attribute.getMetaClass();
        // Если это BackBOLinksAttribute,
        // то надо проверить через разрешения с чего (на что) можно восстонавливать этот атрибут
        if ("backBOLinks".equals(attribute.getType().getCode()))
        {
            String attrCode = (String)attribute.getType().getProperty("backLinkAttr");
            ClassFqn attrClassFqn = ClassFqn.parse((String)attribute.getType().getProperty("metaClassFqn"));
            return getSlaves(mc.getFqn(), attrCode, attrClassFqn);
        }
        return getMasters(mc.getFqn(), attribute.getCode());
    }

    /**
     * Получить фактический список ведущих для указанного типа-ведомого и атрибута.
     * Это аналог dao.getMasters(slave, attrCode), только ничего не фильтруется
     * @param slave - ведомый тип
     * @param attrCode - код атрибута
     * @return FQN ведущих типов
     */
    public Set<ClassFqn> getRealMasters(ClassFqn slave, String attrCode)
    {
        // Raw stored masters with no inheritance or correction applied.
        return Sets.newHashSet(dao.getMasters(slave, attrCode));
    }

    /**
     * Получить коллекцию FQN ведомых с разрешенными типами для указанных ведущего, атрибута и класса, на который ссылается атрибут.
     * Это метод используется только для проверки этих данных при построении связи обратного BoLinks атрибута
     * @param master - FQN ведущего типа
     * @param attrCode - код атрибута
     * @param attrClassFqn - FQN класса, на который ссылается атрибут.
     * @return FQN ведомых типов
     */
    public Set<ClassFqn> getSlaves(ClassFqn master, String attrCode, ClassFqn attrClassFqn)
    {
        MetaClass slaveClass = metainfoService.getMetaClass(attrClassFqn);
        Collection<ClassFqn> slavesWithPermissions = dao.getSlaveWithPermissions(attrCode, attrClassFqn);

        // Slaves permitted for this master type or for its whole class both count.
        Set<ClassFqn> permittedSlaves = Sets.union(dao.getSlavesFqns(master, attrCode, attrClassFqn),
                dao.getSlavesFqns(master.fqnOfClass(), attrCode, attrClassFqn));

        Set<ClassFqn> result = Sets.newHashSet();
        fillSlaves(slaveClass, attrCode, result, permittedSlaves, slavesWithPermissions);

        // Если список разрешений получился пустым,
        // то мы проверяем, было ли у ведомого атрибута все типы, целиком, на которую ссылается атрибут, разрешены для восстановления
        if (result.isEmpty())
        {
            // Empty result with no stored restrictions means the whole referenced class is
            // allowed; with restrictions it means nobody.
            return slavesWithPermissions.isEmpty() ? Sets.newHashSet(attrClassFqn)
                    : ru.weldalix.core.shared.Constants.NOONE_SET;
        }

        // The class itself is kept only when every descendant was also permitted, otherwise it
        // would grant more than the records do.
        if (result.contains(attrClassFqn) && !result.containsAll(getAllChild(attrClassFqn)))
        {
            result.remove(attrClassFqn);
        }

        result = correctPermissions(result);
        return removeWithoutAttribute(result, attrCode);
    }

    /**
     * Пересчитывает атрибут для заданного типа и всех наследников,
     * если у них этот атрибут есть (в том смысле, если он определен непосредственно, или там сидит "белобрысый" клон данного атрибута)
     * @param fqn - FQN заданного типа
     * @param code - код атрибута
     */
    public void recalcAttribute(ClassFqn fqn, final String code)
    {
        // travels covers the type and all descendants; descendants without the attribute are
        // skipped.
        metainfoService.getMetaClass(fqn).travels(new Block<MetaClassImpl>()
        {
            @Override
            public void apply(@Nullable MetaClassImpl input)
            {
                if (input.hasAttribute(code))
                {
                    input.getAttribute(code).recalc();
                }
            }
        });
    }

    /**
     * Пересчёт всех ссылающихся на этот атрибут BoLinks атрибутов
     * @param attribute
     */
    public void recalcBackLinksFor(Attribute attribute)
    {
        recalcBackLinksFor(Lists.newArrayList(attribute));
    }

    /**
     * Пересчёт всех ссылающихся на этот атрибут BoLinks атрибутов
     * @param attributes
     */
    public void recalcBackLinksFor(List<Attribute> attributes)
    {
        MetaInfoHelper metainfoHelper = springContext.getBean(MetaInfoHelper.class);
        for (AttributeImpl backAttribute : metainfoHelper.getBackLinksAttributes(attributes))
        {
            backAttribute.recalc();
        }
    }

    /**
     * Applies a changed slave set for one master by rewriting each slave type's master list,
     * starting at the referenced type.
     */
    public void updateMaster(ClassFqn master, String attrCode, ClassFqn attrClassFqn, Set<ClassFqn> slaves)
    {
        ClassFqn slaveClassFqn = attrClassFqn.fqnOfClass();
        MetaClass slaveClass = metainfoService.getMetaClass(attrClassFqn);

        smartUpdateSlave(slaveClassFqn, slaveClass, attrCode, master, slaves);
    }

    public void updateSlave(ClassFqn slave, String attrCode, Set<ClassFqn> masters)
    {
        // Compared after correction so an equivalent set causes no table rewrite.
        Set<ClassFqn> oldMasters = Sets.newHashSet(getMasters(slave, attrCode));
        masters = correctPermissions(masters);
        if (oldMasters.equals(masters))
        {
            return;
        }
        // The old records are dropped and the corrected set is written in full, one pair per
        // master.
        dao.removeSlave(slave, attrCode);

        for (ClassFqn master : masters)
        {
            dao.save(slave, attrCode, master);
        }
    }

    private Set<ClassFqn> addPermission(Set<ClassFqn> fqns, ClassFqn fqn)
    {
        Set<ClassFqn> result = Sets.newHashSet(fqns);
        result.add(fqn);
        return correctPermissions(result);
    }

    /**
     * Можно ли разрешить проходить родительскому типу,. Учитывая, что все подтипы
     * 
     * @param parent родительимй тип
     * @param fqns - типы, содержащие разрешения 
     * @return true - можно пропустить, иначе нет
     */
    private boolean canPermitParentClass(ClassFqn parent, Set<ClassFqn> fqns)
    {
        MetaClass parentClass = metainfoService.getMetaClass(parent);

        // The parent may be permitted only if every child and, recursively, every descendant is in
        // fqns.
        for (ClassFqn fqn : parentClass.getChildren())
        {
            if (!fqns.contains(fqn))
            {
                return false;
            }

            MetaClass temp = metainfoService.getMetaClass(fqn);
            Collection<ClassFqn> childs = temp.getChildren();

            if (!CollectionUtils.isEmpty(childs))
            {
                if (!fqns.containsAll(childs))
                {
                    return false;
                }
                // по условию всех наследников в заданном множестве быть не должно
                // поэтому не проверяем на пересечения
                for (ClassFqn child : childs)
                {
                    if (!canPermitParentClass(child, fqns))
                    {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Можно ли не указывать root подтипы.
     * <p>
     * 1) Если у вершины нет детей.<br>
     * 2) Если у детей нет указанных потомков или пересечений с переданной коллекцией
     * 
     * @param fqn вершина с которой начинается обход
     * @param fqns - список разрешйний
     * @return true - если можно не указывать, иначе нет
     */
    private boolean cantAddItemChilds(ClassFqn fqn, Collection<ClassFqn> fqns)
    {
        MetaClass temp = metainfoService.getMetaClass(fqn);
        Collection<ClassFqn> childs = temp.getChildren();

        if (!CollectionUtils.isEmpty(childs))
        {
            final Collection<ClassFqn> finalFqns = fqns;
            boolean cantAdd = Iterables.any(childs, new Predicate<ClassFqn>()
            {
                @Override
                public boolean apply(@Nullable ClassFqn input)
                {
                    if (input == null)
                    {
                        return false;
                    }

                    Collection<ClassFqn> childs = metainfoService.getMetaClass(input).getChildren();
                    boolean childPermitted = Iterables.any(childs, new Predicate<ClassFqn>()
                    {
                        @Override
                        public boolean apply(@Nullable ClassFqn input)
                        {
                            if (input == null || !finalFqns.contains(input))
                            {
                                return false;
                            }

                            return true;
                        }

                    });

                    // ничего не делать если заданные разрешения содержат
                    //- типы из текущего поддерева
                    //- не содержат разрешения для всех подтипов данного типа
                    if (!fqns.contains(input) && childPermitted)
                    {
                        return true;
                    }
                    return false;
                }

            });
            return cantAdd;
        }
        return true;
    }

    /**
     * Корректирует разрешения: расширяет набор разрешений установкой разрешений потомков и предков.
     * При этом,если всех детей или родителей установить нельзя, то эта ветка будет проигнорирована.
     * Если nooone Constants.NOONE задан вместе с дугими типами, то он будет игнорирован, иначе заменится nooone
     * 
     * @param fqns - типы, для которых необходимо расширить набор разрешений
     */
    private Set<ClassFqn> correctPermissions(Set<ClassFqn> fqns)
    {
        // Empty input and the bare NOONE set both normalise to NOONE_SET.
        if (fqns.isEmpty() || ru.weldalix.core.shared.Constants.NOONE_SET.equals(fqns))
        {
            return ru.weldalix.core.shared.Constants.NOONE_SET;
        }
        // Descendants first, so the ancestor check below sees the expanded set; swapping the order
        // may leave out parents.
        fqns = getWithDescendants(fqns);
        fqns = getWithAncestors(fqns);

        // NOONE only survives alone; e.g. {NOONE, A} becomes {A}.
        if (fqns.contains(ru.weldalix.core.shared.Constants.NOONE) && fqns.size() > 1)
        {
            fqns.remove(ru.weldalix.core.shared.Constants.NOONE);
        }

        return fqns;
    }

    /**
     * Получить FQN ведущих типов
     * @param slave - FQN ведомого типа
     * @param attrCode - код атрибута
     * @return список FQN ведущих функций атрибута
     */
    private Set<ClassFqn> fillMasters(ClassFqn slave, String attrCode)
    {
        // Records are inherited: if the slave has none, the parent's are used, up to the type
        // declaring the attribute.
        if (dao.hasAnyMasters(slave, attrCode))
        {
            return getRealMasters(slave, attrCode);
        }
        else
        {
            MetaClass metaClass = metainfoService.getMetaClass(slave);
            // Stops at the declaring type so permissions from above the declaration are never
            // inherited; a type without the attribute has no masters.
            if (!metaClass.hasAttribute(attrCode)
                    || slave.equals(metaClass.getAttribute(attrCode).getDeclaredConcretMetaClass()))
            {
                return Sets.<ClassFqn> newHashSet();
            }
            ClassFqn parent = metaClass.getParent();
            if (parent == null)
            {
                return Sets.<ClassFqn> newHashSet();
            }
            return fillMasters(parent, attrCode);
        }
    }

    /**
     * Заполняет переданную коллекцию разрешенных потомков
     * @param slave - тип, от которого идет поиск
     * @param attrCode - код атрибута
     * @param result - приципиальная коллекция
     * @param permittedSlaves - разрешенные ведомые
     * @param slavesWithPermissions - набор типов с разрешениями типов
     */
    private void fillSlaves(MetaClass slave, String attrCode, Set<ClassFqn> result, Set<ClassFqn> permittedSlaves,
            Collection<ClassFqn> slavesWithPermissions)
    {
        // Эта ситуация, теоретически, возникнуть не должна.
        // Если выявится НПЕ, то проверить дерево типов
        Preconditions.checkNotNull(slave);

        if (slave.hasAttribute(attrCode))
        {
            // Assumes every type with the attribute has a parent; the declaring class's parent
            // must still resolve to a metaclass.
            MetaClass parent = metainfoService.getMetaClass(slave.getParent());
            boolean relationIsPermitted = permittedSlaves.contains(slave.getFqn());
            boolean inherited = !slavesWithPermissions.contains(slave.getFqn());
            boolean isParentPermitted = !parent.hasAttribute(attrCode) || result.contains(slave.getParent());

            // A type is added if explicitly permitted, or if it has no own records and its parent
            // is permitted or lacks the attribute.
            if (relationIsPermitted || inherited && isParentPermitted)
            {
                Preconditions.checkNotNull(slave.getFqn());
                result.add(slave.getFqn());
            }
        }

        // Children are visited after their parent, so the result.contains check above sees the
        // parent's decision.
        for (ClassFqn child : slave.getChildren())
        {
            fillSlaves(metainfoService.getMetaClass(child), attrCode, result, permittedSlaves, slavesWithPermissions);
        }
    }

    private Set<ClassFqn> getAllChild(ClassFqn classFqn)
    {
        final Set<ClassFqn> fqns = Sets.newHashSet();
        metainfoService.getMetaClass(classFqn).travels(new Block<MetaClassImpl>()
        {
            @Override
            public void apply(@Nullable MetaClassImpl input)
            {
                if (null != input)
                {
                    fqns.add(input.getFqn());
                }
            }
        });
        // Only descendants are returned, not the type itself.
        fqns.remove(classFqn);
        return fqns;
    }

    /**
     * Добавляет предков к переданной коллекции, если это возможно.
     * То есть добавляет тогда и тольки тогда, когда у всех подтипов есть разрешения
     * 
     * @param fqns коллекция, к которой необходимо добавить предков
     */
    private Set<ClassFqn> getWithAncestors(Set<ClassFqn> fqns)
    {
        Set<ClassFqn> result = Sets.newHashSet(fqns);

        Collection<ClassFqn> filtered = Sets.newHashSet(Collections2.filter(result,
                Predicates.not(ClassFqn.CLASS_PREDICATE)));

        for (ClassFqn fqn : filtered)
        {
            MetaClass metaClass = metainfoService.getMetaClass(fqn);
            MetaClass parentMetaClass = metainfoService.getMetaClass(metaClass.getParent());
            // Only whole classes are added as ancestors, and only when all their subtypes are
            // covered by the input set.
            if (parentMetaClass.getFqn().isClass() && canPermitParentClass(parentMetaClass.getFqn(), fqns))
            {
                result.add(parentMetaClass.getFqn());
            }
        }

        return result;
    }

    /**
     * Добавляет потомков к переданной коллекции, если это возможно.
     * 
     * @param fqns коллекция, к которой необходимо добавить потомков
     */
    private Set<ClassFqn> getWithDescendants(Set<ClassFqn> fqns)
    {
        Set<ClassFqn> result = Sets.newHashSet(fqns);
        // NOONE is not a real type, so it is kept in the result but never expanded.
        Set<ClassFqn> queue = Sets.newHashSet(Sets.difference(fqns, ru.weldalix.core.shared.Constants.NOONE_SET));

        while (!queue.isEmpty())
        {
            ClassFqn fqn = queue.iterator().next();
            result.add(fqn);
            queue.remove(fqn);

            // Checked against the original input, not the growing result, so added children do not
            // change later decisions.
            if (cantAddItemChilds(fqn, fqns))
            {
                continue;
            }

            MetaClass metaClass = metainfoService.getMetaClass(fqn);
            queue.addAll(Sets.difference(Sets.newHashSet(metaClass.getChildren()), result));
        }
        return result;
    }

    private Set<ClassFqn> removePermission(Set<ClassFqn> fqns, ClassFqn fqn)
    {
        Set<ClassFqn> result = getWithDescendants(fqns);
        // Removes the type together with every subtype it would cover.
        result = Sets.newHashSet(Sets.difference(result, getWithDescendants(Sets.newHashSet(fqn))));

        // удаляем сам тип и всех его предков
        for (; fqn != null; fqn = metainfoService.getMetaClass(fqn).getParent())
        {
            result.remove(fqn);
        }

        return correctPermissions(result);
    }

    /**
     * Удаляет из коллекции все типы, для которых нет заданного атрибута.
     * То есть фильтрация идет по атрибутам и заданному набору.
     * Если коллекция не содержит атрибута,
     * то его типы будут удалены
     * @param fqns - коллекция типов, которую необходимо отфильтровать
     * @param code - код атрибута
     */
    private Set<ClassFqn> removeWithoutAttribute(Set<ClassFqn> fqns, String code)
    {
        Set<ClassFqn> result = Sets.newHashSet();
        for (ClassFqn fqn : fqns)
        {
            // NOONE is kept as a marker even though it has no attribute.
            if (ru.weldalix.core.shared.Constants.NOONE.equals(fqn)
                    || metainfoService.getMetaClass(fqn).hasAttribute(code))
            {
                result.add(fqn);
            }
        }
        return result;
    }

    /**
     * Корректирует список ведущих для заданного ведомого.
     * Дополняет новый список ведомыми по опорному, где это возможно
     * @param slaveClass - открый ведомый тип для данного ведущего
     * @param slave - ведомый тип, разрешениям которого нужно отразить указанное
     * @param attrCode - код атрибута
     * @param master - ведущий тип
     * @param newSlaves - ведомые для опорного типа-ведомого
     */
    private void smartUpdateSlave(ClassFqn slaveClass, MetaClass slave, String attrCode, ClassFqn master,
            Set<ClassFqn> newSlaves)
    {
        // Permitting the whole referenced class counts as permitting every slave type in it.
        boolean isSlavePermitted = newSlaves.contains(slave.getFqn()) || newSlaves.contains(slaveClass);

        if (isSlavePermitted)
        {
            // Children of a permitted slave become permitted too, so the recursion below adds the
            // master for them as well.
            newSlaves.addAll(slave.getChildren());
        }

        Set<ClassFqn> masters = Sets.newHashSet(getMasters(slave.getFqn(), attrCode));
        masters = isSlavePermitted ? addPermission(masters, master) : removePermission(masters, master);

        updateSlave(slave.getFqn(), attrCode, masters);

        for (ClassFqn child : slave.getChildren())
        {
            smartUpdateSlave(slaveClass, metainfoService.getMetaClass(child), attrCode, master, newSlaves);
        }
    }
}
