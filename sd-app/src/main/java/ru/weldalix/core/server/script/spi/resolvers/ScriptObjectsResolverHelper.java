/*
 * Collects what the tree resolver needs from an object-reference attribute and delegates the raw
 * value to it.
 */
package ru.weldalix.core.server.script.spi.resolvers;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

@Component
public class ScriptObjectsResolverHelper
{
    @Inject
    private ScriptTreeDtObjectsResolver treeResolver;

    public Object resolveHierarhy(Attribute attribute, Object rawValue)
    {
        // The cast assumes the attribute type is an object-reference type. Both the related and
        // the owning metaclass are reduced with fqnOfClass before use.
        ObjectAttributeType type = attribute.getType().cast();
        ClassFqn classFqn = type.getRelatedMetaClass().fqnOfClass();
        ClassFqn sourceFqn = attribute.getMetaClass().getFqn().fqnOfClass();
        String editPresentationCode = attribute.getEditPresentation().getCode();
        // Folders are loaded only when the attribute's edit presentation code is one of the
        // with-folders presentations.
        boolean withFolders = Constants.Presentations.EDIT_PRS_WITH_FOLDERS.contains(editPresentationCode);
        return treeResolver.resolve(rawValue, classFqn, sourceFqn, attribute.getCode(), withFolders);
    }
}
