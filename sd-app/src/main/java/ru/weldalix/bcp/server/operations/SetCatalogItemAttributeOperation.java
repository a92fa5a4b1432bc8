/*
 * Sets a catalog-item attribute with the inherited presence, filter and type checks, and also
 * rejects a value that is a catalog folder.
 */
package ru.weldalix.bcp.server.operations;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Операция установки значения атрибута-элемента справочника с проверкой, что значение
 * не является папкой
 */
@Component
public class SetCatalogItemAttributeOperation<T extends IUUIDIdentifiable & IHasMetaInfo, V>
        extends SetAttrValueOperationWithCheck<T, V>
{
    @Override
    protected void validate(AtomOperationContext<IHasObjectBOContext<T>> ctx, V oldValue, V newValue)
    {
        // The filter and type checks from the parent run before the folder check.
        super.validate(ctx, oldValue, newValue);
        // The validator is given the attribute and the new value and rejects a folder value.
        validator.checkCatalogItemAttributeOnFolder(getAttribute(ctx), newValue);
    }
}
