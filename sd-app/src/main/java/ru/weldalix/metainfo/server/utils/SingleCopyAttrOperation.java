/*
 * Copies from one source object to the targets prepared in the context. A null source is rejected,
 * and an empty target list ends the call after a debug log. Otherwise the metaclasses of the
 * source and the first target are validated before the editor writes to all targets.
 */
package ru.weldalix.metainfo.server.utils;

import java.util.List;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public class SingleCopyAttrOperation extends AbstractCopyOperation
{
    /*package*/ SingleCopyAttrOperation(ValueEditor editor)
    {
        super(editor);
    }

    @Override
    public void customProcess(CopyAttrContext ctx, List<String> initialAttrs, String targetAttr)
    {
        IUUIDIdentifiable sourceObject = ctx.getSourceObject();
        if (null == sourceObject)
        {
            throw new FxException(messager.getMessage("CopyOperation.methodFailed"), true);
        }
        // This check comes before any metaclass lookup, so an empty target list never reaches
        // validation.
        if (ctx.getTargetObjects().isEmpty())
        {
            LOG.debug(messager.getMessage("AbstractCopyOperation.emptyCopyList"));
            return;
        }
        // Both casts throw ClassCastException for objects that do not implement IHasMetaInfo.
        MetaClass initialMetaClass = helper.getMetaClass(((IHasMetaInfo) sourceObject).getMetaClass());
        // Only the first target's metaclass is resolved; the other targets are not checked
        // separately.
        MetaClass targetMetaClass = helper.getMetaClass(((IHasMetaInfo) ctx.getTargetObjects().iterator().next()).getMetaClass());
        ValidationContext validationContext = new ValidationContext(initialMetaClass, initialAttrs, targetMetaClass, targetAttr);
        editor.validate(validationContext);
        editor.edit(sourceObject, ctx.getTargetObjects(), validationContext);
    }
}
