/*
 * Drives one attribute-group view for the metaclass in the context. It keeps only the group code
 * and looks the group up in the context's metainfo on each use, so every refresh shows current
 * data. Binding builds the toolbar, listens for arrow moves from the view and for context changes,
 * then fills the view. A move event is turned into a new order of attribute codes, which is sent
 * to the modification service along with the unchanged title.
 */
package ru.weldalix.metainfoadmin.client.group;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ContextChangedEvent;
import ru.weldalix.core.client.content.ContextChangedHandler;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfoadmin.client.group.command.AttributeGroupCommandParam;
import ru.weldalix.metainfoadmin.client.group.AttributeGroupDisplay.MoveAttrEvent;

public class AttributeGroupPresenter extends BasicPresenter<AttributeGroupDisplay>
        implements AttributeGroupDisplay.MoveAttrHandler, ContextChangedHandler<Context>
{
    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;
    @Inject
    DialogsMessages messages;
    @Inject
    protected CommonMessages cmessages;

    @Inject
    ButtonFactory buttonFactory;
    /** Код отображаемой группы. */
    private final String group;
    private final Context context;
    private final ToolBarDisplayMediator<AttributeGroup> toolBar;

    @Inject
    public AttributeGroupPresenter(@Assisted Context context, @Assisted AttributeGroup group,
            AttributeGroupDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        // Only the code is kept; getAttributeGroup looks up the current group object each time it
        // is needed.
        this.group = group.getCode();
        this.context = context;
        // The mediator wraps the view's toolbar; buttons are added to it in initToolBar.
        toolBar = new ToolBarDisplayMediator<AttributeGroup>(getDisplay().getToolBar());

    }

    public String getGroup()
    {
        return group;
    }

    // ------- EVENTS PROCESSORS ------------------------------

    @Override
    public void onContextChanged(ContextChangedEvent<Context> e)
    {
        // Refreshes only while revealed; a hidden presenter catches up in onReveal.
        if (isRevealed)
        {
            refreshDisplay();
        }
    }

    @Override
    public void onEditAttribute(MoveAttrEvent event)
    {
        // UP becomes an offset of -1 and DOWN an offset of +1 in the group's list of codes.
        switch (event.getDirection())
        {
            case UP:
                moveAttribute(event.getAttributeId(), -1);
                break;
            case DOWN:
                moveAttribute(event.getAttributeId(), 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReveal()
    {
        refreshDisplay();
    }

    @Override
    public void refreshDisplay()
    {
        // The view is editable only when the metaclass status is DEFAULT.
        getDisplay().setEditable(MetaClassLite.Status.DEFAULT.equals(context.getMetainfo().getStatus()));
        AttributeGroup attributeGroup = getAttributeGroup();
        // If the group is no longer in the metainfo, the table and title are left as they were,
        // but the toolbar is still refreshed with null.
        if (null != attributeGroup)
        {
            getDisplay().setAttributes(context.getMetainfo().getGroupAttributes(attributeGroup.getCode()));
            getDisplay().setTitle(attributeGroup.getTitle());
        }
        toolBar.refresh(attributeGroup);
    }

    // ------- HELPERS ---------------------------------------------------------------

    protected AttributeGroup getAttributeGroup()
    {
        return context.getMetainfo().getAttributeGroup(group);
    }

    /**
     * Перемещает атрибут для дальнейшей отправки на сервер.
     *
     * @param attrHref
     *            - код атрибута.
     * @param step
     *            - смещение атрибута в группе.
     * @return новый порядок кодов атрибутов группы.
     */
    protected List<String> moveAttributeInt(String attrHref, int step)
    {
        // Stays 0 if the code is not found, so the first attribute is the one moved.
        int positionObAttr = 0;
        List<String> currentAttrs = Lists.newArrayList(getAttributeGroup().getAttributeCodes());
        for (int i = 0; i < currentAttrs.size(); i++)
        {
            if (attrHref.equals(currentAttrs.get(i)))
            {
                positionObAttr = i;
                break;
            }
        }
        // Example: codes [a, b, c], moving b with step -1 removes index 1, giving [a, c], then
        // inserts it at 0, giving [b, a, c]. With step +1 it inserts at 2, giving [a, c, b].
        String swapAttr = currentAttrs.remove(positionObAttr);
        currentAttrs.add(positionObAttr + step, swapAttr);
        return currentAttrs;
    }

    @Override
    protected void onBind()
    {
        initToolBar();
        registerHandler(getDisplay().addMoveAttrHandler(this));
        registerHandler(context.getEventBus().addHandler(ContextChangedEvent.getType(), this));
        // The group with code "system" starts expanded; every other group keeps the view's initial
        // collapsed state.
        if ("system".equals(group))
        {
            getDisplay().setOpened(true);
        }

        refreshDisplay();
    }

    @Override
    protected void onUnbind()
    {
    }

    private void addTool(String btn, String title, String cmd, AttributeGroupCommandParam param)
    {
        // The cast assumes the factory returns a button presenter typed for AttributeGroup.
        toolBar.add((ButtonPresenter<AttributeGroup>)buttonFactory.create(btn, title, cmd, param));
    }

    private void initToolBar()
    {
        AttributeGroup grp = getAttributeGroup();
        AttributeGroupCommandParam param = new AttributeGroupCommandParam(grp, null, context, getDisplay());

        addTool("edit", cmessages.edit(), "editAttrGroup", param);

        // Delete is offered only for a group declared in this metaclass that is not hardcoded.
        if (context.getMetainfo().getFqn().equals(grp.getDeclaredMetaClass()) && !grp.isHardcoded())
        {
            addTool("del", cmessages.delete(), "deleteAttrGroup", param);
        }

        // Reset is offered only when the group was declared in a different metaclass.
        if (!context.getMetainfo().getFqn().equals(grp.getDeclaredMetaClass()))
        {
            addTool("refresh", messages.resetSettings(), "resetAttrGroupSetting", param);
        }
        // Bound after all buttons have been added.
        toolBar.bind();
    }

    private void moveAttribute(final String attrHref, int step)
    {
        AttributeGroup grp = getAttributeGroup();
        // Sends the current title unchanged together with the reordered codes; the view is redrawn
        // only through a later refresh.
        metainfoModificationService.editAttributeGroup(grp, grp.getTitle(), moveAttributeInt(attrHref, step),
                new BasicCallback<MetaClass>(getDisplay()));
    }
}
