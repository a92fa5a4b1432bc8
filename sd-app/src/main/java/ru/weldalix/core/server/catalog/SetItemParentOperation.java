/*
 * Restricts reparenting of catalog items. Beyond the checks of the general parent-setting
 * operation, a folder item may only be placed under another folder. A rejection is signalled by an
 * OperationException that carries a localized message.
 */
package ru.weldalix.core.server.catalog;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.bo.bop.SetParentOperation;
import ru.weldalix.core.server.util.MessageFacade;

@Component
public class SetItemParentOperation<CI extends ICatalogItem<CI>> extends SetParentOperation<CI, CI>
{
    /**
     * Supplies the localized text for the rejection below.
     */
    @Inject
    MessageFacade messages;

    @Override
    protected void validate(AtomOperationContext<IHasObjectBOContext<CI>> ctx, CI oldValue, CI newParent)
    {
        super.validate(ctx, oldValue, newParent);
        CI child = ctx.getContext().getObject();
        // A null parent is always allowed, and a non-folder child may go under any parent. Only a
        // folder child with a non-folder parent fails, so a folder placed under an ordinary item
        // is rejected.
        if (newParent != null && child.isFolder() && !newParent.isFolder())
        {
            throw new OperationException(messages.getMessage("SetItemParentOperation.ItemMustNotBeAFolderParent"));
        }
    }
}
