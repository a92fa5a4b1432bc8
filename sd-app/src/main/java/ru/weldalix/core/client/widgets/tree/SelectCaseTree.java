/*
 * Adapts a tree widget whose value is a collection of DtObject into one whose value is a
 * collection of ClassFqn. Writing a value turns each fqn into a node chained to its ancestors,
 * which are found by walking parents through metaClassCache. Reading maps each node back through
 * getMetaClass. Value-change handlers are wrapped so they receive the converted collection. A
 * collection that ANY_SET reports as equal is replaced by the single any option in both
 * directions, and the remaining calls go to the wrapped tree unchanged.
 */
package ru.weldalix.core.client.widgets.tree;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Widget;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.commons.shared.utils.ContainsAnySet;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Имплементация дерева для кейсов.
 * Дерево для кейсов отличается от обычного тем, что оно приходит хранит ClassFqn, а 
 * внутрь передается Observable<DtObject>. Это дерево в настоящий момент используется
 * для классов, привязанных к МО, в котором в настоящий момент вместо класса может храниться
 * или ANY или BO.
 */
public class SelectCaseTree implements HasValueOrThrow<Collection<ClassFqn>>
{
    /**
     * Put into the wrapped tree when ANY_SET matches the value. It may be null, and
     * transformToFqns handles that case.
     */
    @Inject
    @Named("anyOption")
    protected 
    DtObject any;

    /**
     * Shared by all instances. Both conversion directions test the incoming collection against it
     * with equals before mapping element by element.
     */
    static Set<?> ANY_SET = new ContainsAnySet();
    HasValueOrThrow<Collection<DtObject>> tree; 

    Map<ClassFqn, MetaClassLite> metaClassCache;

    public SelectCaseTree(HasValueOrThrow<Collection<DtObject>> tree, Map<ClassFqn, MetaClassLite> metaClassCache,
        DtObject any)
    {
        this.tree = tree;
        this.metaClassCache = metaClassCache;
        this.any = any;
    }

    /**
     * { @inheritDoc }
     */
    public HandlerRegistration addValueChangeHandler(final ValueChangeHandler<Collection<ClassFqn>> handler)
    {
        // Each call registers a new adapter on the wrapped tree, so the returned registration
        // removes only that adapter.
        return tree.addValueChangeHandler(new ValueChangeHandler<Collection<DtObject>>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<Collection<DtObject>> event)
            {
                // ValueChangeEvent's constructor is protected, which is why an empty anonymous
                // subclass is used. The payload is converted again on every event.
                handler.onValueChange(new ValueChangeEvent<Collection<ClassFqn>>(transformToFqns(event.getValue())){});
            }
        });
    }

    /**
     * { @inheritDoc }
     */
    public Widget asWidget()
    {
        return tree.asWidget();
    }

    /**
     * { @inheritDoc }
     */
    public void fireEvent(GwtEvent<?> event)
    {
        tree.fireEvent(event);
    }

    /**
     * { @inheritDoc }
     */
    public Collection<ClassFqn> getValue()
    {
        return transformToFqns(tree.getValue());
    }

    /**
     * { @inheritDoc }
     */
    public Collection<ClassFqn> getValueOrThrow() throws ParseException
    {
        // Reads through the wrapped tree's getValue, so nothing on this path raises
        // ParseException.
        return getValue();
    }

    /**
     * { @inheritDoc }
     */
    public boolean isEnabled()
    {
        return tree.isEnabled();
    }

    /**
     * { @inheritDoc }
     */
    public void setEnabled(boolean enabled)
    {
        tree.setEnabled(enabled);
    }

    /**
     * { @inheritDoc }
     */
    public void setValue(Collection<ClassFqn> value)
    {
        setValue(value, true);
    }

    /**
     * { @inheritDoc }
     */
    public void setValue(Collection<ClassFqn> value, boolean fireEvent)
    {
        // A null value clears the wrapped tree through its one-argument setValue, without passing
        // fireEvent on.
        if (value == null)
        {
            tree.setValue(null);
            return;
        }
        if (!ANY_SET.equals(value))
        {
            // Guava's transform returns a lazy view, so createTreeDtObject runs again whenever the
            // wrapped tree iterates the collection.
            Collection<DtObject> castValue = Collections2.transform(value, new Function<ClassFqn, DtObject>()
            {
                public DtObject apply(ClassFqn fqn)
                {
                    return createTreeDtObject(fqn);
                }
            });
            tree.setValue(castValue, fireEvent);
        }
        else 
        {
            tree.setValue(Lists.newArrayList(any), fireEvent);
        }
    }

    /**
     * Создаёт DtObject из ClassFqn
     * @param fqn - идентификатор метакласса
     */
    private SimpleDtObject createSimpleDtObject(ClassFqn fqn)
    {
        return new SimpleDtObject(fqn.asString(), getTitle(fqn), fqn);
    }

    /**
     * Создаёт DtObject  с указанием родителя относительно иерархии в метамодели.
     * @param fqn - идентификатор метакласса
     */
    private DtObject createTreeDtObject(ClassFqn fqn)
    {
        if (fqn == null)
        {
            return null;
        }
        
        // The AbstractBO class becomes an all-null object, which ends every parent chain that
        // reaches it.
        if (Constants.AbstractBO.FQN.equals(fqn))
        {
            return new SimpleDtObject(null, null, null);
        }

        // Recursion climbs the cached parents until it finds a null parent or AbstractBO. For
        // example, a case whose cached parent is class C, whose parent is AbstractBO, yields
        // tree(tree(empty, C), case).
        ClassFqn parent = getParent(fqn);
        
        return new SimpleTreeDtObject(createTreeDtObject(parent), createSimpleDtObject(fqn)); 
    }

    /**
     * Возвращает идентификатор метакласса родители для переданного метакласса
     */
    private ClassFqn getParent(ClassFqn fqn)
    {
        MetaClassLite metaClass = metaClassCache.get(fqn);

        // An fqn missing from the cache has no known parent, so its node's parent is null.
        ClassFqn parent = (metaClass != null) ? metaClass.getParent() : null;

        return parent;
    }
    
    /**
     * Возвращает титул метакласса с указанным идентификатором. 
     * Если метакласс не является классом кейса, то возвращает пустую строку.
     */
    private String getTitle(ClassFqn fqn)
    {
        String title = "";
        // Only cases get a title, and their cache entry is read directly, so every case fqn passed
        // in must be present in metaClassCache.
        if (fqn.isCase())
        {
            title = metaClassCache.get(fqn).getTitle();
        } 
        return title;
    }
    
    /**
     * Преобразует dto в список идентификаторов метаклассов 
     */
    private Collection<ClassFqn> transformToFqns(Collection<DtObject> dto)
    {
        if (!ANY_SET.equals(dto))
        {
            // Copying into a new list detaches the result from the lazy transform view.
            return Lists.newArrayList(Collections2.transform(dto, new Function<DtObject, ClassFqn>()
            {
                public ClassFqn apply(DtObject dto)
                {
                    return dto.getMetaClass();
                }
            }));
        }
        else if (any != null)
        {
            // In the ANY case the result is a one-element list holding the any option's metaclass,
            // or an empty list when no option was given.
            return Lists.newArrayList(any.getMetaClass());
        }
        else
        {
            return new ArrayList<ClassFqn>();
        }
        
    }
}
