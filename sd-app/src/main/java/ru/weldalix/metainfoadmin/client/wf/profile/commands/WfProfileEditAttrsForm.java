/*
 * A dialog presenter that chooses which attributes of the profile's master metaclass the profile
 * keeps as inheritable. On reveal it fills the multi-select with eligible attributes, ticks the
 * profile's current ones and shows the dialog. On apply it writes the selection into the profile
 * and sends it to the server. On failure it restores the previous list; on success it fires the
 * returned profile on the event bus and hides the dialog.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.commands;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.dispatch2.ModifyWfProfileAction;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;
import ru.weldalix.metainfoadmin.client.AdminObjectLoadedEvent;
import ru.weldalix.metainfoadmin.client.forms.AbstractMultiSelectFormPresenter;
import ru.weldalix.metainfoadmin.client.wf.profile.WfProfileContext;

public class WfProfileEditAttrsForm extends AbstractMultiSelectFormPresenter
{
    /**
     * A null attribute is rejected. A hardcoded attribute is eligible only if its code is in
     * WF_PROFILE_INHERITABLE_ATTRS, and any other attribute only if it is not computable. So a
     * hardcoded, non-computable attribute whose code is absent from that set is still rejected.
     */
    private final Predicate<Attribute> INHERITABLE_ATTRIBUTE_FILTER = new Predicate<Attribute>()
    {
        @Override
        public boolean apply(Attribute input)
        {
            if (input == null)
            {
                return false;
            }
            if (input.isHardcoded())
            {
                return Constants.ServiceCall.WF_PROFILE_INHERITABLE_ATTRS.contains(input.getCode());
            }
            return !input.isComputable();
        }
    };

    @Inject
    DispatchAsync dispatch;
    @Inject
    WfProfileCommandsMessages commandsMessages;
    /**
     * Comes from the assisted factory call and supplies both the edited profile and its master
     * metaclass.
     */
    private final WfProfileContext context;

    @Inject
    public WfProfileEditAttrsForm(@Assisted WfProfileContext context,
            PropertyDialogDisplay display,
            EventBus eventBus)
    {
        super(display, eventBus);
        this.context = context;
    }

    @Override
    public void onCancel()
    {
        hideDisplay();
    }

    @Override
    public void onHide()
    {
        getDisplay().hide();
    }

    @Override
    public void onReveal()
    {
        // fillSelect clears the widget, so the selections below must come after it or they would
        // be wiped.
        fillSelect();
        for (String attr : context.getProfile().getInheritableAttributes())
        {
            select.getValueWidget().setSelected(attr);
        }
        getDisplay().display();
    }

    @Override
    protected void bindTitle()
    {
        //no-op, no title
    }

    @Override
    protected void fillSelect()
    {
        List<Attribute> attrs = Lists.newArrayList(Collections2.filter(context.getMasterMetaClass().getAttributes(),
                INHERITABLE_ATTRIBUTE_FILTER));
        // Sorting happens in place before the items are added, so the options appear in sorted
        // order.
        metainfoUtils.sort(attrs);
        // Clearing first keeps repeated reveals from adding every option again.
        select.getValueWidget().clear();
        for (Attribute attr : attrs)
        {
            select.getValueWidget().addItem(attr.getTitle(), attr.getCode());

        }
    }

    @Override
    protected String getFormCaption()
    {
        return commandsMessages.editAttrsFormTitle();
    }

    @Override
    protected String getSelectCaption()
    {
        return commandsMessages.inheritableAttributes();
    }

    @Override
    protected void onApplyAfterValidation()
    {
        final WfProfile profile = context.getProfile();
        // The old list is kept by reference. It can be restored because the next line installs a
        // fresh list and this code never mutates the old one.
        final List<String> oldAttrs = profile.getInheritableAttributes();
        profile.setInheritableAttributes(Lists.newArrayList(select.getValue()));
        dispatch.execute(new ModifyWfProfileAction(profile),
                new SafeBasicCallback<SimpleResult<WfProfile>>(getDisplay())
                {
                    @Override
                    protected void handleFailure(String msg)
                    {
                        // The previous attributes are restored on the shared profile before the
                        // base failure handling runs.
                        profile.setInheritableAttributes(Lists.newArrayList(oldAttrs));
                        super.handleFailure(msg);
                    }

                    @Override
                    protected void handleSuccess(SimpleResult<WfProfile> response)
                    {
                        eventBus.fireEvent(new AdminObjectLoadedEvent(response.get()));
                        // The dialog closes only on success, so after a failure the user's
                        // selection stays open for another try.
                        WfProfileEditAttrsForm.this.hideDisplay();
                    }
                });
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // Preselects the profile's current attributes at bind time. onReveal does this again after
        // refilling the options.
        for (String attr : context.getProfile().getInheritableAttributes())
        {
            select.getValueWidget().setSelected(attr);
        }
    }

}
