/*
 * Binds every widget image of the standard site theme to a file through @Source, and GWT's
 * resource generator then supplies the bundle implementation and the image data at compile time,
 * so no hand-written code backs these accessors. Relative paths are resolved against this
 * interface's package. Most actions come as a family of four: a small icon, its hover variant, a
 * button face and the button's active face. Some families add button-hover or three-state images.
 * Several accessors share one file, so a widget can ask for a role-specific name while the theme
 * reuses one picture. The bundle holds no state and needs no call order; each accessor only
 * returns its image.
 */
package ru.weldalix.core.client.theme.site;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.resources.client.ImageResource.ImageOptions;
import com.google.gwt.resources.client.ImageResource.RepeatStyle;

import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Ресурсы для виджетов стандартной темы.
 */
public interface SiteWidgetResources extends WidgetResources
{
    /**
     * The horizontal repeat style tells the GWT image generator that this image will be tiled
     * along the x axis, which a button background of varying width needs. An image without a
     * repeat style may be packed into a shared sprite, where tiling would pick up neighbouring
     * images.
     */
    @Source({"images/buttons/button.png"})
    @ImageOptions(repeatStyle = RepeatStyle.Horizontal)
    ImageResource buttonBackground();

    /**
     * Reads the same file as buttonBackground but declares no repeat style, so the generator
     * treats it as a plain, untiled image. The two accessors are configured separately even though
     * they share a path.
     */
    @Source({"images/buttons/button.png"})
    ImageResource advlistButtonBackground();

    /**
     * Shares refresh_button.png with refreshButton. The advlist accessors reuse the general button
     * and icon files, so replacing one of those files changes both the general look and the
     * advlist look.
     */
    @Source({"images/buttons/refresh_button.png"})
    ImageResource advlistRefreshButton();

    /**
     * The advlist refresh hover image is the plain refresh icon, the same file refreshIcon
     * returns; refresh_icon_hover.png is not used here.
     */
    @Source("images/icons/refresh_icon.png")
    ImageResource advlistRefreshButtonHover();

    /**
     * Shares add_button.png with addButton, following the same reuse as the advlist refresh
     * accessors above.
     */
    @Source({"images/buttons/add_button.png"})
    ImageResource advlistAddButton();

    /**
     * Reads add_icon.png, the file addIcon also returns, so hovering the advlist add button shows
     * the resting add icon rather than add_icon_hover.png.
     */
    @Source("images/icons/add_icon.png")
    ImageResource advlistAddButtonHover();

    /**
     * Despite its name, block1 reads block_icon.png and forms the resting half of the pair with
     * blockIconHover; callers use the name as it stands.
     */
    @Source({"images/icons/block_icon.png"})
    ImageResource block1();

    @Source({"images/icons/block_icon_hover.png"})
    ImageResource blockIconHover();

    /**
     * Button faces live under images/buttons and the matching small icons under images/icons; each
     * family's Active accessor reads the file with the _active suffix.
     */
    @Source({"images/buttons/block_button.png"})
    ImageResource blockButton();

    @Source({"images/buttons/block_button_active.png"})
    ImageResource blockButtonActive();

    @Source({"images/icons/exp_icon.png"})
    ImageResource expIcon();

    @Source({"images/icons/exp_icon_hover.png"})
    ImageResource expIconHover();

    @Source({"images/buttons/exp_button.png"})
    ImageResource expButton();

    @Source({"images/buttons/exp_button_active.png"})
    ImageResource expButtonActive();

    /**
     * expButtonHover returns the resting exp icon, the same file as expIcon, while expIconHover
     * has a file of its own. Delete, edit, save, mass, unmass, question and export hover accessors
     * follow the same pattern: the button's hover image is the plain icon.
     */
    @Source({"images/icons/exp_icon.png"})
    ImageResource expButtonHover();

    @Source({"images/icons/imp_icon.png"})
    ImageResource impIcon();

    @Source({"images/icons/imp_icon_hover.png"})
    ImageResource impIconHover();

    @Source({"images/buttons/imp_button.png"})
    ImageResource impButton();

    @Source({"images/buttons/imp_button_active.png"})
    ImageResource impButtonActive();

    @Source("images/icons/dot_icon.png")
    ImageResource dotIcon();

    @Source("images/icons/dot_icon_hover.png")
    ImageResource dotIconHover();

    @Source({"images/buttons/dot_button.png"})
    ImageResource dotButton();

    @Source({"images/buttons/dot_button_active.png"})
    ImageResource dotButtonActive();

    /**
     * The threestate folder holds images for controls with more than a resting look; dotActive and
     * dotHover come from there and are separate from the dot icon and dot button files above.
     */
    @Source({"images/threestate/dot_active.png"})
    ImageResource dotActive();

    @Source({"images/threestate/dot_hover.png"})
    ImageResource dotHover();

    @Source({"images/icons/delete_icon.png"})
    ImageResource deleteIcon();

    @Source({"images/icons/delete_icon_hover.png"})
    ImageResource deleteIconHover();

    /**
     * deleteCommentIcon reads the hover delete icon, so a comment's delete control at rest already
     * shows the picture that deleteIconHover returns.
     */
    @Source({"images/icons/delete_icon_hover.png"})
    ImageResource deleteCommentIcon();

    /**
     * deleteButtonHover reads the resting delete icon, the reverse of the pairing used by
     * deleteCommentIcon just above.
     */
    @Source({"images/icons/delete_icon.png"})
    ImageResource deleteButtonHover();

    @Source({"images/icons/delete_row_icon.png"})
    ImageResource deleteRowIcon();

    @Source({"images/buttons/delete_button.png"})
    ImageResource deleteButton();

    @Source({"images/buttons/delete_button_active.png"})
    ImageResource deleteButtonActive();

    @Source({"images/icons/edit_icon.png"})
    ImageResource editIcon();

    @Source({"images/icons/edit_icon_hover.png"})
    ImageResource editIconHover();

    @Source({"images/buttons/edit_button.png"})
    ImageResource editButton();

    @Source({"images/buttons/edit_button_active.png"})
    ImageResource editButtonActive();

    /**
     * Same file as editIcon, so the edit button's hover image and the resting edit icon are one
     * picture.
     */
    @Source({"images/icons/edit_icon.png"})
    ImageResource editButtonHover();

    /**
     * Like deleteCommentIcon, editCommentIcon reuses the icon's hover file rather than a file of
     * its own.
     */
    @Source({"images/icons/edit_icon_hover.png"})
    ImageResource editCommentIcon();

    /**
     * Edit state images come in a hover and an active form only; this folder holds no resting edit
     * state file, and the resting look comes from the other edit accessors.
     */
    @Source({"images/threestate/edit_state_hover.png"})
    ImageResource editStateHover();

    @Source({"images/threestate/edit_state_active.png"})
    ImageResource editStateActive();

    @Source({"images/icons/erase_icon.png"})
    ImageResource eraseIcon();

    @Source({"images/icons/erase_icon_hover.png"})
    ImageResource eraseIconHover();

    @Source({"images/buttons/erase_button.png"})
    ImageResource eraseButton();

    @Source({"images/buttons/erase_button_active.png"})
    ImageResource eraseButtonActive();

    @Source({"images/icons/save_icon.png"})
    ImageResource saveIcon();

    @Source({"images/icons/save_icon_hover.png"})
    ImageResource saveIconHover();

    @Source({"images/buttons/save_button.png"})
    ImageResource saveButton();

    @Source({"images/buttons/save_button_active.png"})
    ImageResource saveButtonActive();

    /**
     * Same file as saveIcon; changing save_icon.png alters both the icon and the save button's
     * hover image.
     */
    @Source({"images/icons/save_icon.png"})
    ImageResource saveButtonHover();

    @Source({"images/icons/add_icon.png"})
    ImageResource addIcon();

    @Source({"images/icons/add_icon_hover.png"})
    ImageResource addIconHover();

    @Source({"images/buttons/add_button.png"})
    ImageResource addButton();

    @Source({"images/buttons/add_button_active.png"})
    ImageResource addButtonActive();

    @Source({"images/icons/add_call_icon.png"})
    ImageResource addCallIcon();

    @Source({"images/icons/add_call_icon_hover.png"})
    ImageResource addCallIconHover();

    @Source({"images/buttons/add_call_button.png"})
    ImageResource addCallButton();

    @Source({"images/buttons/add_call_button_active.png"})
    ImageResource addCallButtonActive();

    @Source({"images/icons/add_comment_icon.png"})
    ImageResource addCommentIcon();

    @Source({"images/icons/add_comment_icon_hover.png"})
    ImageResource addCommentIconHover();

    @Source({"images/buttons/add_comment_button.png"})
    ImageResource addCommentButton();

    @Source({"images/buttons/add_comment_button_active.png"})
    ImageResource addCommentButtonActive();

    @Source({"images/icons/add_element_icon.png"})
    ImageResource addElementIcon();

    @Source({"images/icons/add_element_icon_hover.png"})
    ImageResource addElementIconHover();

    @Source({"images/buttons/add_element_button.png"})
    ImageResource addElementButton();

    @Source({"images/buttons/add_element_button_active.png"})
    ImageResource addElementButtonActive();

    @Source({"images/icons/add_group_icon.png"})
    ImageResource addGroupIcon();

    @Source({"images/icons/add_group_icon_hover.png"})
    ImageResource addGroupIconHover();

    @Source({"images/buttons/add_group_button.png"})
    ImageResource addGroupButton();

    @Source({"images/buttons/add_group_button_active.png"})
    ImageResource addGroupButtonActive();

    @Source({"images/icons/wait_icon.png"})
    ImageResource waitIcon();

    @Source({"images/icons/wait_icon_hover.png"})
    ImageResource waitIconHover();

    @Source({"images/buttons/wait_button.png"})
    ImageResource waitButton();

    @Source({"images/buttons/wait_button_active.png"})
    ImageResource waitButtonActive();

    @Source({"images/icons/change_responsible_icon.png"})
    ImageResource changeRespIcon();

    @Source({"images/icons/change_responsible_icon_hover.png"})
    ImageResource changeRespIconHover();

    @Source({"images/buttons/change_responsible_button.png"})
    ImageResource changeRespButton();

    @Source({"images/buttons/change_responsible_button_active.png"})
    ImageResource changeRespButtonActive();

    @Source({"images/icons/change_status_icon.png"})
    ImageResource changeStatusIcon();

    @Source({"images/icons/change_status_icon_hover.png"})
    ImageResource changeStatusIconHover();

    @Source({"images/buttons/change_status_button.png"})
    ImageResource changeStatusButton();

    @Source({"images/buttons/change_status_button_active.png"})
    ImageResource changeStatusButtonActive();

    @Source({"images/icons/change_type_icon.png"})
    ImageResource changeTypeIcon();

    @Source({"images/icons/change_type_icon_hover.png"})
    ImageResource changeTypeIconHover();

    @Source({"images/buttons/change_type_button.png"})
    ImageResource changeTypeButton();

    @Source({"images/buttons/change_type_button_active.png"})
    ImageResource changeTypeButtonActive();

    @Source({"images/icons/close_icon.png"})
    ImageResource closeIcon();

    @Source("images/icons/close_chat_icon.png")
    ImageResource closeChatIcon();

    @Source("images/icons/close_icon_hover.png")
    ImageResource closeIconHover();

    @Source({"images/buttons/close_button.png"})
    ImageResource closeButton();

    @Source({"images/buttons/close_button_active.png"})
    ImageResource closeButtonActive();

    @Source({"images/icons/archive_icon.png"})
    ImageResource archiveIcon();

    @Source({"images/icons/archive_icon_hover.png"})
    ImageResource archiveIconHover();

    @Source({"images/buttons/archive_button.png"})
    ImageResource archiveButton();

    @Source({"images/buttons/archive_button_active.png"})
    ImageResource archiveButtonActive();

    @Source({"images/icons/resolve_icon.png"})
    ImageResource resolveIcon();

    @Source({"images/icons/resolve_icon_hover.png"})
    ImageResource resolveIconHover();

    @Source({"images/buttons/resolve_button.png"})
    ImageResource resolveButton();

    @Source({"images/buttons/resolve_button_active.png"})
    ImageResource resolveButtonActive();

    @Source({"images/icons/start_icon.png"})
    ImageResource startIcon();

    @Source({"images/icons/start_icon_hover.png"})
    ImageResource startIconHover();

    @Source({"images/buttons/start_button.png"})
    ImageResource startButton();

    @Source({"images/buttons/start_button_active.png"})
    ImageResource startButtonActive();

    @Source({"images/icons/copy_icon.png"})
    ImageResource copyIcon();

    @Source({"images/icons/copy_icon_hover.png"})
    ImageResource copyIconHover();

    @Source({"images/buttons/copy_button.png"})
    ImageResource copyButton();

    @Source({"images/buttons/copy_button_active.png"})
    ImageResource copyButtonActive();

    @Source({"images/icons/replace_icon.png"})
    ImageResource replaceIcon();

    @Source({"images/icons/replace_icon_hover.png"})
    ImageResource replaceIconHover();

    @Source({"images/buttons/replace_button.png"})
    ImageResource replaceButton();

    @Source({"images/buttons/replace_button_active.png"})
    ImageResource replaceButtonActive();

    @Source({"images/icons/restore_icon.png"})
    ImageResource restoreIcon();

    @Source({"images/icons/restore_icon_hover.png"})
    ImageResource restoreIconHover();

    @Source({"images/buttons/restore_button.png"})
    ImageResource restoreButton();

    @Source({"images/buttons/restore_button_active.png"})
    ImageResource restoreButtonActive();

    @Source({"images/icons/refresh_icon.png"})
    ImageResource refreshIcon();

    @Source({"images/icons/refresh_icon_hover.png"})
    ImageResource refreshIconHover();

    @Source({"images/buttons/refresh_button.png"})
    ImageResource refreshButton();

    @Source({"images/buttons/refresh_button_active.png"})
    ImageResource refreshButtonActive();

    @Source({"images/buttons/mass_button.png"})
    ImageResource massButton();

    @Source({"images/buttons/mass_button_active.png"})
    ImageResource massButtonActive();

    /**
     * massButtonHover and massIcon both read mass_icon.png, so the mass button's hover image
     * equals the resting mass icon.
     */
    @Source({"images/icons/mass_icon.png"})
    ImageResource massButtonHover();

    @Source({"images/icons/mass_icon.png"})
    ImageResource massIcon();

    @Source({"images/icons/mass_icon_hover.png"})
    ImageResource massIconHover();

    @Source({"images/buttons/unmass_button.png"})
    ImageResource unmassButton();

    @Source({"images/buttons/unmass_button_active.png"})
    ImageResource unmassButtonActive();

    /**
     * unmassButtonHover and unmassIcon both read unmass_icon.png, matching the mass pairing above.
     */
    @Source({"images/icons/unmass_icon.png"})
    ImageResource unmassButtonHover();

    @Source({"images/icons/unmass_icon.png"})
    ImageResource unmassIcon();

    @Source({"images/icons/unmass_icon_hover.png"})
    ImageResource unmassIconHover();

    @Source({"images/icons/right_arrow_icon.png"})
    ImageResource rightArrowIcon();

    @Source({"images/icons/right_arrow_icon_hover.png"})
    ImageResource rightArrowIconHover();

    @Source({"images/buttons/rose_button.png"})
    ImageResource roseButton();

    @Source({"images/buttons/rose_button_active.png"})
    ImageResource roseButtonActive();

    @Source({"images/icons/rose_icon.png"})
    ImageResource roseIcon();

    @Source({"images/icons/rose_icon_hover.png"})
    ImageResource roseIconHover();

    /**
     * Declaration order has no effect on the generated bundle. rightArrowButton sits after the
     * rose images but belongs to the right arrow family begun with rightArrowIcon.
     */
    @Source({"images/buttons/right_arrow_button.png"})
    ImageResource rightArrowButton();

    @Source({"images/buttons/right_arrow_button_active.png"})
    ImageResource rightArrowButtonActive();

    @Source({"images/buttons/switch_button.png"})
    ImageResource switchButton();

    @Source({"images/buttons/switch_button_active.png"})
    ImageResource switchButtonActive();

    @Source({"images/icons/switch_icon.png"})
    ImageResource switchIcon();

    @Source({"images/icons/switch_icon_hover.png"})
    ImageResource switchIconHover();

    /**
     * The in and out state images, plain and starred, each come as an active and a hover file from
     * the threestate folder; no resting state file is declared for them here.
     */
    @Source({"images/threestate/state_in_active.png"})
    ImageResource stateInActive();

    @Source({"images/threestate/state_in_hover.png"})
    ImageResource stateInHover();

    @Source({"images/threestate/state_out_active.png"})
    ImageResource stateOutActive();

    @Source({"images/threestate/state_out_hover.png"})
    ImageResource stateOutHover();

    @Source({"images/threestate/state_in_star_active.png"})
    ImageResource stateInStarActive();

    @Source({"images/threestate/state_in_star_hover.png"})
    ImageResource stateInStarHover();

    @Source({"images/threestate/state_out_star_active.png"})
    ImageResource stateOutStarActive();

    @Source({"images/threestate/state_out_star_hover.png"})
    ImageResource stateOutStarHover();

    @Source({"images/buttons/link_button.png"})
    ImageResource linkButton();

    @Source({"images/buttons/link_button_active.png"})
    ImageResource linkButtonActive();

    @Source({"images/icons/link_icon.png"})
    ImageResource linkIcon();

    @Source({"images/icons/link_icon_hover.png"})
    ImageResource linkIconHover();

    /**
     * Each status family (in, out, view, edit and the starred in and out) has a button, an active
     * button, an icon and an icon hover. The starred families list their two buttons before their
     * two icons.
     */
    @Source({"images/buttons/status_in_button.png"})
    ImageResource statusInButton();

    @Source({"images/buttons/status_in_button_active.png"})
    ImageResource statusInButtonActive();

    @Source({"images/icons/status_in_icon.png"})
    ImageResource statusInIcon();

    @Source({"images/icons/status_in_icon_hover.png"})
    ImageResource statusInIconHover();

    @Source({"images/buttons/status_out_button.png"})
    ImageResource statusOutButton();

    @Source({"images/buttons/status_out_button_active.png"})
    ImageResource statusOutButtonActive();

    @Source({"images/icons/status_out_icon.png"})
    ImageResource statusOutIcon();

    @Source({"images/icons/status_out_icon_hover.png"})
    ImageResource statusOutIconHover();

    @Source({"images/buttons/status_in_star_button.png"})
    ImageResource statusInStarButton();

    @Source({"images/buttons/status_in_star_button_active.png"})
    ImageResource statusInStarButtonActive();

    @Source({"images/buttons/status_out_star_button.png"})
    ImageResource statusOutStarButton();

    @Source({"images/buttons/status_out_star_button_active.png"})
    ImageResource statusOutStarButtonActive();

    @Source({"images/icons/status_in_star_icon.png"})
    ImageResource statusInStarIcon();

    @Source({"images/icons/status_in_star_icon_hover.png"})
    ImageResource statusInStarIconHover();

    @Source({"images/icons/status_out_star_icon.png"})
    ImageResource statusOutStarIcon();

    @Source("images/icons/status_out_star_icon_hover.png")
    ImageResource statusOutStarIconHover();

    @Source({"images/buttons/status_view_button.png"})
    ImageResource statusViewButton();

    @Source({"images/buttons/status_view_button_active.png"})
    ImageResource statusViewButtonActive();

    @Source({"images/icons/status_view_icon.png"})
    ImageResource statusViewIcon();

    @Source({"images/icons/status_view_icon_hover.png"})
    ImageResource statusViewIconHover();

    /**
     * The view state pair, like the edit and in/out states, is read from the threestate folder and
     * has only active and hover forms.
     */
    @Source({"images/threestate/view_state_active.png"})
    ImageResource viewStateActive();

    @Source({"images/threestate/view_state_hover.png"})
    ImageResource viewStateHover();

    @Source({"images/buttons/status_edit_button.png"})
    ImageResource statusEditButton();

    @Source({"images/buttons/status_edit_button_active.png"})
    ImageResource statusEditButtonActive();

    @Source({"images/icons/status_edit_icon.png"})
    ImageResource statusEditIcon();

    @Source({"images/icons/status_edit_icon_hover.png"})
    ImageResource statusEditIconHover();

    @Source({"images/buttons/question_button.png"})
    ImageResource questionButton();

    @Source({"images/buttons/question_button_active.png"})
    ImageResource questionButtonActive();

    /**
     * questionButtonHover and questionIcon both read question_icon.png, so the question button's
     * hover image is the resting question icon.
     */
    @Source({"images/icons/question_icon.png"})
    ImageResource questionButtonHover();

    @Source({"images/icons/question_icon.png"})
    ImageResource questionIcon();

    @Source({"images/icons/question_icon_hover.png"})
    ImageResource questionIconHover();

    @Source({"images/buttons/import_button.png"})
    ImageResource importButton();

    @Source({"images/buttons/import_button_active.png"})
    ImageResource importButtonActive();

    @Source({"images/icons/import_icon.png"})
    ImageResource importIcon();

    @Source({"images/icons/import_icon_hover.png"})
    ImageResource importIconHover();

    @Source({"images/buttons/export_button.png"})
    ImageResource exportButton();

    @Source({"images/buttons/export_button_active.png"})
    ImageResource exportButtonActive();

    /**
     * exportButtonHover and exportIcon both read export_icon.png, following the same button-hover
     * pattern as the families above.
     */
    @Source({"images/icons/export_icon.png"})
    ImageResource exportButtonHover();

    @Source({"images/icons/export_icon.png"})
    ImageResource exportIcon();

    @Source({"images/icons/export_icon_hover.png"})
    ImageResource exportIconHover();

    /**
     * The print report button breaks the four-image pattern: its files carry a _site suffix, and
     * it has a hover variant instead of an active one.
     */
    @Source({"images/buttons/print_report_button_site.png"})
    ImageResource printReportButton();

    @Source({"images/buttons/print_report_button_site_hover.png"})
    ImageResource printReportButtonHover();

    // Navigation icons
    @Source("images/g-icon_favorite.png")
    ImageResource gIconFavorite();

    /**
     * The navigation icons are read from the images root, not from the icons or buttons
     * subfolders, so moving them means changing these paths.
     */
    @Source("images/g-icon_help.png")
    ImageResource gIconHelp();

    @Source("images/g-icon_homed.png")
    ImageResource gIconHomed();

    // Logo
    @Source("images/Weldalix_logo.png")
    ImageResource bLogo();

    // Back arrow
    @Source("images/back-arrow.png")
    ImageResource backArrow();

    // Sub tab icon
    @Source("images/icons/sub_tab.png")
    ImageResource subTabIcon();

    // Sub tab content icon
    @Source("images/icons/sub_tab_content.png")
    ImageResource subTabContentIcon();

    // Show navigation panel icon
    @Source("images/show_navigation_panel.png")
    ImageResource showHavigationPanel();

    // Hide navigation panel icon
    @Source("images/hide_navigation_panel.png")
    ImageResource hideHavigationPanel();

    // Error close button
    @Source("images/b-lightbox-form__error__close.gif")
    ImageResource bLightboxFormErrorClose();

    /**
     * headAddMenuItemHover reads triangle_navy.png, a file that no other accessor here reads, so
     * replacing it changes only this hover image.
     */
    @Source("images/icons/triangle_navy.png")
    ImageResource headAddMenuItemHover();

    /**
     * Names such as bColorTransparentHover follow the file name with hyphens and underscores
     * dropped and the next letter capitalised; keeping that mapping lets a maintainer trace an
     * accessor to its file.
     */
    @Source("images/b-color_transparent_hover.png")
    ImageResource bColorTransparentHover();
    
    @Source("images/b-smart-list__group__item__del.png")
    ImageResource bSmartListGroupItemDel();
    
    // Drag icon
    @Source("images/icons/drag_icon.png")
    ImageResource dragIcon();

    // Drag icon in hover state
    @Source("images/icons/drag_icon_hover.png")
    ImageResource dragIconHover();
    
    /**
     * The object card caption icons have files of their own and do not reuse edit_icon.png or
     * refresh_icon.png, so changing those general icons leaves the caption unchanged.
     */
    @Source("images/icons/edit_obj_card_caption_icon.png")
    ImageResource editObjectCardIcon();
    
    @Source("images/icons/edit_obj_card_caption_icon_hover.png")
    ImageResource editObjectCardIconHover();
    
    @Source("images/icons/refresh_obj_card_caption_icon.png")
    ImageResource refreshObjectCardIcon();
    
    @Source("images/icons/refresh_obj_card_caption_icon.png")
    ImageResource refreshObjectCardIconHover();
    
    /**
     * editableCellIcon reads edit_icon.png, the file behind editIcon and editButtonHover, so
     * replacing that file changes all three images at once.
     */
    @Source("images/icons/edit_icon.png")
    ImageResource editableCellIcon();
}
