/*
 * Builds single-image toolbar displays from a fixed table keyed by image code. The constructor
 * fills buildInfos once, through three helpers that register one code (plain), two codes (normal
 * and hover) or three codes (normal, hover and active) sharing one localized message. Each entry
 * holds the message, the image resource and an ordered list of CSS class names. create looks a
 * code up in that table and copies the entry's text, image, classes and tooltip onto a new
 * ImageToolDisplayImpl. MultiImageFactoryImpl requests these same codes as plain strings, so a
 * code renamed here must be renamed there too.
 */
package ru.weldalix.core.client.content.toolbar.display.factories;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.IsWidget;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.content.toolbar.display.ImageToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.ImageToolDisplayImpl;
import ru.weldalix.core.client.widgets.WidgetMessages;
import ru.weldalix.core.client.widgets.WidgetResources;

@Singleton
public class ImageFactoryImpl extends ToolFactoryImpl implements ImageFactory
{
    /**
     * Maps an image code to its build data. Every value put here is an ImageBuildInfo, and create
     * relies on that when it casts. Registering the same code twice keeps only the last entry,
     * because HashMap.put replaces the earlier one.
     */
    protected Map<String, ToolBuildInfo> buildInfos = new HashMap<String, ToolBuildInfo>();
    /**
     * Adds the label and tooltip message and the image to the inherited class-name list. The
     * helpers below always order styles as: the caller's own class (possibly empty), then the
     * state class if there is one, then the generic icon class.
     */
    protected static class ImageBuildInfo extends ToolBuildInfo
    {
        public String message;
        public ImageResource resource;

        public ImageBuildInfo(String message, String style, ImageResource resource)
        {
            super(style);
            this.message = message;
            this.resource = resource;
        }

        public ImageBuildInfo(String message, String[] styles, ImageResource resource)
        {
            super(styles);
            this.message = message;
            this.resource = resource;
        }
    }

    /**
     * Shared class names, read once at class initialisation from the WidgetResources singleton.
     * normalStyle, hoverStyle and activeStyle mark the three states of a complex image.
     * hoverAndActiveStyle marks the hover half of a two-state pair. iconStyle is appended to every
     * entry.
     */
    private static final String normalStyle = 
        WidgetResources.INSTANCE.iconsCss().gIconStat();
    private static final String hoverStyle = 
        WidgetResources.INSTANCE.iconsCss().gIconHov();
    private static final String activeStyle = 
        WidgetResources.INSTANCE.iconsCss().gIconActive();
    private static final String iconStyle =
        WidgetResources.INSTANCE.iconsCss().gIcon();
    private static final String hoverAndActiveStyle = 
        WidgetResources.INSTANCE.iconsCss().gIconHoverAndActive();

    @Inject
    public ImageFactoryImpl()
    {
        WidgetMessages messages = GWT.create(WidgetMessages.class);
        CommonMessages cmessages = GWT.create(CommonMessages.class);
        addSimpleImage("question", messages.help(), 
            WidgetResources.INSTANCE.iconsCss().gIconQuest(), 
            WidgetResources.INSTANCE.gIconHelp());
        addSimpleImage("favorite", messages.addToFavorites(), 
            WidgetResources.INSTANCE.iconsCss().gIconFavorite(), 
            WidgetResources.INSTANCE.gIconFavorite());
        addSimpleImage("home", messages.makeHomepage(), 
            WidgetResources.INSTANCE.iconsCss().gIconHomed(), 
            WidgetResources.INSTANCE.gIconHomed());
        addSimpleImage("addColumn", cmessages.addColumn(), 
            WidgetResources.INSTANCE.iconsCss().gIconAddColumn(), 
            WidgetResources.INSTANCE.g_icon_add_column());
        // An empty own style adds no class, because create skips empty names. These images
        // therefore get only the generic icon class.
        addSimpleImage("upNormal", messages.moveUp(), "", 
            WidgetResources.INSTANCE.lUpArrowSort());
        addSimpleImage("downNormal", messages.moveDown(), "", 
            WidgetResources.INSTANCE.lDownArrowSort());
        addSimpleImage("upHover", messages.moveUp(), "", 
            WidgetResources.INSTANCE.lUpArrowSortHover());
        addSimpleImage("downHover", messages.moveDown(), "", 
            WidgetResources.INSTANCE.lDownArrowSortHover());
        addSimpleImage("saveNormal", cmessages.save(), "", 
            WidgetResources.INSTANCE.saveIcon());
        addSimpleImage("editActive", cmessages.edit(), "", 
            WidgetResources.INSTANCE.editIconHover());
        addSimpleImage("deleteRed", cmessages.delete(), "", 
            WidgetResources.INSTANCE.eRedCross());
        addSimpleImage("deleteRedHover", cmessages.delete(), "", 
            WidgetResources.INSTANCE.eRedCrossHover());
        addSimpleImage("edit", cmessages.edit(), "", 
            WidgetResources.INSTANCE.editIcon());
        // Registers a normal/hover pair under two codes, such as editNormal and editHover.
        // MultiImageFactoryImpl groups a pair like this into one display.
        addHoverImage("editNormal", "editHover", cmessages.edit(), 
            WidgetResources.INSTANCE.iconsCss().gIconEditRow(), 
            WidgetResources.INSTANCE.editIcon(), WidgetResources.INSTANCE.editIconHover());
        addHoverImage("deleteNormal", "deleteHover", 
            cmessages.delete(), 
            WidgetResources.INSTANCE.iconsCss().gIconDelRow(), 
            WidgetResources.INSTANCE.deleteIcon(), WidgetResources.INSTANCE.deleteRowIcon());
        addHoverImage("archiveNormal", "archiveHover", 
            cmessages.remove(),
            WidgetResources.INSTANCE.iconsCss().gIconArchiveRowIn(), 
            WidgetResources.INSTANCE.archiveIcon(), WidgetResources.INSTANCE.archiveIconHover());
        addHoverImage("copyNormal", "copyHover", cmessages.copy(), 
            WidgetResources.INSTANCE.iconsCss().gIconCopyRow(), 
            WidgetResources.INSTANCE.copyIcon(), WidgetResources.INSTANCE.copyIconHover());
        addHoverImage("restoreNormal", "restoreHover", 
            cmessages.restore(),
            WidgetResources.INSTANCE.iconsCss().gIconArchiveRowOut(), 
            WidgetResources.INSTANCE.restoreIcon(), WidgetResources.INSTANCE.restoreIconHover());
        addHoverImage("refreshNormal", "refreshHover", 
            cmessages.refresh(),
            WidgetResources.INSTANCE.iconsCss().gIconParams(), 
            WidgetResources.INSTANCE.refreshIcon(), WidgetResources.INSTANCE.refreshIconHover());
        addHoverImage("transparentCircleNormal", 
            "transparentCircleHover", 
            cmessages.color(), "", 
            WidgetResources.INSTANCE.bColorTransparent(), 
            WidgetResources.INSTANCE.bColorTransparentHover());
        
        addHoverImage("addNormal", "addHover", cmessages.add(), 
            WidgetResources.INSTANCE.iconsCss().gIconAddRow(), 
            WidgetResources.INSTANCE.addIcon(), WidgetResources.INSTANCE.addIconHover());
        // onNormal and offNormal register the same own class and the same two images. They differ
        // only in their message, so the built displays are told apart by their text and tooltip.
        addHoverImage("onNormal", "onHover", cmessages.turnOn(),
            WidgetResources.INSTANCE.iconsCss().gIconCopyRow(), 
            WidgetResources.INSTANCE.switchIcon(), WidgetResources.INSTANCE.switchIconHover());
        addHoverImage("offNormal", "offHover", cmessages.turnOff(),
            WidgetResources.INSTANCE.iconsCss().gIconCopyRow(), 
            WidgetResources.INSTANCE.switchIcon(), WidgetResources.INSTANCE.switchIconHover());
        addHoverImage("roseNormal", "roseHover", 
            cmessages.move(),
            WidgetResources.INSTANCE.iconsCss().gIconParams(), 
            WidgetResources.INSTANCE.roseIcon(), WidgetResources.INSTANCE.roseIconHover());
        addHoverImage("dragNormal", "dragHover", cmessages.draggable(),
            WidgetResources.INSTANCE.iconsCss().gIconParams(), 
            WidgetResources.INSTANCE.dragIcon(), WidgetResources.INSTANCE.dragIconHover()); 
        addHoverImage("disconnectNormal", "disconnectHover", cmessages.disconnect(), 
            WidgetResources.INSTANCE.iconsCss().gIconDelRow(), 
            WidgetResources.INSTANCE.deleteIcon(), WidgetResources.INSTANCE.deleteIconHover());
        addHoverImage("expActive", "expHover", cmessages.export(), 
            WidgetResources.INSTANCE.iconsCss().gIconListAction(), 
            WidgetResources.INSTANCE.expIcon(), WidgetResources.INSTANCE.expIconHover());
        // The key runNornal must stay spelled exactly as MultiImageFactoryImpl requests it, or
        // that lookup finds nothing.
        addHoverImage("runNornal", "runHover", cmessages.runItNow(), 
            WidgetResources.INSTANCE.iconsCss().gIconListAction(), 
            WidgetResources.INSTANCE.startIcon(), WidgetResources.INSTANCE.startIconHover());
        // Registers three codes that share one message and one own class, each with its own state
        // class and image. For example, addMCHover gets gIconPlus, the hover class and the icon
        // class, with the plusHover image.
        addComplexImage(cmessages.add(), WidgetResources.INSTANCE.iconsCss().gIconPlus(),
            "addMCNormal", 
            WidgetResources.INSTANCE.gIconPlus(),
            "addMCHover", 
            WidgetResources.INSTANCE.plusHover(),
            "addMCActive", 
            WidgetResources.INSTANCE.plusClick());
        addComplexImage(cmessages.edit(), "",
            "editStateNormal", WidgetResources.INSTANCE.editState(),
            "editStateHover", WidgetResources.INSTANCE.editStateHover(),
            "editStateActive", WidgetResources.INSTANCE.editStateActive());
        addComplexImage(cmessages.view(), "",
            "viewStateNormal", WidgetResources.INSTANCE.viewState(),
            "viewStateHover", WidgetResources.INSTANCE.viewStateHover(),
            "viewStateActive", WidgetResources.INSTANCE.viewStateActive());
        addComplexImage(cmessages.dot(), "",
            "dotNormal", WidgetResources.INSTANCE.dot(),
            "dotHover", WidgetResources.INSTANCE.dotHover(), 
            "dotActive", WidgetResources.INSTANCE.dotActive());
        addComplexImage(cmessages.question(), "",
            "questionNormal", WidgetResources.INSTANCE.question(),
            "questionHover", WidgetResources.INSTANCE.questionHover(), 
            "questionActive", WidgetResources.INSTANCE.questionActive());
        addComplexImage(messages.stateOut(), "",
            "postFillNormal", WidgetResources.INSTANCE.stateOut(),
            "postFillHover", WidgetResources.INSTANCE.stateOutHover(), 
            "postFillActive", WidgetResources.INSTANCE.stateOutActive());
        addComplexImage(messages.stateOutStar(), "",
            "postFillStarNormal", WidgetResources.INSTANCE.stateOutStar(),
            "postFillStarHover", WidgetResources.INSTANCE.stateOutStarHover(), 
            "postFillStarActive", WidgetResources.INSTANCE.stateOutStarActive());
        addComplexImage(messages.stateIn(), "",
            "preFillNormal", WidgetResources.INSTANCE.stateIn(),
            "preFillHover", WidgetResources.INSTANCE.stateInHover(), 
            "preFillActive", WidgetResources.INSTANCE.stateInActive());
        addComplexImage(messages.stateInStar(), "",
            "preFillStarNormal", WidgetResources.INSTANCE.stateInStar(),
            "preFillStarHover", WidgetResources.INSTANCE.stateInStarHover(), 
            "preFillStarActive", WidgetResources.INSTANCE.stateInStarActive());
    }
    
    /**
     * Looks the entry up by info.getValue(), not by code; code only becomes the debug id. For an
     * unknown value it returns an empty display with no text, image or classes, rather than null.
     * Example: the value deleteHover gives the delete message, the deleteRowIcon image and the
     * classes gIconDelRow, the hover-and-active class and the icon class.
     */
    @Override
    public ImageToolDisplay create(String code, FactoryParam<String, IsWidget> info)
    {
        ImageToolDisplay result = new ImageToolDisplayImpl();
        ImageBuildInfo buildInfo = (ImageBuildInfo)getBuildInfos().get(info.getValue());
        if(null == buildInfo)
            return result;
        result.setText(buildInfo.message);
        result.setResource(buildInfo.resource);
        // Empty names are skipped because simple entries, and several complex ones, pass "" as
        // their own style.
        for(String style : buildInfo.styles)
            if(!style.isEmpty())
                result.addStyleName(style);
        // Copies the display's text into the HTML title attribute, which the browser shows as a
        // tooltip. This must run after setText so the text is already set.
        result.asWidget().getElement().setAttribute("title", result.getText());
        // Tags the widget with a debug id built from the caller's code. GWT applies debug ids only
        // when its debug module is inherited.
        result.ensureDebugId(code);
        return result;
    }

    /**
     * create reads entries only through this method, so a subclass can override it to serve a
     * different table. The add helpers still write to the field directly.
     */
    protected Map<String, ToolBuildInfo> getBuildInfos()
    {
        return buildInfos;
    }

    /**
     * Makes three puts with the same message and own style; only the code, state class and image
     * change between them.
     */
    private void addComplexImage(String message, String style, 
        String normalCode, ImageResource normalImage,
        String hoverCode, ImageResource hoverImage,
        String activeCode, ImageResource activeImage)
    {
        buildInfos.put(normalCode, new ImageBuildInfo(message, 
            new String[] {style, normalStyle, iconStyle}, normalImage));
        buildInfos.put(hoverCode, new ImageBuildInfo(message,  
            new String[] {style, hoverStyle, iconStyle}, hoverImage));
        buildInfos.put(activeCode, new ImageBuildInfo(message,  
            new String[] {style, activeStyle, iconStyle}, activeImage));
    }
    
    /**
     * The hover entry gets hoverAndActiveStyle rather than hoverStyle, unlike the hover entry of a
     * complex image.
     */
    private void addHoverImage(String normalCode, String hoverCode,  
        String message, String style, ImageResource normalImage, ImageResource hoverImage)
    {
        buildInfos.put(normalCode, new ImageBuildInfo(message, 
            new String[] {style, normalStyle, iconStyle}, normalImage));
        buildInfos.put(hoverCode, new ImageBuildInfo(message, 
            new String[] {style, hoverAndActiveStyle, iconStyle}, hoverImage));
    }

    /**
     * The class list holds only the own style and iconStyle, with no state class.
     */
    private void addSimpleImage(String code, String message, String style, ImageResource image) 
    {
       buildInfos.put(code, new ImageBuildInfo(message, new String[] {style, iconStyle}, image));
    }
}
