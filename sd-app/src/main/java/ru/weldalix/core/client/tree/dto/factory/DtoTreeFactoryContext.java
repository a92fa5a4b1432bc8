package ru.weldalix.core.client.tree.dto.factory;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.tree.ComplexChildrenPreprocessor;
import ru.weldalix.core.client.tree.dto.IChildrenPreprocessor;
import ru.weldalix.core.client.tree.dto.predicate.DtoTreePredicateFactory;
import ru.weldalix.core.client.tree.view.TreeFactoryContext;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.Filter;

/**
 * Контекст, используемый фабрикой для создания CellTree.
 */
public class DtoTreeFactoryContext extends TreeFactoryContext
{
    /**
     * Готовность контекста
     */
    private ReadyState readyState = new ReadyState(this);
    /**
     * Препроцессор детей.
     */
    private IChildrenPreprocessor<DtObject> preprocessor;
    /**
     * Фильтры, которые нужно применить в дереве.
     */
    private Collection<Filter> filters = Lists.newArrayList();
    /**
     * Предикат, проверяющий доступность узла для выбора.
     */
    private Predicate<DtObject> selectablePredicate = Predicates.alwaysTrue();
    /**
     * Фабрика для создания предикатов для отображения и активации узлов дерева в зависимости от других.
     */
    private DtoTreePredicateFactory selectablePredicateFactory;
    /**
     * Классы, которые необходимо развернуть в список дочерних объектов при открытии дерева.
     */
    private List<ClassFqn> fqns = Lists.newArrayList();
    /**
     * Классы, которые являются папками.
     */
    private Collection<ClassFqn> folderFqns;
    /**
     * Объекты, отмеченные в дереве как уже выбранные.
     */
    private Set<DtObject> currentObjects = Sets.newHashSet();
    /**
     * Типы, которыми разрешено наполнить дерево.
     */
    private Set<ClassFqn> permittedTypeFqns;
    /**
     * Контекст прсентации.
     */
    private PresentationContext prsContext;
    /**
     * Параметр, указывающий, будет ли отображаться корневой элемент.
     */
    private boolean withRoot = false;
    /**
     * Параметр, указывающий, что разрешены все типы в дереве.
     */
    private boolean allTypesPermitted = false;
    /**
     * Имя типа дерева.
     */
    private String treeType;

    /**
     * Добавляет препроцессор.
     * 
     * @param preprocessor
     *            - препроцессор.
     * @return this
     */
    public DtoTreeFactoryContext addPreprocessor(IChildrenPreprocessor<DtObject> preprocessor)
    {
        // The first call sets the preprocessor directly. Each later call chains the existing one
        // with the new one, so calling this twice combines both preprocessors instead of replacing
        // the first.
        this.preprocessor =
                (null == this.preprocessor)
                        ? preprocessor
                        : new ComplexChildrenPreprocessor<DtObject>(this.preprocessor, preprocessor);
        return this;
    }

    /**
     * This cast is unchecked. Asking for a subtype that the context is not an instance of fails
     * only at the point where the result is used.
     */
    @SuppressWarnings("unchecked")
    public <T extends DtoTreeFactoryContext> T cast()
    {
        return (T)this;
    }
    
    /**
     * Returns the attribute from the presentation when there is one. For the "selectParentTree"
     * type, it returns the "parent" attribute of the single current object's class, or of the
     * first tree class when there is not exactly one current object. In every other case it
     * returns null.
     */
    public AttributeFqn getAttributeFqn()
    {
        if (null != getPrsContext() && null != getPrsContext().getAttribute()) {
            Attribute attribute = getPrsContext().getAttribute();
            return new AttributeFqn(attribute.getMetaClassLite().getFqn(), attribute.getCode());
        } else if ("selectParentTree".equals(getTreeType())) {
            ClassFqn fqn;
            if (null != getCurrentObjects() && getCurrentObjects().size() == 1) {
                fqn = getCurrentObjects().iterator().next().getMetainfo();
            } else {
                fqn = getFqn();
            }
            return new AttributeFqn(fqn, "parent");
        } else {
            return null;
        }
    }

    /**
     * @return the currentObjects
     */
    public Set<DtObject> getCurrentObjects()
    {
        // When the current objects are empty, the object from the presentation context is returned
        // in a new set. Adding to that set does not change this context.
        if (ObjectUtils.isEmpty(currentObjects) && null != prsContext && null != prsContext.getObject()) {
            return Sets.newHashSet(prsContext.getObject());
        }
        return currentObjects;
    }

    /**
     * @return the filters
     */
    public Collection<Filter> getFilters()
    {
        return filters;
    }

    /**
     * @return the folderFqns
     */
    public Collection<ClassFqn> getFolderFqns()
    {
        return folderFqns;
    }

    /**
     * @return the fqn
     */
    public ClassFqn getFqn()
    {
        // This throws if the class list is empty. setFqns with an empty list leaves it empty.
        return getFqns().get(0);
    }

    /**
     * @return the fqns
     */
    public List<ClassFqn> getFqns()
    {
        return fqns;
    }

    /**
     * @return the permittedTypeFqns
     */
    public Set<ClassFqn> getPermittedTypeFqns()
    {
        return permittedTypeFqns;
    }

    /**
     * @return the preprocessor
     */
    public IChildrenPreprocessor<DtObject> getPreprocessor()
    {
        return preprocessor;
    }

    /**
     * @return the prsContext
     */
    public PresentationContext getPrsContext()
    {
        return prsContext;
    }

    /**
     * @return the readyState
     */
    public ReadyState getReadyState()
    {
        return readyState;
    }

    /**
     * @return the selectablePredicate
     */
    public Predicate<DtObject> getSelectablePredicate()
    {
        return selectablePredicate;
    }

    /**
     * @return the selectablePredicateFactory
     */
    public DtoTreePredicateFactory getSelectablePredicateFactory()
    {
        return selectablePredicateFactory;
    }

    public String getTreeType()
    {
        return treeType;
    }

    /**
     * @return the allTypesPermitted
     */
    public boolean isAllTypesPermitted()
    {
        return allTypesPermitted;
    }

    /**
     * @return the withRoot
     */
    public boolean isWithRoot()
    {
        return withRoot;
    }

    /**
     * Помечает, что все типы, которые можно найти в дереве, разрешены.
     * 
     * @return this
     */
    public DtoTreeFactoryContext permitAllTypes()
    {
        this.allTypesPermitted = true;
        return this;
    }

    /**
     * @param currentObjects
     *            the currentObjects to set
     * @return this
     */
    public DtoTreeFactoryContext setCurrentObjects(Set<DtObject> currentObjects)
    {
        this.currentObjects = currentObjects;
        return this;
    }

    /**
     * Устанавливает фильтры, которые необходимо применить
     * 
     * @param filters
     *            - фильтры
     * @return this
     */
    public DtoTreeFactoryContext setFilters(Collection<Filter> filters)
    {
        this.filters = filters;
        return this;
    }

    /**
     * @param folderFqns
     *            the folderFqns to set
     */
    public DtoTreeFactoryContext setFolderFqns(Collection<ClassFqn> folderFqns)
    {
        this.folderFqns = folderFqns;
        return this;
    }

    /**
     * Устанавливает класс для отображения дерева.
     * 
     * @param fqn
     *            класс
     * @return this
     */
    public DtoTreeFactoryContext setFqn(ClassFqn fqn)
    {
        // Replaces the whole list of classes with a single class.
        this.fqns = Lists.newArrayList(fqn);
        return this;
    }

    /**
     * Устанавливает набор классов  для отображения дерева.
     * 
     * @param fqns
     *            - набор классов
     * @return this
     */
    public DtoTreeFactoryContext setFqns(List<ClassFqn> fqns)
    {
        this.fqns = fqns;
        return this;
    }

    /**
     * Устанавливает набор разрешенных типов.

     * @param permittedTypes
     *            the permittedTypeFqns to set
     * @return this
     */
    public DtoTreeFactoryContext setPermittedTypeFqns(Set<ClassFqn> permittedTypes)
    {
        this.permittedTypeFqns = permittedTypes;
        return this;
    }

    /**
     * Устанавливает контекст презентации.
     * 
     * @param prsContext
     *            the prsContext to set
     * @return this
     */
    public DtoTreeFactoryContext setPrsContext(PresentationContext prsContext)
    {
        this.prsContext = prsContext;
        return this;
    }

    /**
     * Устанавливает предикат, проверяющий доступность узла для выбора.
     * 
     * @param selectablePredicate
     *            the selectablePredicate to set
     * @return this
     */
    public DtoTreeFactoryContext setSelectablePredicate(Predicate<DtObject> selectablePredicate)
    {
        this.selectablePredicate = selectablePredicate;
        return this;
    }

    /**
     * Устанавливает фабрику для создания предикатов для отображения и активации узлов дерева в зависимости от других.
     * 
     * @param selectablePredicateFactory
     *            the selectablePredicateFactory to set
     * @return this
     */
    public DtoTreeFactoryContext setSelectablePredicateFactory(DtoTreePredicateFactory selectablePredicateFactory)
    {
        this.selectablePredicateFactory = selectablePredicateFactory;
        return this;
    }

    public DtoTreeFactoryContext setTreeType(String treeType)
    {
        this.treeType = treeType;
        return this;
    }

    /**
     * Устанавливает наличие в дереве корневого элемента
     * 
     * @param withRoot
     *            the withRoot to set
     */
    public DtoTreeFactoryContext setWithRoot(boolean withRoot)
    {
        this.withRoot = withRoot;
        return this;
    }
}
