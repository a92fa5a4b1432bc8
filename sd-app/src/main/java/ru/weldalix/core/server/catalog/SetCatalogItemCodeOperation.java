/*
 * Trims the incoming catalog item code before it is stored and adds a catalog-specific code check
 * on top of the validation inherited from the create-only attribute operation.
 */
package ru.weldalix.core.server.catalog;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.SetAttrValueOperationCreateOnly;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;

@Component
public class SetCatalogItemCodeOperation<T extends ICatalogItem<T>> extends SetAttrValueOperationCreateOnly<T, String>
{
    @Override
    protected String getNewValue(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        String newValue = super.getNewValue(ctx);
        // A null value passes through unchanged; otherwise surrounding whitespace is removed, so "
        // abc " becomes "abc".
        return null == newValue ? null : newValue.trim();
    }

    @Override
    protected void validate(AtomOperationContext<IHasObjectBOContext<T>> ctx, String oldValue, String newValue)
    {
        super.validate(ctx, oldValue, newValue);
        // Runs only after the inherited checks pass, and checks the code against the fqn of the
        // object being edited using the inherited validator.
        validator.checkCatalogItemCode(newValue, ctx.getContext().getObjectFqn());
    }
}
