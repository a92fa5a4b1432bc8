/*
 * Declares the image accessors of a GWT ClientBundle: an instance obtained through GWT.create
 * returns from each method an ImageResource built from the file named in its @Source path. Because
 * the interface also extends MenuBar.Resources, such an instance can be handed to a MenuBar that
 * expects its resources. The submenu icon accessor of that interface is not redeclared here, so it
 * keeps its inherited definition. Several accessors share one file and differ only in name, and
 * two are marked flipRtl so they are mirrored in right-to-left locales.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.MenuBar;

/**
 * Иконки
 * 
 */
public interface IconCommonResources extends ClientBundle, MenuBar.Resources
{
    /**
     * Значок (+) для добавления
     */
    @Source("ru/weldalix/core/client/icons/buttons/add_button_active.png")
    ImageResource addMenuItem();
    @Source("ru/weldalix/core/client/icons/aggregate.png")
    ImageResource aggregate();
    @Source("ru/weldalix/core/client/icons/apply_ico.png")
    ImageResource applyIconActive();
    @Source("ru/weldalix/core/client/icons/back-arrow.png")
    ImageResource backArrow();
    /**
     * Plain and hover states come from two separate files, this one and its _hover counterpart.
     */
    @Source("ru/weldalix/core/client/icons/b-color_transparent.png")
    ImageResource bColorTransparent();
    @Source("ru/weldalix/core/client/icons/b-color_transparent_hover.png")
    ImageResource bColorTransparentHover();
    /**
     * Для лайтбоксов (предупреждение)
     */
    @Source("ru/weldalix/core/client/icons/b-lightbox-form__attention__close.gif")
    ImageResource bLightboxFormAttentionClose();
    /**
     * The error close icon is a PNG while the attention close icon is a GIF; both are read through
     * the same ImageResource type.
     */
    @Source("ru/weldalix/core/client/icons/b-lightbox-form__error__close.png")
    ImageResource bLightboxFormErrorClose();
    /**
     * Логотип
     */
    @Source("ru/weldalix/core/client/icons/Weldalix_logo.png")
    ImageResource bLogo();

    /**
     * Pairs with topCloudIcon further down, each backed by its own file.
     */
    @Source("ru/weldalix/core/client/icons/bottom_cloud_icon.png")
    ImageResource bottomCloudIcon();
    @Source("ru/weldalix/core/client/icons/b-smart-list__group__item__del.png")
    ImageResource bSmartListGroupItemDel();
    @Source("ru/weldalix/core/client/icons/bul.gif")
    ImageResource bul();
    /**
     * The accessor is named for cancelling but reads del_ico.png, a file distinct from delete.png
     * behind delete().
     */
    @Source("ru/weldalix/core/client/icons/del_ico.png")
    ImageResource cancelIconActive();
    /**
     * Read from the threestatecheckbox folder, the same folder that backs unchecked().
     */
    @Source("ru/weldalix/core/client/icons/threestatecheckbox/ch-checked.gif")
    ImageResource checked();
    @Source("ru/weldalix/core/client/icons/defaultAvatar.png")
    ImageResource defaultAvatar();
    @Source("ru/weldalix/core/client/icons/delete.png")
    ImageResource delete();
    @Source("ru/weldalix/core/client/icons/edit.png")
    ImageResource edit();
    @Source("ru/weldalix/core/client/icons/e-red-cross.png")
    ImageResource eRedCross();
    @Source("ru/weldalix/core/client/icons/e-red-cross_hover.png")
    ImageResource eRedCrossHover();
    @Source("ru/weldalix/core/client/icons/folder.gif")
    ImageResource folder();
    /**
     * The gray and opened folder variants are separate GIF files beside folder.gif.
     */
    @Source("ru/weldalix/core/client/icons/folder_gray.gif")
    ImageResource folder_gray();
    @Source("ru/weldalix/core/client/icons/folder_opened.gif")
    ImageResource folder_opened();
    @Source("ru/weldalix/core/client/icons/folder_blue.png")
    ImageResource folderBlueIcon();
    @Source("ru/weldalix/core/client/icons/formdate.gif")
    ImageResource formDate();
    /**
     * Backed by formerrortext.png; the top and bottom background pieces below use files of their
     * own.
     */
    @Source("ru/weldalix/core/client/icons/formerrortext.png")
    ImageResource formErrorEext();
    /**
     * flipRtl mirrors this image horizontally when the page runs in a right-to-left locale.
     */
    @ImageResource.ImageOptions(flipRtl = true)
    @Source("ru/weldalix/core/client/icons/formerrortext-bottom.png")
    ImageResource formErrorTextBottomImageBG();
    /**
     * Mirrored like the bottom piece; though its name has no Top in it, it reads the -top file.
     */
    @ImageResource.ImageOptions(flipRtl = true)
    @Source("ru/weldalix/core/client/icons/formerrortext-top.png")
    ImageResource formErrorTextImageBG();
    @Source("ru/weldalix/core/client/icons/formtags.gif")
    ImageResource formtags();
    @Source("ru/weldalix/core/client/icons/formtextsearch-ico.gif")
    ImageResource formTextSearchIco();
    @Source("ru/weldalix/core/client/icons/g_icon_add_column.png")
    ImageResource g_icon_add_column();
    /**
     * Reads g-icon_transparent.png, a different file from transparent.png behind transparent().
     */
    @Source("ru/weldalix/core/client/icons/g-icon_transparent.png")
    ImageResource gIconBlank();

    /**
     * Иконка .g-icon_favorite - иконка избранного
     */
    @Source("ru/weldalix/core/client/icons/g-icon_favorite.png")
    ImageResource gIconFavorite();

    /**
     * Иконка .g-icon_help - иконка помощи
     */
    @Source("ru/weldalix/core/client/icons/g-icon_help.png")
    ImageResource gIconHelp();

    /**
     * Иконка .g-icon_homed - иконка возврата на главную страницу
     */
    @Source("ru/weldalix/core/client/icons/g-icon_homed.png")
    ImageResource gIconHomed();

    /**
     * Иконка стандартного тоггла 11x11
     */
    @Source("ru/weldalix/core/client/icons/g-icon_list-toggle.png")
    ImageResource gIconListToggle();

    /**
     * Иконка стандартного тоггла 11x11 в раскрытом состоянии
     */
    @Source("ru/weldalix/core/client/icons/g-icon_list-toggle_open.png")
    ImageResource gIconListToggleOpen();
    /**
     * White counterpart of gIconListToggleOpen, read from its own -white file.
     */
    @Source("ru/weldalix/core/client/icons/g-icon_list-toggle_open-white.png")
    ImageResource gIconListToggleOpenWhite();
    /**
     * Иконка .g-icon_ok - галочка иконка
     */
    @Source("ru/weldalix/core/client/icons/g-icon_ok.png")
    ImageResource gIconOk();
    /**
     * Иконка .gIconParams - плюс внутри окружности с серым фоном
     */
    @Source("ru/weldalix/core/client/icons/g-icon_params.png")
    ImageResource gIconParams();
    /**
     * Иконка-кирпич
     */
    @Source("ru/weldalix/core/client/icons/g-icon_params_2.png")
    ImageResource gIconParams2();
    @Source("ru/weldalix/core/client/icons/go-down.png")
    ImageResource goDown();
    @Source("ru/weldalix/core/client/icons/go-next.png")
    ImageResource goNext();
    @Source("ru/weldalix/core/client/icons/go-previous.png")
    ImageResource goPrevious();
    @Source("ru/weldalix/core/client/icons/go-up.png")
    ImageResource goUp();
    @Source("ru/weldalix/core/client/icons/green_circle.gif")
    ImageResource green_circle();
    /**
     * Стандартный тоггл 11x11 и его :hover
     */
    @Source("ru/weldalix/core/client/icons/g-sicon_list-toggle.png")
    ImageResource gsIconListToggle();
    /**
     * Same file as gsIconListToggle, so the hover state returns an identical image.
     */
    @Source("ru/weldalix/core/client/icons/g-sicon_list-toggle.png")
    ImageResource gsIconListToggleHover();

    /**
     * Стандартная иконка раскрытой гловы тоггла 11x11 и её :hover
     */
    @Source("ru/weldalix/core/client/icons/g-sicon_list-toggle_open.png")
    ImageResource gsIconListToggleOpen();
    /**
     * Same file as gsIconListToggleOpen, so hover shows no change.
     */
    @Source("ru/weldalix/core/client/icons/g-sicon_list-toggle_open.png")
    ImageResource gsIconListToggleOpenHover();

    /**
     * Стандартный тоггл 11x11 и его :hover
     */
    @Source("ru/weldalix/core/client/icons/g-sicon_list-toggle_w.png")
    ImageResource gsIconListToggleWhite();
    /**
     * Shares its file with gsIconListToggleWhite.
     */
    @Source("ru/weldalix/core/client/icons/g-sicon_list-toggle_w.png")
    ImageResource gsIconListToggleWhiteHover();
    /**
     * Стандартная иконка раскрытой гловы тоггла 11x11 и её :hover
     */
    @Source("ru/weldalix/core/client/icons/g-sicon_list-toggle_w_open.png")
    ImageResource gsIconListToggleWhiteOpen();
    /**
     * This file also backs gsIconListToggleWhiteOpen and headMenuItem, so all three accessors give
     * the same image.
     */
    @Source("ru/weldalix/core/client/icons/g-sicon_list-toggle_w_open.png")
    ImageResource gsIconListToggleWhiteOpenHover();
    /**
     * Иконка .g-sIcon_tree - треугольник в системном свертываемом дереве
     */
    @Source("ru/weldalix/core/client/icons/g-sicon_tree.png")
    ImageResource gsIconTree();
    /**
     * Иконка .g-sIcon_tree - треугольник в системном свертываемом дереве
     */
    @Source("ru/weldalix/core/client/icons/g-sicon_tree_open.png")
    ImageResource gsIconTreeOpen();
    /**
     * Треугольник пункта меню добавления
     */
    @Source("ru/weldalix/core/client/icons/triangle_white.png")
    ImageResource headAddMenuItem();
    /**
     * Shares triangle_white.png with headAddMenuItem; only the hover state has a file of its own.
     */
    @Source("ru/weldalix/core/client/icons/triangle_white.png")
    ImageResource headAddMenuItemActive();
    @Source("ru/weldalix/core/client/icons/triangle_sky_blue.png")
    ImageResource headAddMenuItemHover();

    /**
     * Пунктики в меню
     */
    @Source("ru/weldalix/core/client/icons/g-sicon_list-toggle_w_open.png")
    ImageResource headMenuItem();

    /**
     * The only accessor read from the theme's scheme3 image folder rather than the icons folder.
     */
    @Source("ru/weldalix/core/client/theme/scheme3/images/menuItem.png")
    ImageResource headMenuItemActive();

    /**
     * Paired with showHavigationPanel, each from its own file.
     */
    @Source("ru/weldalix/core/client/icons/hide_navigation_panel.png")
    ImageResource hideHavigationPanel();
    @Source("ru/weldalix/core/client/icons/hint.png")
    ImageResource hint();
    /**
     * иконки в списке задач
     */
    @Source("ru/weldalix/core/client/icons/icon-list_ok.png")
    ImageResource iconListOk();

    @Source("ru/weldalix/core/client/icons/icon-list_ok_not.png")
    ImageResource iconListOkNot();
    /**
     * Reads icons.png from the client folder itself, not from the icons folder beneath it.
     */
    @Source("ru/weldalix/core/client/icons.png")
    ImageResource icons();
    /**
     * The sort arrows live in the nested icons/icons folder, and each direction has a separate
     * hover file.
     */
    @Source("ru/weldalix/core/client/icons/icons/l-down-arrow-sort.png")
    ImageResource lDownArrowSort();
    @Source("ru/weldalix/core/client/icons/icons/l-down-arrow-sort_hover.png")
    ImageResource lDownArrowSortHover();
    @Source("ru/weldalix/core/client/icons/icons/l-up-arrow-sort.png")
    ImageResource lUpArrowSort();
    @Source("ru/weldalix/core/client/icons/icons/l-up-arrow-sort_hover.png")
    ImageResource lUpArrowSortHover();
    /**
     * The move arrows are separate files from the go-* navigation arrows above.
     */
    @Source("ru/weldalix/core/client/icons/move-down.png")
    ImageResource moveDown();
    @Source("ru/weldalix/core/client/icons/move-up.png")
    ImageResource moveUp();
    /**
     * Иконка .profile-table-row-wrapper - закрытая свернутая иконка
     */
    @Source("ru/weldalix/core/client/icons/profile-table-row-wrapper.png")
    ImageResource profileTableRowWrapper();
    /**
     * Иконка .profile-table-row-wrapper_open - открытая свернутая иконка
     */
    @Source("ru/weldalix/core/client/icons/profile-table-row-wrapper_open.png")
    ImageResource profileTableRowWrapperOpen();
    /**
     * A different file from eRedCross and its hover variant.
     */
    @Source("ru/weldalix/core/client/icons/red_cross.png")
    ImageResource redCross();
    @Source("ru/weldalix/core/client/icons/b-col_right-tabs__content__select__list__toggle.png")
    ImageResource selectListToggle();
    @Source("ru/weldalix/core/client/icons/show_navigation_panel.png")
    ImageResource showHavigationPanel();
    /**
     * subTabContentIcon and subTabIcon both read sub_tab.png, so they return the same image.
     */
    @Source("ru/weldalix/core/client/icons/icons/sub_tab.png")
    ImageResource subTabContentIcon();
    @Source("ru/weldalix/core/client/icons/icons/sub_tab.png")
    ImageResource subTabIcon();
    /**
     * A separate avatar file from the one behind defaultAvatar().
     */
    @Source("ru/weldalix/core/client/icons/superUserAvatar.png")
    ImageResource superUserAvatar();
    /**
     * Иконка .table-style-2-row-wrapper - закрытая свернутая иконка
     */
    @Source("ru/weldalix/core/client/icons/table-style-2-row-wrapper.png")
    ImageResource tableStyle2RowWrapper();
    /**
     * Open state of tableStyle2RowWrapper, read from the _open file.
     */
    @Source("ru/weldalix/core/client/icons/table-style-2-row-wrapper_open.png")
    ImageResource tableStyle2RowWrapperOpen();
    @Source("ru/weldalix/core/client/icons/top_cloud_icon.png")
    ImageResource topCloudIcon();
    @Source("ru/weldalix/core/client/icons/transparent.png")
    ImageResource transparent();
    /**
     * Reads ch-default.gif, the counterpart of ch-checked.gif behind checked().
     */
    @Source("ru/weldalix/core/client/icons/threestatecheckbox/ch-default.gif")
    ImageResource unchecked();
}
