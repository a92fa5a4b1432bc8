/*
 * Decides whether the composite checkbox on an attribute edit form can be used. The base-class
 * check runs first, and only a true result goes on to the further checks. An attribute already
 * marked composite passes straight through. A "title" attribute for which
 * Constants.Employee.FQN.isSomeClass holds is refused locally. Any other attribute goes to the
 * server through CheckIfAttributeCanBeCompositeAction, whose reply may add an attention message
 * and disable the widget.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.determinablebytemplate;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.dispatch2.CheckIfAttributeCanBeCompositeAction;
import ru.weldalix.metainfo.shared.dispatch2.CheckIfAttributeCanBeCompositeResponse;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * The base class supplies the static rules for every form type; this subclass adds checks that
 * need the edit form's current values and a server round trip.
 */
public class CompositeRefreshDelegateEditImpl extends CompositeRefreshDelegateImpl<ObjectFormEdit>{

    /**
     * Carries the CheckIfAttributeCanBeCompositeAction request; it is used only on the path that
     * reaches the server.
     */
    @Inject
    private DispatchAsync dispatch;

    @Override
    public void refreshProperty(final PropertyContainerContext objectFormEditWithEverything, final BooleanCheckBoxProperty property, final AsyncCallback<Boolean> callback)
    {
        // The caller's callback is wrapped so the base result is examined first; each success
        // branch below completes it exactly once and then returns.
        super.refreshProperty(objectFormEditWithEverything, property, new BasicCallback<Boolean>()
        {
            @Override
            public void handleSuccess(final Boolean enabledFromSupercallback)
            {
                // Boolean.TRUE.equals treats null the same as false, so a null or false base
                // result is passed on unchanged and no further work is done.
                if(!Boolean.TRUE.equals(enabledFromSupercallback))
                {
                    callback.onSuccess(enabledFromSupercallback);
                    return;
                }
                
                // The unboxing cast requires "composite" to hold a non-null Boolean; a null value
                // throws NullPointerException here.
                boolean isAttributeComposite = (boolean)objectFormEditWithEverything.getPropertyValues().getProperty("composite");
                
                if(isAttributeComposite)
                {
                    // Если уже композитный атрибут, то оставляем возможность убрать галку.
                    callback.onSuccess(enabledFromSupercallback);
                    return;
                }
                
                // The metaclass FQN and the attribute code feed both the local title rule and the
                // server action.
                final MetaClass metaClass = (MetaClass)objectFormEditWithEverything.getContextValues().getProperty("metainfo");
                final String attrCode = (String)objectFormEditWithEverything.getPropertyValues().getProperty("code");
                
                // For example, attrCode "title" on a metaclass that
                // Constants.Employee.FQN.isSomeClass accepts gives false with no server call; the
                // "title".equals form also makes a null code fall through safely.
                if(Constants.Employee.FQN.isSomeClass(metaClass.getFqn()) && "title".equals(attrCode))
                {
                    callback.onSuccess(false);
                    return;
                }
                
                // From here the result is asynchronous: the outer callback completes only when the
                // server reply arrives.
                dispatch.execute(
                        new CheckIfAttributeCanBeCompositeAction(metaClass.getFqn(), attrCode),
                        new BasicCallback<CheckIfAttributeCanBeCompositeResponse>(){
                            @Override
                            public void handleSuccess(CheckIfAttributeCanBeCompositeResponse result)
                            {
                                // On a refusal, the server's message is escaped by
                                // SafeHtmlUtils.fromString before display and the value widget is
                                // disabled directly; the callback still receives true in both
                                // cases.
                                if(!result.canBeComposite())
                                {
                                    objectFormEditWithEverything.getDisplay().addAttentionMessage(SafeHtmlUtils.fromString(result.getErrorMessage()));
                                    property.getValueWidget().setEnabled(false);
                                }
                                callback.onSuccess(true);
                            }
                });
                
            }
        });
    }
}
