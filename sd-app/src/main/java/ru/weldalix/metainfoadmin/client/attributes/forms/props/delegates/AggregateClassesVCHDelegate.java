/*
 * Keeps the attribute's default value consistent with the aggregate classes chosen on the form.
 * When the aggregate classes change, onValueChanged filters the stored default value against them
 * and writes the result back into the context. It then lets the parent class refresh the default
 * value control. The default value survives only if its class fits one of the permitted classes,
 * and its parent, if it has one other than the root, also fits one of them.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates;

import com.google.common.collect.Collections2;

import java.util.Collection;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.TreeDtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Делегат дополнительной логики при обновлении поля "aggrClasses".
 */
public class AggregateClassesVCHDelegate<F extends ObjectForm>
        extends RefreshDefaultValueVCHDelegateImpl<F>
{
    @Override
    public void onValueChanged(PropertyContainerContext context)
    {
        // The filtered value must be in the context before super.onValueChanged refreshes the
        // "defaultValue" control, or the control would show the old, possibly invalid value.
        context.setProperty("defaultValue", filterDefaultValue(context));
        super.onValueChanged(context);
    }

    /**
     * Отфильтровывает невалидные значения значения по умолчанию
     */
    private Object filterDefaultValue(PropertyContainerContext context)
    {
        TreeDtObject prevDefaultValue = (TreeDtObject)context.getPropertyValues().getProperty("defaultValue");
        @SuppressWarnings("unchecked")
        Collection<MetaClassLite> metaClasses = (Collection<MetaClassLite>)context.getPropertyValues().getProperty("aggrClasses");
        // Guava's transform gives a lazy view, so the extractor runs each time the collection is
        // iterated.
        Collection<ClassFqn> aggreagateClassesFqns = Collections2.transform(metaClasses, MetaClassLite.FQN_EXTRACTOR);
        return getValueOrNull(prevDefaultValue, aggreagateClassesFqns);
    }

    /**
     * Если текущий класс объекта подходит под одно из возможных значений, то возвращает само значение, иначе возвращает
     * ничего
     *
     * @param value текущий объект
     * @param aggregateClasses допустимые классы
     */
    private Object getValueOrNull(TreeDtObject value, Collection<ClassFqn> aggregateClasses)
    {
        // A value without meta info, or a null value (instanceof is false for null), is returned
        // unchanged, as is any value when no aggregate classes are selected, so nothing is
        // filtered in those cases.
        if (!(value instanceof IHasMetaInfo) || ObjectUtils.isEmpty(aggregateClasses))
        {
            return value;
        }

        ClassFqn valueFqn = ((IHasMetaInfo)value).getMetaClass();

        // Only the first permitted class that fits decides the result, because every branch inside
        // the match returns.
        for (ClassFqn fqn : aggregateClasses)
        {
            if (isSuitable(valueFqn, fqn))
            {
                DtObject parent = value.getParent();
                // A value with no parent, or one placed directly under the root, needs no parent
                // check and is kept.
                if (parent == null || parent.getMetaClass().isSomeClass(Constants.Root.FQN))
                {
                    return value;
                }

                return isSuitableParent(parent.getMetaClass(), aggregateClasses) ? value : null;
            }
        }

        // Reached when the value's class fits none of the permitted classes, so the default value
        // is cleared.
        return null;
    }

    /**
     * Проверяет какой класс подходит под допустимый класс
     * @param valueFqn тестируемый класс
     * @param permittedFqn допустимый класс
     */
    private boolean isSuitable(ClassFqn valueFqn, ClassFqn permittedFqn)
    {
        // Matches either when the permitted class is a case and is exactly the value's class, or
        // when the value's class is a case of the permitted one.
        return (permittedFqn.isCase() && permittedFqn.equals(valueFqn)) || valueFqn.isCaseOf(permittedFqn);
    }

    /**
     * Returns true as soon as the parent's class fits any permitted class; it returns false for an
     * empty collection.
     */
    private boolean isSuitableParent(ClassFqn parent, Collection<ClassFqn> permittedTypes)
    {
        for (ClassFqn fqn : permittedTypes)
        {
            if (isSuitable(parent, fqn))
            {
                return true;
            }
        }

        return false;
    }
}
