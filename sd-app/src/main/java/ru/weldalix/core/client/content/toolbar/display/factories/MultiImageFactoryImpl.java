/*
 * Builds toolbar displays made of several images that share one code, for example a normal picture
 * and a hover picture. initBuildInfos maps each multi-image code to the image codes it needs, a
 * class name and a button flag. create looks up the requested code and asks the injected
 * ImageFactory for each image. It then tags the container and every image with the code and hands
 * them to MultiImageToolDisplayImpl, along with the caller's parameter and command. Every image
 * code listed here must match a key registered by ImageFactoryImpl.
 */
package ru.weldalix.core.client.content.toolbar.display.factories;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.content.toolbar.display.ImageToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.MultiImageToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.MultiImageToolDisplayImpl;
import ru.weldalix.core.client.widgets.WidgetResources;

@Singleton
public class MultiImageFactoryImpl<T> extends ToolFactoryImpl implements MultiImageFactory<T>
{
    /**
     * Supplies the single images. Each listed image code is passed to it as both the code and the
     * value.
     */
    private final ImageFactory imageFactory;
    /**
     * Generic icon class taken from the injected resources. It must be set before initBuildInfos
     * runs, because every entry uses it.
     */
    private final String gIconStyle;
    /**
     * Stays null until the constructor calls initBuildInfos.
     */
    protected Map<String, ToolBuildInfo> buildInfos;

    /**
     * imageCodes lists the ImageFactory codes to combine. isButton is passed unchanged to
     * MultiImageToolDisplayImpl; it is true for the three-state entries and for DELETE_FAVORITES.
     */
    protected static class MultiImageBuildInfo extends ToolBuildInfo
    {
        public String[] imageCodes;
        public boolean isButton = false;

        public MultiImageBuildInfo(String style,String[] imageCodes)
        {
            super(style);
            this .imageCodes = imageCodes;
        }
        public MultiImageBuildInfo(String style,String[] imageCodes,boolean isButton)
        {
            this(style,imageCodes);
            this .isButton = isButton;
        }
    }

    /**
     * initBuildInfos is overridable and runs inside this constructor. An override therefore runs
     * before the field initialisers of its own subclass.
     */
    @Inject
    public MultiImageFactoryImpl(ImageFactory imageFactory, WidgetResources resources)
    {
        this .imageFactory = imageFactory;
        gIconStyle = resources.iconsCss().gIcon();
        initBuildInfos();
    }

    /**
     * Returns null for an unregistered code, unlike ImageFactoryImpl, which returns an empty
     * display. Example: the value delete builds deleteNormal and deleteHover, marks both images
     * and the container with _code=delete, adds gIconStyle to the container and attaches the
     * caller's param and command.
     */
    @Override
    public MultiImageToolDisplay<T> create(String code, MultiImageFactoryParam<T> info)
    {
        MultiImageBuildInfo buildInfo = (MultiImageBuildInfo)getBuildInfos().get(info.getValue());
        if(null == buildInfo)
            return null;
        
        // The images are keyed by image code in a HashMap, so the order of imageCodes is not kept
        // and the display must fetch images by code. A code listed twice yields one image.
        Map<String, ImageToolDisplay> images = new HashMap<String, ImageToolDisplay>();
        for(String imageCode : buildInfo.imageCodes)
        {
            // With ImageFactoryImpl, an image code missing from its table still returns a display,
            // so the next line does not receive null.
            ImageToolDisplay image = imageFactory.create(imageCode, new FactoryParam<>(imageCode));
            // Marks each image with the group code, not with its own image code.
            image.asWidget().getElement().setAttribute(CODE_ATTRIBUTE, info.getValue());
            images.put(imageCode, image);
        }
        // The same styles array is handed to the display and then added again below as class
        // names.
        MultiImageToolDisplay<T> result = new MultiImageToolDisplayImpl<T>(buildInfo.styles, images, buildInfo.isButton);
        result.setParam(info.getParam());
        result.setCommand(info.getCommand());
        result.getElement().setAttribute(CODE_ATTRIBUTE, info.getValue());
        for(String style : buildInfo.styles)
            result.addStyleName(style);
        return result;
    }
    
    protected Map<String, ToolBuildInfo> getBuildInfos()
    {
        return buildInfos;
    }

    /**
     * An entry that lists one image code gives a display with a single image, and entries passed
     * true are built as buttons. DELETE_FAVORITES reuses the deleteNormal/deleteHover images of
     * DELETE and differs only in its button flag.
     */
    protected void initBuildInfos()
    {
        buildInfos = new HashMap<String, ToolBuildInfo>();
        buildInfos.put(MultiImageCode.ADD, new MultiImageBuildInfo(gIconStyle, 
            new String[] {"addNormal", "addHover"}));
        buildInfos.put(MultiImageCode.ADD_MC, new MultiImageBuildInfo(gIconStyle, 
            new String[] {"addMCNormal", "addMCHover", 
                "addMCActive"}, true));
        buildInfos.put(MultiImageCode.EDIT, new MultiImageBuildInfo(gIconStyle, 
            new String[] {"editNormal", "editHover"}));
        buildInfos.put(MultiImageCode.DELETE, new MultiImageBuildInfo(gIconStyle, 
            new String[] {"deleteNormal", "deleteHover"}));
        buildInfos.put(MultiImageCode.ARCHIVE, new MultiImageBuildInfo(gIconStyle, 
            new String[] {"archiveNormal", "archiveHover"}));
        buildInfos.put(MultiImageCode.COPY, new MultiImageBuildInfo(gIconStyle, 
            new String[] {"copyNormal", "copyHover"}));
        buildInfos.put(MultiImageCode.RESTORE, new MultiImageBuildInfo(gIconStyle, 
            new String[] {"restoreNormal", "restoreHover"}));
        buildInfos.put(MultiImageCode.REFRESH, new MultiImageBuildInfo(gIconStyle, 
            new String[] {"refreshNormal", "refreshHover"}));
        buildInfos.put(MultiImageCode.TRANSPARENT_CIRCLE, new MultiImageBuildInfo(gIconStyle, 
            new String[] {"transparentCircleNormal", 
                "transparentCircleHover"}));        
        buildInfos.put(MultiImageCode.ON, new MultiImageBuildInfo(gIconStyle, 
            new String[] {"onNormal", "onHover"}));
        buildInfos.put(MultiImageCode.OFF, new MultiImageBuildInfo(gIconStyle, 
            new String[] {"offNormal", "offHover"}));
        buildInfos.put(MultiImageCode.ROSE, new MultiImageBuildInfo(gIconStyle, 
            new String[] {"roseNormal", "roseHover"}));
        buildInfos.put(MultiImageCode.UP, new MultiImageBuildInfo(gIconStyle, 
            new String[] {"upNormal"}));
        buildInfos.put(MultiImageCode.DOWN, new MultiImageBuildInfo(gIconStyle, 
            new String[] {"downNormal"}));
        buildInfos.put(MultiImageCode.UP_HOVER, new MultiImageBuildInfo(gIconStyle,
            new String[] {"upHover"}));
        buildInfos.put(MultiImageCode.DOWN_HOVER, new MultiImageBuildInfo(gIconStyle,
            new String[] {"downHover"}));
        buildInfos.put(MultiImageCode.SAVE, new MultiImageBuildInfo(gIconStyle,
            new String[] {"saveNormal"}));
        buildInfos.put(MultiImageCode.EXP_LOG, new MultiImageBuildInfo(gIconStyle,
            new String[] {"expActive", "expHover"}));
        buildInfos.put(MultiImageCode.EDIT_ACTIVE, new MultiImageBuildInfo(gIconStyle,
            new String[] {"editActive"}));
        buildInfos.put(MultiImageCode.DELETE_RED, new MultiImageBuildInfo(gIconStyle,
            new String[] {"deleteRed"}));
        buildInfos.put(MultiImageCode.DELETE_RED_HOVER, new MultiImageBuildInfo(gIconStyle,
            new String[] {"deleteRedHover"}));
        // EDIT_NORMAL maps to the single image code edit, not to editNormal, which belongs to
        // EDIT.
        buildInfos.put(MultiImageCode.EDIT_NORMAL, new MultiImageBuildInfo(gIconStyle,
            new String[] {"edit"}));
        buildInfos.put(MultiImageCode.EDIT_STATE, new MultiImageBuildInfo(gIconStyle,
            new String[] {"editStateNormal", "editStateHover", 
                "editStateActive"}, true));
        buildInfos.put(MultiImageCode.VIEW_STATE, new MultiImageBuildInfo(gIconStyle,
            new String[] {"viewStateNormal", "viewStateHover",
                "viewStateActive"}, true));
        buildInfos.put(MultiImageCode.PRE_FILL, new MultiImageBuildInfo(gIconStyle,
            new String[] {"preFillNormal", "preFillHover",
                "preFillActive"}, true));
        buildInfos.put(MultiImageCode.POST_FILL, new MultiImageBuildInfo(gIconStyle,
            new String[] {"postFillNormal", "postFillHover",
                "postFillActive"}, true));
        buildInfos.put(MultiImageCode.PRE_FILL_STAR, new MultiImageBuildInfo(gIconStyle,
            new String[] {"preFillStarNormal", "preFillStarHover",
                "preFillStarActive"}, true));
        buildInfos.put(MultiImageCode.POST_FILL_STAR, new MultiImageBuildInfo(gIconStyle,
            new String[] {"postFillStarNormal", "postFillStarHover",
                "postFillStarActive"}, true));
        buildInfos.put(MultiImageCode.DOT, new MultiImageBuildInfo(gIconStyle,
            new String[] {"dotNormal", "dotHover",
                "dotActive"}, true));
        buildInfos.put(MultiImageCode.QUESTION, new MultiImageBuildInfo(gIconStyle,
            new String[] {"questionNormal", "questionHover",
                "questionActive"}, true));
        buildInfos.put(MultiImageCode.DRAG, new MultiImageBuildInfo(gIconStyle,
            new String[] {"dragNormal", "dragHover"}));        
        buildInfos.put(MultiImageCode.DELETE_FAVORITES, new MultiImageBuildInfo(gIconStyle,
            new String[] {"deleteNormal", "deleteHover"}, true));     
        buildInfos.put(MultiImageCode.DISCONNECT, new MultiImageBuildInfo(gIconStyle,
            new String[] {"disconnectNormal", "disconnectHover"}));
        // runNornal matches the key registered in ImageFactoryImpl and must keep that exact
        // spelling.
        buildInfos.put(MultiImageCode.RUN, new MultiImageBuildInfo(gIconStyle, 
            new String[] {"runNornal", "runHover"}));
    }
}
