/*
 * Binds the image accessors this interface overrides from WidgetResources to PNG files in the
 * scheme4 theme folders, so a bundle built from it gives widgets the scheme4 look. Each method is
 * an @Override carrying an @Source path that GWT's ClientBundle generator reads at compile time to
 * produce the ImageResource it returns; no method has a body. Files come in families: button
 * images and their _active forms under buttons/, icons and their _hover forms under icons/, and
 * active/hover pairs under threestate/. Many accessors name the same file, so replacing one PNG
 * changes every accessor that points at it.
 */
package ru.weldalix.core.client.theme.scheme4;

import com.google.gwt.resources.client.ImageResource;

import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Пакет ресурсов с виджетами
 */
public interface Scheme4WidgetResources extends WidgetResources
{

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/add_button.png")
    ImageResource advlistAddButton();

    /**
     * Reads the same button.png as buttonBackground, but without the horizontal repeat option. The
     * generator therefore packs it as an ordinary image at its own width. Where a background must
     * tile across a wider button, use buttonBackground instead.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/button.png")
    ImageResource advlistButtonBackground();

    /**
     * The hover image for the list add button is the plain add_icon.png, the same file addIcon
     * returns. The add_icon_hover.png file is used only by addIconHover.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/add_icon.png")
    ImageResource advlistAddButtonHover();

    /**
     * Shares add_button.png with advlistAddButton. To give either accessor its own look, point it
     * at a new file rather than editing this one.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/add_button.png")
    ImageResource addButton();

    /**
     * Button images pair up under buttons/: X_button.png backs the plain accessor and
     * X_button_active.png backs the accessor ending in Active. The same pattern repeats for exp,
     * export, imp, mass, unmass, edit, dot, copy, erase, the status buttons and the others below.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/add_button_active.png")
    ImageResource addButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/add_icon.png")
    ImageResource addIcon();

    /**
     * Icons pair the same way under icons/: X_icon.png backs the plain accessor and
     * X_icon_hover.png backs the accessor ending in Hover.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/add_icon_hover.png")
    ImageResource addIconHover();

    /**
     * The row delete icon has its own file, separate from delete_icon.png. Changing the shared
     * delete icon does not affect it.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/delete_row_icon.png")
    ImageResource deleteRowIcon();

    /**
     * The list refresh hover reuses refresh_icon.png, which refreshIcon also returns. The list
     * refresh button just below reuses refresh_button.png, which refreshButton also returns, so
     * these four accessors rest on two files.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/refresh_icon.png")
    ImageResource advlistRefreshButtonHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/refresh_button.png")
    ImageResource advlistRefreshButton();

    /**
     * The exp and export images are separate families with separate files, as are imp and import
     * further down. Keep each accessor on its own family's file when swapping images.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/exp_icon_hover.png")
    ImageResource expIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/export_icon_hover.png")
    ImageResource exportIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/imp_icon_hover.png")
    ImageResource impIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/mass_icon_hover.png")
    ImageResource massIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/unmass_icon_hover.png")
    ImageResource unmassIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/exp_icon.png")
    ImageResource expIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/export_icon.png")
    ImageResource exportIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/imp_icon.png")
    ImageResource impIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/mass_icon.png")
    ImageResource massIcon();

    /**
     * An accessor ending in ButtonHover points at its family's plain icon, not at the _hover icon.
     * Here massButtonHover and massIcon both load mass_icon.png, and the same holds for unmass,
     * edit, exp, export, question, save and delete below.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/mass_icon.png")
    ImageResource massButtonHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/unmass_icon.png")
    ImageResource unmassIcon();

    /**
     * Same rule as massButtonHover: the hover image is unmass_icon.png, shared with unmassIcon.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/unmass_icon.png")
    ImageResource unmassButtonHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/exp_button.png")
    ImageResource expButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/export_button.png")
    ImageResource exportButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/imp_button.png")
    ImageResource impButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/unmass_button.png")
    ImageResource unmassButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/mass_button.png")
    ImageResource massButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/exp_button_active.png")
    ImageResource expButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/export_button_active.png")
    ImageResource exportButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/imp_button_active.png")
    ImageResource impButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/unmass_button_active.png")
    ImageResource unmassButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/mass_button_active.png")
    ImageResource massButtonActive();

    /**
     * The import family is distinct from the imp family above. importButton, importButtonActive,
     * importIcon and importIconHover load import_* files, while the imp accessors load imp_*
     * files.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/import_button.png")
    ImageResource importButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/import_button_active.png")
    ImageResource importButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/import_icon.png")
    ImageResource importIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/import_icon_hover.png")
    ImageResource importIconHover();

    /**
     * The transparent background images sit in the root of the scheme4 images folder rather than
     * under buttons/ or icons/. The same is true of the logo, the g-prefixed images, menuItem.png,
     * back-arrow.png and the navigation panel images.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/b-color_transparent.png")
    ImageResource bColorTransparent();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/b-color_transparent_hover.png")
    ImageResource bColorTransparentHover();

    /**
     * The logo is read from the images root of this theme. Its pixel size becomes the width and
     * height the generated ImageResource reports, so a replacement file of another size changes
     * the space the logo takes.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/Nau-4.png")
    ImageResource bLogo();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/g-icon_favorite.png")
    ImageResource gIconFavorite();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/status_view_icon.png")
    ImageResource statusViewIcon();

    /**
     * The threestate/ folder holds only active and hover images, with no plain file. Each of
     * viewState, stateIn, stateOut, stateInStar, stateOutStar, editState and dot has exactly this
     * pair, split across the file.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/threestate/view_state_active.png")
    ImageResource viewStateActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/threestate/view_state_hover.png")
    ImageResource viewStateHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/status_view_icon_hover.png")
    ImageResource statusViewIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/threestate/state_out_active.png")
    ImageResource stateOutActive();

    /**
     * Loaded from the images root like the other g-prefixed images, not from icons/. Its accessor
     * name keeps the underscores shown, and that name must match the one declared in
     * WidgetResources.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/g_icon_add_column.png")
    ImageResource g_icon_add_column();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/threestate/state_in_active.png")
    ImageResource stateInActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/threestate/state_in_hover.png")
    ImageResource stateInHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/threestate/state_out_hover.png")
    ImageResource stateOutHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/threestate/state_in_star_hover.png")
    ImageResource stateInStarHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/threestate/state_out_star_hover.png")
    ImageResource stateOutStarHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/threestate/state_out_star_active.png")
    ImageResource stateOutStarActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/threestate/state_in_star_active.png")
    ImageResource stateInStarActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/status_view_button.png")
    ImageResource statusViewButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/status_view_button_active.png")
    ImageResource statusViewButtonActive();

    /**
     * headMenuItem uses scheme4's own menuItem.png.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/menuItem.png")
    ImageResource headMenuItem();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/triangle_orange.png")
    ImageResource headAddMenuItemHover();

    /**
     * This path leaves the scheme4 folder and reads menuItem.png from the scheme3 theme. Editing
     * that scheme3 file changes this bundle as well, and deleting it breaks the scheme4 compile.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme3/images/menuItem.png")
    ImageResource headAddMenuItem();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/question_icon.png")
    ImageResource questionIcon();

    /**
     * The changeResp accessors load change_responsible_* files, so search by the file name, not
     * the accessor name, when looking for these images.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/change_responsible_icon.png")
    ImageResource changeRespIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/change_type_icon.png")
    ImageResource changeTypeIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/change_status_icon.png")
    ImageResource changeStatusIcon();

    /**
     * The status icons come in in, in_star, out and out_star forms. Each form has an icon, an icon
     * hover, a button and a button active file, declared in different places in this interface.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/status_in_icon.png")
    ImageResource statusInIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/status_in_star_icon.png")
    ImageResource statusInStarIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/status_out_icon.png")
    ImageResource statusOutIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/start_icon.png")
    ImageResource startIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/wait_icon.png")
    ImageResource waitIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/refresh_icon.png")
    ImageResource refreshIcon();

    /**
     * Four accessors load delete_icon.png: deleteIcon, deleteCommentIcon, closeChatIcon and
     * deleteButtonHover. Replacing the file changes all four at once.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/delete_icon.png")
    ImageResource deleteIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/delete_icon.png")
    ImageResource deleteCommentIcon();

    /**
     * edit_icon.png is shared by editIcon, editCommentIcon and editButtonHover. Its hover file
     * edit_icon_hover.png is shared by editIconHover and editableCellIcon.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/edit_icon.png")
    ImageResource editIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/edit_icon.png")
    ImageResource editCommentIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/delete_icon_hover.png")
    ImageResource deleteIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/edit_icon_hover.png")
    ImageResource editIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/edit_button.png")
    ImageResource editButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/edit_button_active.png")
    ImageResource editButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/edit_icon.png")
    ImageResource editButtonHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/refresh_icon_hover.png")
    ImageResource refreshIconHover();

    /**
     * The dot family has three sets of files. The icon and its hover live under icons/, the button
     * and its active form under buttons/, and dotActive/dotHover under threestate/. These are
     * different files, so changing one set leaves the others as they are.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/dot_icon.png")
    ImageResource dotIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/dot_icon_hover.png")
    ImageResource dotIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/dot_button.png")
    ImageResource dotButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/dot_button_active.png")
    ImageResource dotButtonActive();

    /**
     * The copy family follows the full four-file pattern: the icon, the icon hover, the button and
     * the button active, each with its own file.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/copy_icon.png")
    ImageResource copyIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/copy_icon_hover.png")
    ImageResource copyIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/copy_button.png")
    ImageResource copyButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/copy_button_active.png")
    ImageResource copyButtonActive();

    /**
     * The erase family also has its own four files. None of them are shared with any other
     * accessor.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/erase_icon.png")
    ImageResource eraseIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/erase_button.png")
    ImageResource eraseButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/erase_button_active.png")
    ImageResource eraseButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/erase_icon_hover.png")
    ImageResource eraseIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/refresh_button.png")
    ImageResource refreshButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/refresh_button_active.png")
    ImageResource refreshButtonActive();

    /**
     * Points at the plain export_icon.png, shared with exportIcon, rather than
     * export_icon_hover.png. The exp accessor just below does the same with exp_icon.png.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/export_icon.png")
    ImageResource exportButtonHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/exp_icon.png")
    ImageResource expButtonHover();

    /**
     * The status edit family has its own four files: the icon, the icon hover, the button and the
     * button active.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/status_edit_icon.png")
    ImageResource statusEditIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/status_edit_icon_hover.png")
    ImageResource statusEditIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/status_edit_button.png")
    ImageResource statusEditButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/status_edit_button_active.png")
    ImageResource statusEditButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/status_in_icon_hover.png")
    ImageResource statusInIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/status_in_button.png")
    ImageResource statusInButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/status_in_button_active.png")
    ImageResource statusInButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/status_in_star_button.png")
    ImageResource statusInStarButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/status_in_star_button_active.png")
    ImageResource statusInStarButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/status_in_star_icon_hover.png")
    ImageResource statusInStarIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/status_out_star_icon.png")
    ImageResource statusOutStarIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/status_out_star_icon_hover.png")
    ImageResource statusOutStarIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/status_out_button.png")
    ImageResource statusOutButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/status_out_button_active.png")
    ImageResource statusOutButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/status_out_icon_hover.png")
    ImageResource statusOutIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/status_out_star_button.png")
    ImageResource statusOutStarButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/status_out_star_button_active.png")
    ImageResource statusOutStarButtonActive();

    /**
     * RepeatStyle.Horizontal tells GWT's image packer that this image will be tiled along the
     * x-axis. The packer then places it so that CSS can repeat it across any button width.
     * advlistButtonBackground reads the same button.png without this option, so the two accessors
     * produce differently packed images from one file.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/button.png")
    @ImageResource.ImageOptions(repeatStyle = ImageResource.RepeatStyle.Horizontal)
    ImageResource buttonBackground();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/back-arrow.png")
    ImageResource backArrow();

    /**
     * The add group, add element, add call and add comment families each have their own button,
     * button active, icon and icon hover files. The active forms of group and element are declared
     * ahead of their plain buttons.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/add_group_button_active.png")
    ImageResource addGroupButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/add_element_button_active.png")
    ImageResource addElementButtonActive();

    /**
     * startButton and waitButton are declared here, but their active and icon hover counterparts
     * are declared further down. Search the whole interface when changing a family.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/start_button.png")
    ImageResource startButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/wait_button.png")
    ImageResource waitButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/add_group_button.png")
    ImageResource addGroupButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/add_group_icon.png")
    ImageResource addGroupIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/add_group_icon_hover.png")
    ImageResource addGroupIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/add_element_button.png")
    ImageResource addElementButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/add_element_icon.png")
    ImageResource addElementIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/add_element_icon_hover.png")
    ImageResource addElementIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/add_call_button.png")
    ImageResource addCallButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/add_call_button_active.png")
    ImageResource addCallButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/add_call_icon.png")
    ImageResource addCallIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/add_call_icon_hover.png")
    ImageResource addCallIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/add_comment_button.png")
    ImageResource addCommentButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/add_comment_button_active.png")
    ImageResource addCommentButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/add_comment_icon.png")
    ImageResource addCommentIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/add_comment_icon_hover.png")
    ImageResource addCommentIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/g-sicon_list-toggle.png")
    ImageResource gsIconListToggle();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/g-sicon_list-toggle_w.png")
    ImageResource gsIconListToggleWhite();

    /**
     * The list toggle has a closed image and an open image, each with a _w variant. The Hover
     * accessors reuse the _w files, so gsIconListToggleHover returns the same image as
     * gsIconListToggleWhite.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/g-sicon_list-toggle_w.png")
    ImageResource gsIconListToggleHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/g-sicon_list-toggle_open.png")
    ImageResource gsIconListToggleOpen();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/g-sicon_list-toggle_w_open.png")
    ImageResource gsIconListToggleWhiteOpen();

    /**
     * This accessor likewise reuses the _w_open file, so it matches gsIconListToggleWhiteOpen.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/g-sicon_list-toggle_w_open.png")
    ImageResource gsIconListToggleOpenHover();

    /**
     * The params images are two separate files, g-icon_params_2.png and g-icon_params.png.
     * gIconParams2 and gIconParams are not interchangeable.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/g-icon_params_2.png")
    ImageResource gIconParams2();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/g-icon_help.png")
    ImageResource gIconHelp();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/g-icon_homed.png")
    ImageResource gIconHomed();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/g-icon_params.png")
    ImageResource gIconParams();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/wait_icon_hover.png")
    ImageResource waitIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/wait_button_active.png")
    ImageResource waitButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/change_status_icon_hover.png")
    ImageResource changeStatusIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/change_status_button.png")
    ImageResource changeStatusButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/change_status_button_active.png")
    ImageResource changeStatusButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/change_responsible_icon_hover.png")
    ImageResource changeRespIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/change_responsible_button.png")
    ImageResource changeRespButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/change_responsible_button_active.png")
    ImageResource changeRespButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/change_type_icon_hover.png")
    ImageResource changeTypeIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/change_type_button.png")
    ImageResource changeTypeButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/change_type_button_active.png")
    ImageResource changeTypeButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/question_button.png")
    ImageResource questionButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/question_button_active.png")
    ImageResource questionButtonActive();

    /**
     * The question button's hover is the plain question_icon.png, shared with questionIcon.
     * questionIconHover just below has its own _hover file.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/question_icon.png")
    ImageResource questionButtonHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/question_icon_hover.png")
    ImageResource questionIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/start_button_active.png")
    ImageResource startButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/start_icon_hover.png")
    ImageResource startIconHover();

    /**
     * The add menu item image comes from buttons/, from add_button_black.png, rather than from the
     * menu item images used by headMenuItem.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/add_button_black.png")
    ImageResource addMenuItem();

    /**
     * The save family has five accessors: saveIcon and saveButtonHover both load save_icon.png,
     * and saveIconHover, saveButton and saveButtonActive each have their own file.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/save_icon.png")
    ImageResource saveIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/close_icon.png")
    ImageResource closeIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/save_icon.png")
    ImageResource saveButtonHover();

    /**
     * link, rightArrow, replace, resolve, restore, rose, switch and close each have four files: an
     * icon, an icon hover, a button and a button active. They are declared in four runs of the
     * same order, so a new family member usually needs an entry in each run.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/link_icon.png")
    ImageResource linkIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/right_arrow_icon.png")
    ImageResource rightArrowIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/replace_icon.png")
    ImageResource replaceIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/resolve_icon.png")
    ImageResource resolveIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/restore_icon.png")
    ImageResource restoreIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/rose_icon.png")
    ImageResource roseIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/switch_icon.png")
    ImageResource switchIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/save_icon_hover.png")
    ImageResource saveIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/close_icon_hover.png")
    ImageResource closeIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/link_icon_hover.png")
    ImageResource linkIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/right_arrow_icon_hover.png")
    ImageResource rightArrowIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/replace_icon_hover.png")
    ImageResource replaceIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/resolve_icon_hover.png")
    ImageResource resolveIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/restore_icon_hover.png")
    ImageResource restoreIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/rose_icon_hover.png")
    ImageResource roseIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/switch_icon_hover.png")
    ImageResource switchIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/close_button.png")
    ImageResource closeButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/link_button.png")
    ImageResource linkButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/right_arrow_button.png")
    ImageResource rightArrowButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/replace_button.png")
    ImageResource replaceButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/resolve_button.png")
    ImageResource resolveButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/restore_button.png")
    ImageResource restoreButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/rose_button.png")
    ImageResource roseButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/switch_button.png")
    ImageResource switchButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/close_button_active.png")
    ImageResource closeButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/link_button_active.png")
    ImageResource linkButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/right_arrow_button_active.png")
    ImageResource rightArrowButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/replace_button_active.png")
    ImageResource replaceButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/resolve_button_active.png")
    ImageResource resolveButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/restore_button_active.png")
    ImageResource restoreButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/rose_button_active.png")
    ImageResource roseButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/switch_button_active.png")
    ImageResource switchButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/threestate/edit_state_active.png")
    ImageResource editStateActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/threestate/edit_state_hover.png")
    ImageResource editStateHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/threestate/dot_active.png")
    ImageResource dotActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/threestate/dot_hover.png")
    ImageResource dotHover();

    /**
     * subTabIcon and subTabContentIcon both load sub_tab.png, so they always show the same image.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/sub_tab.png")
    ImageResource subTabIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/sub_tab.png")
    ImageResource subTabContentIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/delete_icon.png")
    ImageResource closeChatIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/save_button.png")
    ImageResource saveButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/save_button_active.png")
    ImageResource saveButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/delete_icon.png")
    ImageResource deleteButtonHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/delete_button.png")
    ImageResource deleteButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/delete_button_active.png")
    ImageResource deleteButtonActive();

    /**
     * The archive family has its own button, button active, icon and icon hover files.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/archive_button.png")
    ImageResource archiveButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/archive_button_active.png")
    ImageResource archiveButtonActive();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/archive_icon.png")
    ImageResource archiveIcon();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/archive_icon_hover.png")
    ImageResource archiveIconHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/block_button.png")
    ImageResource blockButton();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/block_button_active.png")
    ImageResource blockButtonActive();

    /**
     * The plain block icon is exposed as block1, not as blockIcon. Callers who want block_icon.png
     * must use this name, because it is the name WidgetResources declares.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/block_icon.png")
    ImageResource block1();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/block_icon_hover.png")
    ImageResource blockIconHover();

    /**
     * The drag images come from a common icons folder outside every theme folder. A change to
     * these files is not limited to scheme4 and reaches any other bundle that names the same
     * paths.
     */
    @Override
    @Source("ru/weldalix/core/client/icons/icons/drag_icon_hover.png")
    ImageResource dragIconHover();

    @Override
    @Source("ru/weldalix/core/client/icons/icons/drag_icon.png")
    ImageResource dragIcon();
    
    /**
     * The editable cell marker is the edit icon's hover image, shared with editIconHover.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/edit_icon_hover.png")
    ImageResource editableCellIcon();

    /**
     * The report export and print files carry a scheme4 suffix even inside the scheme4 folder.
     * PDF, XLS and print each have a plain file and a _hover file.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/export_report_pdf_scheme4_hover.png")
    ImageResource exportReportPdfHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/export_report_pdf_scheme4.png")
    ImageResource exportReportPdf();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/export_report_xls_scheme4.png")
    ImageResource exportReportXls();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/export_report_xls_scheme4_hover.png")
    ImageResource exportReportXlsHover();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/print_report_scheme4.png")
    ImageResource printReport();

    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/icons/print_report_scheme4_hover.png")
    ImageResource printReportHover();

    /**
     * Unlike the other button images here, which pair a plain file with an _active one, this
     * button file carries a _hover suffix.
     */
    @Override
    @Source("ru/weldalix/core/client/theme/scheme4/images/buttons/print_report_button_scheme4_hover.png")
    ImageResource printReportButtonHover();

    @Source("ru/weldalix/core/client/theme/scheme4/images/hide_navigation_panel.png")
    @Override
    ImageResource hideHavigationPanel();

    /**
     * The show panel image sits in the images root next to its hide counterpart. The two files can
     * be changed independently.
     */
    @Source("ru/weldalix/core/client/theme/scheme4/images/show_navigation_panel.png")
    @Override
    ImageResource showHavigationPanel();
}
