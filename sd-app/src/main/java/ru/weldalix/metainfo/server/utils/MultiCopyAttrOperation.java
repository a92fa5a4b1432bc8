/*
 * Copies attributes within each object of the metaclasses listed in the context. For every
 * existing FQN, it validates with that metaclass as both source and target, then loads all of its
 * objects. Each object is edited with itself as the source and as the sole target. A missing
 * metaclass or a failed validation is logged, and the loop moves on to the next FQN.
 */
package ru.weldalix.metainfo.server.utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public class MultiCopyAttrOperation extends AbstractCopyOperation
{
    /*package*/ MultiCopyAttrOperation(ValueEditor editor)
    {
        super(editor);
    }

    @Override
    public void customProcess(CopyAttrContext ctx, List<String> initialAttrs, String targetAttr)
    {
        for (ClassFqn fqn : ctx.getMetaClasses())
        {
            if (service.isMetaclassExists(fqn))
            {
                MetaClass metaClass = helper.getMetaClass(fqn);
                // The same metaclass serves both sides because values move between attributes of
                // one object.
                ValidationContext validationContext = new ValidationContext(metaClass, initialAttrs, targetAttr);
                try
                {
                    // Any exception is caught, so one unsuitable metaclass does not stop the rest;
                    // its objects are left unchanged.
                    editor.validate(validationContext);
                }
                catch (Exception e)
                {
                    LOG.error(messager.getMessage("AbstractCopyOperation.impossibleCopyForFqn", fqn.toString(),
                        e.getMessage()));
                    continue;
                }
                // ищем все объекты заданного метакласса
                HashMap<String, Object> properties = Maps.newHashMap();
                Collection<IUUIDIdentifiable> objects = utils.find(fqn, properties);
                editObjects(objects, validationContext);
            }
            else
            {
                LOG.error(messager.getMessage("AttributeHelper.typeNotExixts", fqn.getCase(), fqn.getId()));
            }
        }
    }

    private void editObjects(Collection<IUUIDIdentifiable> objects, ValidationContext validationContext)
    {
        for (IUUIDIdentifiable object : objects)
        {
            // The object is both the value source and the one-element target list.
            editor.edit(object, Lists.newArrayList(object), validationContext);
        }
    }
}
