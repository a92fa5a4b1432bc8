/*
 * Fills a multi-select list with the states of the metaclass of the "master" property value, then
 * keeps the saved "disconnectingState" selection consistent with that list. The container calls
 * refreshProperty. The method reads "master" from the property values, asks the server for the
 * states through GetStatesAction, and rebuilds the list from each state's title and code. It then
 * drops any saved codes that the new list lacks, writes the result back to both the widget and the
 * property values, and reports true to the callback.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.form.props;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.properties.MultiSelectBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateRefresh;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.dispatch.GetStatesAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.FakeState;

public class DisconnectingStateDelegateRefreshImpl implements
        PropertyDelegateRefresh<Collection<String>, MultiSelectBoxProperty>
{
    @Inject
    DispatchAsync dispatch;

    @Override
    public void refreshProperty(final PropertyContainerContext context, final MultiSelectBoxProperty property,
            final AsyncCallback<Boolean> callback)
    {
        final DtObject master = context.getPropertyValues().getProperty("master");
        // With no master there is no metaclass to query, so the list is emptied and the callback
        // gets true at once, with no server call.
        if (master == null)
        {
            property.getValueWidget().clear();
            callback.onSuccess(true);
            return;
        }
        dispatch.execute(new GetStatesAction(master.getMetaClass()),
                new BasicCallback<SimpleResult<Map<ClassFqn, ArrayList<FakeState>>>>()
                {
                    @Override
                    protected void handleSuccess(SimpleResult<Map<ClassFqn, ArrayList<FakeState>>> response)
                    {
                        // The list is cleared before it is refilled, so states of a previously
                        // chosen master do not stay next to the new ones.
                        property.getValueWidget().clear();
                        for (FakeState fakeState : response.get().get(master.getMetaClass()))
                        {
                            property.getValueWidget().addItem(fakeState.getTitle(), fakeState.getCode());
                        }

                        // The saved selection may be absent, as on a new form. It then starts as
                        // an empty list, so retainAll below still has a list to work on.
                        List<String> statesValue = context.getPropertyValues().getProperty("disconnectingState");
                        if (statesValue == null)
                        {
                            statesValue = Lists.newArrayList();
                        }
                        Collection<String> currentValueCodes = Collections2.transform(
                                response.get().get(master.getMetaClass()),
                                HasCode.CODE_EXTRACTOR);

                        // Keeps only saved codes that still exist for this metaclass, changing the
                        // list in place. For example, saved [open, closed] against new codes
                        // [open, resolved] leaves [open].
                        statesValue.retainAll(currentValueCodes);
                        property.getValueWidget().setValue(statesValue);
                        //это нужно только для того чтобы propertyController об этом узнал
                        context.getPropertyValues().setProperty("disconnectingState", statesValue);
                        // Success is reported only after the widget items, the widget value and
                        // the stored property value have all been updated.
                        callback.onSuccess(true);
                    }
                        
                });
    }
}
