/*
 * Declares the factory for displays that combine several images under one code, and fixes the
 * names that its implementation and its callers share.
 */
package ru.weldalix.core.client.content.toolbar.display.factories;

import ru.weldalix.core.client.content.toolbar.display.MultiImageToolDisplay;

public interface MultiImageFactory<T> extends ToolFactory<MultiImageToolDisplay<T>, MultiImageFactoryParam<T>>
{
    /**
     * Attribute name that MultiImageFactoryImpl sets, with the requested multi-image code as its
     * value, on the display element and on every image element inside it.
     */
    public static final String CODE_ATTRIBUTE = "_code";
    /**
     * Multi-image codes that callers pass as the value of MultiImageFactoryParam. They name
     * groups, not single images: EDIT selects the editNormal/editHover pair, while EDIT_NORMAL,
     * whose text is editNormal, selects the lone edit image. A code yields a display only if the
     * implementation registered it.
     */
    interface MultiImageCode
    {
        String ADD = "add";
        String ADD_MC = "addMC";
        String EDIT = "edit";
        String EDIT_NORMAL = "editNormal";
        String DELETE = "delete";
        String COPY = "copy";
        String ARCHIVE = "archive";
        String RESTORE = "restore";
        String REFRESH = "refresh";
        String TRANSPARENT_CIRCLE = "transparentCircle";
        String ON = "on";
        String OFF = "off";
        String ROSE = "rose";
        String UP = "up";
        String DOWN = "down";
        String UP_HOVER = "upHover";
        String DOWN_HOVER = "downHover";
        String SAVE = "save";
        String EXP_LOG = "exportLog";
        String EDIT_ACTIVE = "editActive";
        String DELETE_RED = "deleteRed";
        String DELETE_RED_HOVER = "deleteRedHover";
        String VIEW_STATE = "viewStatus";
        String EDIT_STATE = "editStatus";
        String PRE_FILL = "preFill";
        String POST_FILL = "postFill";
        String PRE_FILL_STAR = "preFillStar";
        String POST_FILL_STAR = "postFillStar";
        String DOT= "dot";
        String QUESTION ="question";
        String DRAG ="drag";
        String DELETE_FAVORITES = "deleteFavorites";
        String DISCONNECT = "disconnect";
        String APPLY = "apply";
        String CANCEL = "cancel";
        String RUN = "run";
    }
}
