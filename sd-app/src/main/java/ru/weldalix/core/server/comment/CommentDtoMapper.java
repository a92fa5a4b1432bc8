/*
 * Maps persisted comment entities to transfer objects for the client and adds a flag,
 * "canEditInState", that says whether the comment may be edited in the current workflow state of
 * the object it belongs to. The constructor gives the base mapper a permission checker built from
 * a view code and a private-view code. getAttrPermission narrows per-attribute access.
 * processProperties computes the flag through getCanEdit and then hands the rest of the mapping to
 * the base class.
 */
package ru.weldalix.core.server.comment;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.SimpleAuthorizationContext;
import ru.weldalix.core.server.bo.DefaultMetaObjectToDtObjectMapper;
import ru.weldalix.core.server.mapper.MappingContext;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.wf.HasState;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.dto.AbstractDtObject;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.StateSetting;

@Component
public class CommentDtoMapper extends DefaultMetaObjectToDtObjectMapper<CommentImpl>
{
    /**
     * Resolves the comment's source UUID to the owning object inside getCanEdit.
     */
    @Inject
    IPrefixObjectLoaderService loader;
    /**
     * Supplies the metaclass and workflow metadata used to look up the source object's current
     * state.
     */
    @Inject
    MetainfoService service;

    public CommentDtoMapper()
    {
        // The checker receives both permission codes; how it picks between them for private
        // comments is decided inside the checker.
        super(CommentImpl.class, new PrivateSimplePermissionChecker("CommentView",
                "PrivateCommentView"));
    }

    @Override
    protected boolean getAttrPermission(SimpleAuthorizationContext ctx, Attribute attr, boolean edit)
    {
        // The "private" attribute is refused for both viewing and editing, whatever the context.
        // Every other attribute can be viewed, and it can be edited only when it is marked
        // system-editable.
        if (attr.getCode().equals("private"))
        {
            return false;
        }
        return edit ? attr.isSystemEditable() : true;
    }

    @Override
    protected void processProperties(CommentImpl from, AbstractDtObject to, MappingContext mappingContext,
            MetaClass metaClass)
    {
        // The flag depends on the source object rather than on the comment's own attributes, so it
        // is set here apart from the metaclass-driven property mapping.
        to.setProperty("canEditInState", getCanEdit(from));
        super.processProperties(from, to, mappingContext, metaClass);
    }

    private boolean getCanEdit(CommentImpl from)
    {
        // The cast requires the loaded source to carry metainfo. A source without workflow state
        // never blocks editing.
        IHasMetaInfo source = (IHasMetaInfo)loader.get(from.getSource());
        if (source instanceof HasState)
        {
            String stateCode = ((HasState)source).getState();
            // Example: if the source is in a state whose settings hold no "@comment" entry, the
            // result is true. If that entry has canEdit false, the result is false.
            State state = service.getMetaClass(source.getMetaClass()).getWorkflow().getState(stateCode);
            StateSetting setting = state.getStateSetting("@comment");
            // A missing setting means the state puts no restriction on comments.
            return null == setting || setting.isCanEdit();
        }
        return true;
    }
}
