/*
 * Fills a multi-value list property with the metaclasses named by
 * AggregateAttributeType.CLASS_FQNS. bindProperty only starts an asynchronous request to the
 * metainfo service. The inner callback then sorts the result into the order of that FQN list,
 * offers every returned class as an acceptable value, and preselects only the employee class. The
 * caller's callback is completed from that success handler, not from bindProperty itself.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.aggrClasses;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.properties.ValueCellListProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBindImpl;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfoadmin.client.CommonUtils;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateBind;

/**
 * Делегат для биндинга свойства агрегатных классов
 */
public class AggregateClassesBindDelegateImpl<F extends ObjectForm> extends PropertyDelegateBindImpl<Collection<MetaClassLite>, ValueCellListProperty<MetaClassLite>> implements AttributeFormPropertyDelegateBind<F, Collection<MetaClassLite>, ValueCellListProperty<MetaClassLite>>
{
    /**
     * Carries the property being bound and the caller's callback, so the asynchronous reply can
     * fill the widget and then report completion.
     */
    private class GetMetaClassesCallback extends BasicCallback<List<MetaClassLite>>
    {
        private final ValueCellListProperty<MetaClassLite> property;
        private final AsyncCallback<Void> callback;

        public GetMetaClassesCallback(ValueCellListProperty<MetaClassLite> property, AsyncCallback<Void> callback)
        {
            this.property = property;
            this.callback = callback;
        }

        @Override
        protected void handleSuccess(List<MetaClassLite> metaClasses)
        {
            // Sorts the server's list in place by each class's position in CLASS_FQNS, so the
            // offered values follow the constant's order whatever order the server returns.
            Collections.sort(metaClasses, new MetaClassComparator(AggregateAttributeType.CLASS_FQNS));
            property.getValueWidget().setAcceptableValues(metaClasses);
            // Collections2.filter gives a filtered view, and Lists.newArrayList copies it into a
            // concrete list. For example, a reply holding employee and two other classes yields a
            // value of just [employee], while a reply without employee yields an empty list.
            property.setValue(Lists.newArrayList(Collections2.filter(metaClasses, LEAVE_EMPLOYEE_PREDICATE)), false);
            // Reported only after the acceptable values and the initial value are both set, so the
            // caller sees a filled widget.
            callback.onSuccess(null);
        }
    }

    /**
     * Orders metaclasses by the index of their FQN in the given list. It never returns 0: for fqns
     * [A, B], compare(A, B) gives -1 and compare(B, A) gives 1, and two classes with equal
     * indices, such as two FQNs missing from the list (both -1), give 1.
     */
    private static class MetaClassComparator implements Comparator<MetaClassLite>, Serializable
    {
        private static final long serialVersionUID = -2676149098206385039L;
        private final List<ClassFqn> fqns;

        public MetaClassComparator(List<ClassFqn> fqns)
        {
            this.fqns = fqns;
        }

        @Override
        public int compare(MetaClassLite o1, MetaClassLite o2)
        {
            if (fqns.indexOf(o1.getFqn()) < fqns.indexOf(o2.getFqn()))
                return -1;
            return 1;
        }

    }

    /**
     * Возвращает только employee
     */
    private static Predicate<MetaClassLite> LEAVE_EMPLOYEE_PREDICATE = new Predicate<MetaClassLite>()
    {
        @Override
        public boolean apply(MetaClassLite input)
        {
            // Keeps a class only when its FQN equals Constants.Employee.FQN.
            return Constants.Employee.FQN.equals(input.getFqn());
        }
    };

    /**
     * Сервис метаинформации
     */
    @Inject
    AdminMetainfoServiceAsync metainfoService;

    @Inject
    CommonUtils commonUtils;

    @Override
    public void bindProperty(PropertyContainerContext context, ValueCellListProperty<MetaClassLite> property, AsyncCallback<Void> callback)
    {
        // Does not call super; completion depends entirely on GetMetaClassesCallback.
        metainfoService.getMetaClasses(AggregateAttributeType.CLASS_FQNS, new GetMetaClassesCallback(property, callback));
    }

}
