/*
 * Edit-form variant of the computable-on-form visibility check. It first runs the inherited
 * generic check and, only when that yields true, also hides the property for a fixed set of system
 * attribute codes.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.componform;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Имплементация дилегата для проверки нужно ли отображать свойство вычисляемости для формы редактирования
 *
 */
public class ComputableOnFormEditRefreshDelegateImpl extends ComputableOnFormRefreshDelegateImpl<ObjectFormEdit>
{
    @Override
    public void refreshProperty(final PropertyContainerContext context, BooleanCheckBoxProperty property,
            final AsyncCallback<Boolean> callback)
    {
        // The parent result arrives through this wrapping callback, so the attribute-code check
        // runs after the generic rules and only narrows them.
        super.refreshProperty(context, property, new BasicCallback<Boolean>()
        {
            @Override
            public void handleSuccess(Boolean value)
            {
                // Boolean.TRUE.equals treats a null result like false, so the property is reported
                // hidden at once.
                if (!Boolean.TRUE.equals(value))
                {
                    callback.onSuccess(false);
                    return;
                }

                Attribute attribute = (Attribute) context.getContextValues().getProperty("attribute");
                String attrCode = attribute.getCode();
                MetaClassLite metaClass = attribute.getMetaClassLite();
                // Because && binds tighter than ||, the codes metaClass, state and agreement are
                // restricted for any class, while password is restricted only when the metaclass
                // FQN passes Constants.Employee.FQN.isSomeClass.
                boolean restrictedSysAttr = "metaClass".equals(attrCode)
                        || "state".equals(attrCode) || "agreement".equals(attrCode)
                        || Constants.Employee.FQN.isSomeClass(metaClass.getFqn()) && "password".equals(attrCode);
                // отображаем только если не является недоступным на редактирование атрибутом
                callback.onSuccess(!restrictedSysAttr);
            }
        });
    }
}
