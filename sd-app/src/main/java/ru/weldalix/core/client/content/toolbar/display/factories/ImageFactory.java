/*
 * Declares the factory that builds ImageToolDisplay tools from a FactoryParam of a String and an
 * IsWidget, as a subtype of ToolFactory. Its default binding is ImageFactoryImpl through
 * @ImplementedBy. The nested ImageCode holds the string codes of icons; many come as Normal and
 * Hover variants of one image, some with an Active variant as well, while a few have no state
 * suffix.
 */
package ru.weldalix.core.client.content.toolbar.display.factories;

import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.content.toolbar.display.ImageToolDisplay;

/**
 * Фабрика отображения иконок.
 */
@ImplementedBy(ImageFactoryImpl.class)
public interface ImageFactory extends 
    ToolFactory<ImageToolDisplay, FactoryParam<String,IsWidget>>
{
    /**
     * Коды иконок
     */
    public interface ImageCode
    {
        /**
         * Interface fields are implicitly public static final, so each code is a compile-time
         * string constant.
         */
        String ADD_COLUMN = "addColumn";
        /**
         * QUESTION and the QUESTION_* codes further down are separate values, "question" and
         * "questionNormal", not aliases.
         */
        String QUESTION = "question";
        String FAVORITE = "favorite";
        String HOME = "home";
        String ADD_NORMAL = "addNormal";
        String ADD_HOVER = "addHover";
        /**
         * The MC group has all three states, while plain ADD above has only normal and hover.
         */
        String ADD_MC_NORMAL = "addMCNormal";
        String ADD_MC_HOVER = "addMCHover";
        String ADD_MC_ACTIVE = "addMCActive";
        String EDIT_NORMAL = "editNormal";
        String UP_NORMAL = "upNormal";
        String DOWN_NORMAL = "downNormal";
        String UP_HOVER = "upHover";
        String DOWN_HOVER = "downHover";
        String EDIT_HOVER = "editHover";
        String EDIT_ACTIVE = "editActive";
        /**
         * EDIT has no state suffix; its value "edit" equals ButtonCode.EDIT, but the two constants
         * belong to different code sets.
         */
        String EDIT = "edit";
        String EXP_HOVER = "expHover";
        String EXP_ACTIVE = "expActive";
        /**
         * DELETE_RED and DELETE_RED_HOVER form a pair separate from DELETE_NORMAL and
         * DELETE_HOVER.
         */
        String DELETE_RED = "deleteRed";
        String DELETE_RED_HOVER = "deleteRedHover";
        String DELETE_NORMAL = "deleteNormal";
        String DELETE_HOVER = "deleteHover";
        String ARCHIVE_NORMAL = "archiveNormal";
        String ARCHIVE_HOVER = "archiveHover";
        String COPY_NORMAL = "copyNormal";
        String COPY_HOVER = "copyHover";
        String RESTORE_NORMAL = "restoreNormal";
        String RESTORE_HOVER = "restoreHover";
        String REFRESH_NORMAL = "refreshNormal";
        String REFRESH_HOVER = "refreshHover";
        // Круг
        String TRANSPARENT_CIRCLE_NORMAL = "transparentCircleNormal";
        String TRANSPARENT_CIRCLE_HOVER = "transparentCircleHover";
        // Включить
        String ON_NORMAL = "onNormal";
        String ON_HOVER = "onHover";
        // Выключить
        String OFF_NORMAL = "offNormal";
        String OFF_HOVER = "offHover";
        /**
         * Hover is declared before normal here; declaration order has no effect on the values.
         */
        String ROSE_HOVER = "roseHover";
        String ROSE_NORMAL = "roseNormal";
        // Сохранить
        String SAVE_NORMAL = "saveNormal";
        String SAVE_HOVER = "saveHover";
        // Карандаш
        String EDIT_STATE_HOVER = "editStateHover";
        String EDIT_STATE_NORMAL = "editStateNormal";
        /**
         * Pencil, eye, dot and the fill groups below each have normal, hover and active variants.
         */
        String EDIT_STATE_ACTIVE = "editStateActive";
        // Глаз
        String VIEW_STATE_HOVER = "viewStateHover";
        String VIEW_STATE_NORMAL = "viewStateNormal";
        String VIEW_STATE_ACTIVE = "viewStateActive";
        // Точка
        String DOT_HOVER = "dotHover";
        String DOT_NORMAL = "dotNormal";
        String DOT_ACTIVE = "dotActive";
        // Вопрос
        String QUESTION_HOVER = "questionHover";
        String QUESTION_NORMAL = "questionNormal";
        String QUESTION_ACTIVE = "questionActive";
        // Предзаполнение
        String PRE_FILL_HOVER = "preFillHover";
        String PRE_FILL_NORMAL = "preFillNormal";
        String PRE_FILL_ACTIVE = "preFillActive";
        // Предзаполнение со звездой
        String PRE_FILL_STAR_HOVER = "preFillStarHover";
        String PRE_FILL_STAR_NORMAL = "preFillStarNormal";
        String PRE_FILL_STAR_ACTIVE = "preFillStarActive";
        // Постзаполнение
        String POST_FILL_HOVER = "postFillHover";
        String POST_FILL_NORMAL = "postFillNormal";
        String POST_FILL_ACTIVE = "postFillActive";
        // Постзаполнение со звездой
        String POST_FILL_STAR_HOVER = "postFillStarHover";
        String POST_FILL_STAR_NORMAL = "postFillStarNormal";
        String POST_FILL_STAR_ACTIVE = "postFillStarActive";
        /** Перетаскивание */
        String DRAG_HOVER = "dragHover";
        /**
         * Drag has only hover and normal, with no active variant.
         */
        String DRAG_NORMAL = "dragNormal";
        // Разрыв связи
        String DISCONNECT_HOVER = "disconnectHover";
        /**
         * Disconnect likewise has only hover and normal.
         */
        String DISCONNECT_NORMAL = "disconnectNormal";
        // Кнопка запуска
        String RUN_NORMAL = "runNornal";
        /**
         * The run pair also has no active variant.
         */
        String RUN_HOVER = "runHover";
    }
}
