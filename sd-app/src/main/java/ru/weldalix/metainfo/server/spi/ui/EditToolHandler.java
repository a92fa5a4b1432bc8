/*
 * Allows the edit button of an object card when at least one editable attribute of the object's
 * metaclass passes two checks: the object's current workflow state must not forbid viewing or
 * editing it, and both attribute rights must hold. isPossible narrows the handler to tools with
 * the edit action. doProcess looks up the metaclass, reads the state when a state attribute
 * exists, scans the attributes and stores the outcome under EditObject.
 */
package ru.weldalix.metainfo.server.spi.ui;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.autorize.SimpleAuthorizationContext;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.StateSetting;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.Content;

@Component
public class EditToolHandler
        extends AbstractSecurityContentHandler<ActionTool>
{
    @Inject
    MetainfoUtils metainfoUtils;
    @Inject
    AccessorHelper accessorHelper;

    @Override
    public boolean isPossible(Content content, UiSecurityContext context)
    {
        return super.isPossible(content, context) && "edit".equals(((ActionTool)content).getAction());
    }

    @Override
    protected void doProcess(ActionTool content, UiSecurityContext context)
    {
        super.doProcess(content, context);

        boolean res = false;
        IHasMetaInfo object = context.getObject();
        CommonUtils.assertObjectNotNull(object);
        // One context, built from the object and the card FQN, is reused for every attribute check
        // in the loop.
        AuthorizationContext ac = new SimpleAuthorizationContext(object, context.getFqn());

        MetaClass mc = metainfoService.getMetaClass(context.getFqn());
        State state = null;
        // Metaclasses without a state attribute leave state null, and then only the attribute
        // rights decide.
        if (mc.hasAttribute("state"))
        {
            // The state code is read through getAttributeValueWithoutPermission and then resolved
            // against the metaclass workflow.
            String stateCode = (String)accessorHelper.getAttributeValueWithoutPermission(object, "state");
            state = mc.getWorkflow().getState(stateCode);
        }

        for (Attribute attr : mc.getAttributes())
        {
            if (!attr.isEditable())
            {
                continue;
            }

            // A null setting imposes no state limit. This happens when there is no state, or when
            // the state has no setting for this attribute.
            StateSetting sts = (state == null) ? null : state.getStateSetting(attr.getCode());
            // Both hasAttrPermission calls, one with false and one with true, must succeed. For
            // example, an editable attribute whose state setting allows view but not edit is
            // skipped before any right is asked.
            if ((sts == null || (sts.isCanView() && sts.isCanEdit()))
                    && authorize.hasAttrPermission(ac, attr.getCode(), false)
                    && authorize.hasAttrPermission(ac, attr.getCode(), true))
            {
                // One qualifying attribute is enough, so the scan stops at the first.
                res = true;
                break;
            }
        }

        // Stays false when no editable attribute passes the checks, including when the metaclass
        // has none.
        context.setPermission(content, "EditObject", res);
    }

}
