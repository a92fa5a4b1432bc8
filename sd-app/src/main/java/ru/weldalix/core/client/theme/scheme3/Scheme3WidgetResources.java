/*
 * Rebinds image accessors declared in WidgetResources to PNG files for the scheme3 theme, which
 * GWT's ClientBundle generator packages into the compiled client. Code obtains an implementation,
 * in GWT usually through GWT.create, and calls the accessors; each returns an ImageResource that
 * carries the image's URL and size. The interface holds no state, and its accessors can be called
 * in any order. Relative @Source paths resolve against this package, so every file lives under the
 * scheme3 package directory, in images or one of its subfolders.
 */
package ru.weldalix.core.client.theme.scheme3;

import com.google.gwt.resources.client.ImageResource;

import ru.weldalix.core.client.widgets.WidgetResources;

public interface Scheme3WidgetResources extends WidgetResources
{
	/**
	 * The path is relative to this interface's package, so images/Nau-3.png is looked up as
	 * ru/weldalix/core/client/theme/scheme3/images/Nau-3.png. If that file is absent, the GWT
	 * compile fails instead of producing a broken image at runtime.
	 */
	@Override
	@Source("images/Nau-3.png")
	ImageResource bLogo();

	/**
	 * The g-icon_ images sit directly in images rather than in a subfolder. gIconParams and
	 * gIconParams2 read two separate files, so each can be replaced independently.
	 */
	@Override
	@Source("images/g-icon_params.png")
	ImageResource gIconParams();

	@Override
	@Source("images/g-icon_params_2.png")
	ImageResource gIconParams2();

	@Override
	@Source("images/g-icon_help.png")
	ImageResource gIconHelp();

	@Override
	@Source("images/g-icon_homed.png")
	ImageResource gIconHomed();

	@Override
	@Source("images/g-icon_favorite.png")
	ImageResource gIconFavorite();

	/**
	 * The four list-toggle accessors form a closed/open by plain/hover grid: the plain file for
	 * closed, the _open file for open, and the _w files for the hover states.
	 */
	@Override
	@Source("images/g-sicon_list-toggle.png")
	ImageResource gsIconListToggle();

	@Override
	@Source("images/g-sicon_list-toggle_w.png")
	ImageResource gsIconListToggleHover();

	@Override
	@Source("images/g-sicon_list-toggle_open.png")
	ImageResource gsIconListToggleOpen();

	@Override
	@Source("images/g-sicon_list-toggle_w_open.png")
	ImageResource gsIconListToggleOpenHover();

	/**
	 * gsIconListToggleWhite and gsIconListToggleWhiteOpen reuse the exact files of the two hover
	 * accessors above. Replacing g-sicon_list-toggle_w.png or g-sicon_list-toggle_w_open.png
	 * therefore changes the hover and the white appearance together.
	 */
	@Override
	@Source("images/g-sicon_list-toggle_w.png")
	ImageResource gsIconListToggleWhite();

	@Override
	@Source("images/g-sicon_list-toggle_w_open.png")
	ImageResource gsIconListToggleWhiteOpen();

	/**
	 * advlistButtonBackground and buttonBackground both read buttons/button.png. Only
	 * buttonBackground carries the horizontal repeat option, so the two accessors share pixels but
	 * differ in how the generator places the image.
	 */
	@Override
	@Source("images/buttons/button.png")
	ImageResource advlistButtonBackground();

	/**
	 * RepeatStyle.Horizontal tells the ClientBundle image generator to place this image so that it
	 * can be tiled along the x axis, for example as a background repeated across a wide button.
	 * Without it, tiling could pick up neighbouring images' pixels.
	 */
	@Override
	@ImageResource.ImageOptions(repeatStyle = ImageResource.RepeatStyle.Horizontal)
	@Source("images/buttons/button.png")
	ImageResource buttonBackground();

	@Override
	@Source("images/buttons/add_button.png")
	ImageResource advlistAddButton();

	@Override
	@Source("images/buttons/refresh_button.png")
	ImageResource advlistRefreshButton();

	/**
	 * The two advlist hover accessors do not use _hover files. They return icons/refresh_icon.png
	 * and icons/add_icon.png, the same files that refreshIcon and addIcon return further down, so
	 * editing either PNG changes both places.
	 */
	@Override
	@Source("images/icons/refresh_icon.png")
	ImageResource advlistRefreshButtonHover();

	@Override
	@Source("images/icons/add_icon.png")
	ImageResource advlistAddButtonHover();

	@Override
	@Source("images/b-color_transparent.png")
	ImageResource bColorTransparent();

	@Override
	@Source("images/b-color_transparent_hover.png")
	ImageResource bColorTransparentHover();

	/**
	 * From here, most buttons come in pairs: a plain file in images/buttons and an _active twin
	 * beside it, for example start_button.png and start_button_active.png. Both files must exist,
	 * or the compile fails for the accessor whose file is missing.
	 */
	@Override
	@Source("images/buttons/start_button.png")
	ImageResource startButton();

	@Override
	@Source("images/buttons/start_button_active.png")
	ImageResource startButtonActive();

	@Override
	@Source("images/buttons/dot_button.png")
	ImageResource dotButton();

	@Override
	@Source("images/buttons/dot_button_active.png")
	ImageResource dotButtonActive();

	@Override
	@Source("images/hide_navigation_panel.png")
	ImageResource hideHavigationPanel();

	@Override
	@Source("images/show_navigation_panel.png")
	ImageResource showHavigationPanel();

	/**
	 * The threestate folder holds an _active and _hover pair for each state image, for example
	 * state_out_active.png with state_out_hover.png. The star variants near the end of the group
	 * follow the same pattern.
	 */
	@Override
	@Source("images/threestate/state_out_active.png")
	ImageResource stateOutActive();

	@Override
	@Source("images/threestate/state_out_hover.png")
	ImageResource stateOutHover();

	@Override
	@Source("images/threestate/state_in_active.png")
	ImageResource stateInActive();

	@Override
	@Source("images/threestate/state_in_hover.png")
	ImageResource stateInHover();

	@Override
	@Source("images/threestate/edit_state_active.png")
	ImageResource editStateActive();

	@Override
	@Source("images/threestate/edit_state_hover.png")
	ImageResource editStateHover();

	@Override
	@Source("images/threestate/view_state_active.png")
	ImageResource viewStateActive();

	@Override
	@Source("images/threestate/view_state_hover.png")
	ImageResource viewStateHover();

	@Override
	@Source("images/threestate/state_in_star_active.png")
	ImageResource stateInStarActive();

	@Override
	@Source("images/threestate/state_in_star_hover.png")
	ImageResource stateInStarHover();

	@Override
	@Source("images/threestate/state_out_star_active.png")
	ImageResource stateOutStarActive();

	@Override
	@Source("images/threestate/state_out_star_hover.png")
	ImageResource stateOutStarHover();

	/**
	 * dotHover and dotActive come from images/threestate. dotButton and dotButtonActive read from
	 * images/buttons, and dotIcon reads from images/icons, so the three pairs are independent
	 * files.
	 */
	@Override
	@Source("images/threestate/dot_hover.png")
	ImageResource dotHover();

	@Override
	@Source("images/threestate/dot_active.png")
	ImageResource dotActive();

	/**
	 * headMenuItem and headAddMenuItem read the same menuItem.png. The hover accessor for the
	 * latter switches to icons/triangle_pink.png, a different folder and file stem.
	 */
	@Override
	@Source("images/menuItem.png")
	ImageResource headMenuItem();

	@Override
	@Source("images/menuItem.png")
	ImageResource headAddMenuItem();

	@Override
	@Source("images/icons/triangle_pink.png")
	ImageResource headAddMenuItemHover();

	@Override
	@Source("images/buttons/add_button_black.png")
	ImageResource addMenuItem();

	@Override
	@Source("images/back-arrow.png")
	ImageResource backArrow();

	/**
	 * Most icons follow one folder rule: the hover accessor reads the same stem with _hover
	 * appended, so add_icon.png pairs with add_icon_hover.png.
	 */
	@Override
	@Source("images/icons/add_icon.png")
	ImageResource addIcon();

	@Override
	@Source("images/icons/add_icon_hover.png")
	ImageResource addIconHover();

	/**
	 * block1 still pairs with blockIconHover through block_icon.png and block_icon_hover.png, even
	 * though its method name does not share their stem.
	 */
	@Override
	@Source("images/icons/block_icon.png")
	ImageResource block1();

	@Override
	@Source("images/icons/block_icon_hover.png")
	ImageResource blockIconHover();

	@Override
	@Source("images/icons/close_icon.png")
	ImageResource closeIcon();

	@Override
	@Source("images/icons/close_icon_hover.png")
	ImageResource closeIconHover();

	@Override
	@Source("images/icons/edit_icon.png")
	ImageResource editIcon();

	@Override
	@Source("images/icons/edit_icon_hover.png")
	ImageResource editIconHover();

	@Override
	@Source("images/icons/exp_icon.png")
	ImageResource expIcon();

	@Override
	@Source("images/icons/exp_icon_hover.png")
	ImageResource expIconHover();

	@Override
	@Source("images/icons/export_icon.png")
	ImageResource exportIcon();

	@Override
	@Source("images/icons/export_icon_hover.png")
	ImageResource exportIconHover();

	/**
	 * The report export and print files carry a _scheme3 suffix and sit in the shared icons folder
	 * beside unsuffixed files. The generator matches only the exact path string, so any rename of
	 * a file must be repeated in its annotation.
	 */
	@Override
	@Source("images/icons/export_report_pdf_scheme3.png")
	ImageResource exportReportPdf();

	@Override
	@Source("images/icons/export_report_pdf_scheme3_hover.png")
	ImageResource exportReportPdfHover();

	@Override
	@Source("images/icons/export_report_xls_scheme3.png")
	ImageResource exportReportXls();

	@Override
	@Source("images/icons/export_report_xls_scheme3_hover.png")
	ImageResource exportReportXlsHover();

	@Override
	@Source("images/icons/print_report_scheme3.png")
	ImageResource printReport();

	@Override
	@Source("images/icons/print_report_scheme3_hover.png")
	ImageResource printReportHover();

	/**
	 * printReportButtonHover reads from images/buttons, while printReportHover above reads from
	 * images/icons; they are distinct files.
	 */
	@Override
	@Source("images/buttons/print_report_button_scheme3_hover.png")
	ImageResource printReportButtonHover();

	@Override
	@Source("images/icons/imp_icon.png")
	ImageResource impIcon();

	@Override
	@Source("images/icons/import_icon.png")
	ImageResource importIcon();

	@Override
	@Source("images/icons/import_icon_hover.png")
	ImageResource importIconHover();

	@Override
	@Source("images/icons/imp_icon_hover.png")
	ImageResource impIconHover();

	@Override
	@Source("images/icons/mass_icon.png")
	ImageResource massIcon();

	/**
	 * massButtonHover returns the plain icons/mass_icon.png, the same file as massIcon, not its
	 * _hover twin. questionButtonHover, deleteButtonHover, expButtonHover, exportButtonHover,
	 * editButtonHover and saveButtonHover likewise return the plain icon of their stem.
	 */
	@Override
	@Source("images/icons/mass_icon.png")
	ImageResource massButtonHover();

	@Override
	@Source("images/icons/mass_icon_hover.png")
	ImageResource massIconHover();

	@Override
	@Source("images/icons/question_icon.png")
	ImageResource questionIcon();

	@Override
	@Source("images/icons/question_icon.png")
	ImageResource questionButtonHover();

	@Override
	@Source("images/icons/question_icon_hover.png")
	ImageResource questionIconHover();

	@Override
	@Source("images/icons/switch_icon.png")
	ImageResource switchIcon();

	@Override
	@Source("images/icons/switch_icon_hover.png")
	ImageResource switchIconHover();

	@Override
	@Source("images/icons/delete_icon.png")
	ImageResource deleteIcon();

	@Override
	@Source("images/icons/delete_icon_hover.png")
	ImageResource deleteIconHover();

	@Override
	@Source("images/icons/delete_row_icon.png")
	ImageResource deleteRowIcon();

	@Override
	@Source("images/icons/delete_icon.png")
	ImageResource deleteButtonHover();

	@Override
	@Source("images/icons/exp_icon.png")
	ImageResource expButtonHover();

	@Override
	@Source("images/icons/export_icon.png")
	ImageResource exportButtonHover();

	/**
	 * deleteCommentIcon and editCommentIcon have no files of their own. They reuse delete_icon.png
	 * and edit_icon.png, so they change whenever the general delete and edit icons change.
	 */
	@Override
	@Source("images/icons/delete_icon.png")
	ImageResource deleteCommentIcon();

	@Override
	@Source("images/icons/edit_icon.png")
	ImageResource editCommentIcon();

	@Override
	@Source("images/icons/edit_icon.png")
	ImageResource editButtonHover();

	/**
	 * Each of the add_* families (call, comment, element, group) has an icon and _hover pair here
	 * and a button and _active pair in images/buttons below. Restyling one family can therefore
	 * touch up to four files.
	 */
	@Override
	@Source("images/icons/add_call_icon.png")
	ImageResource addCallIcon();

	@Override
	@Source("images/icons/add_call_icon_hover.png")
	ImageResource addCallIconHover();

	@Override
	@Source("images/icons/add_comment_icon.png")
	ImageResource addCommentIcon();

	@Override
	@Source("images/icons/add_comment_icon_hover.png")
	ImageResource addCommentIconHover();

	@Override
	@Source("images/icons/add_element_icon.png")
	ImageResource addElementIcon();

	@Override
	@Source("images/icons/add_element_icon_hover.png")
	ImageResource addElementIconHover();

	@Override
	@Source("images/icons/add_group_icon.png")
	ImageResource addGroupIcon();

	@Override
	@Source("images/icons/add_group_icon_hover.png")
	ImageResource addGroupIconHover();

	@Override
	@Source("images/icons/erase_icon.png")
	ImageResource eraseIcon();

	@Override
	@Source("images/icons/erase_icon_hover.png")
	ImageResource eraseIconHover();

	@Override
	@Source("images/icons/link_icon.png")
	ImageResource linkIcon();

	@Override
	@Source("images/icons/link_icon_hover.png")
	ImageResource linkIconHover();

	@Override
	@Source("images/icons/right_arrow_icon.png")
	ImageResource rightArrowIcon();

	@Override
	@Source("images/icons/right_arrow_icon_hover.png")
	ImageResource rightArrowIconHover();

	/**
	 * deleteButton's _active partner is declared further down, and expButton comes after
	 * expButtonActive. As with the icons, declaration order does not affect which file an accessor
	 * returns.
	 */
	@Override
	@Source("images/buttons/delete_button.png")
	ImageResource deleteButton();

	@Override
	@Source("images/buttons/add_button.png")
	ImageResource addButton();

	@Override
	@Source("images/buttons/add_button_active.png")
	ImageResource addButtonActive();

	@Override
	@Source("images/buttons/add_call_button.png")
	ImageResource addCallButton();

	@Override
	@Source("images/buttons/add_call_button_active.png")
	ImageResource addCallButtonActive();

	@Override
	@Source("images/buttons/add_comment_button.png")
	ImageResource addCommentButton();

	@Override
	@Source("images/buttons/add_comment_button_active.png")
	ImageResource addCommentButtonActive();

	@Override
	@Source("images/buttons/add_element_button.png")
	ImageResource addElementButton();

	@Override
	@Source("images/buttons/add_element_button_active.png")
	ImageResource addElementButtonActive();

	@Override
	@Source("images/buttons/add_group_button.png")
	ImageResource addGroupButton();

	@Override
	@Source("images/buttons/add_group_button_active.png")
	ImageResource addGroupButtonActive();

	@Override
	@Source("images/buttons/archive_button.png")
	ImageResource archiveButton();

	@Override
	@Source("images/buttons/archive_button_active.png")
	ImageResource archiveButtonActive();

	@Override
	@Source("images/buttons/block_button.png")
	ImageResource blockButton();

	@Override
	@Source("images/buttons/block_button_active.png")
	ImageResource blockButtonActive();

	@Override
	@Source("images/buttons/change_responsible_button.png")
	ImageResource changeRespButton();

	@Override
	@Source("images/buttons/change_responsible_button_active.png")
	ImageResource changeRespButtonActive();

	@Override
	@Source("images/buttons/change_status_button.png")
	ImageResource changeStatusButton();

	@Override
	@Source("images/buttons/change_status_button_active.png")
	ImageResource changeStatusButtonActive();

	@Override
	@Source("images/buttons/change_type_button.png")
	ImageResource changeTypeButton();

	@Override
	@Source("images/buttons/change_type_button_active.png")
	ImageResource changeTypeButtonActive();

	@Override
	@Source("images/buttons/close_button.png")
	ImageResource closeButton();

	@Override
	@Source("images/buttons/close_button_active.png")
	ImageResource closeButtonActive();

	@Override
	@Source("images/buttons/copy_button.png")
	ImageResource copyButton();

	@Override
	@Source("images/buttons/copy_button_active.png")
	ImageResource copyButtonActive();

	@Override
	@Source("images/buttons/delete_button_active.png")
	ImageResource deleteButtonActive();

	@Override
	@Source("images/buttons/exp_button_active.png")
	ImageResource expButtonActive();

	@Override
	@Source("images/buttons/edit_button.png")
	ImageResource editButton();

	@Override
	@Source("images/buttons/edit_button_active.png")
	ImageResource editButtonActive();

	@Override
	@Source("images/buttons/erase_button.png")
	ImageResource eraseButton();

	@Override
	@Source("images/buttons/erase_button_active.png")
	ImageResource eraseButtonActive();

	@Override
	@Source("images/buttons/exp_button.png")
	ImageResource expButton();

	@Override
	@Source("images/buttons/export_button.png")
	ImageResource exportButton();
	
	@Override
	@Source("images/buttons/export_button_active.png")
	ImageResource exportButtonActive();

	@Override
	@Source("images/buttons/imp_button.png")
	ImageResource impButton();

	@Override
	@Source("images/buttons/imp_button_active.png")
	ImageResource impButtonActive();

	@Override
	@Source("images/buttons/import_button.png")
	ImageResource importButton();

	@Override
	@Source("images/buttons/import_button_active.png")
	ImageResource importButtonActive();

	@Override
	@Source("images/buttons/link_button.png")
	ImageResource linkButton();

	@Override
	@Source("images/buttons/link_button_active.png")
	ImageResource linkButtonActive();

	/**
	 * mass and unmass buttons keep the plain and _active pairing of the buttons folder, separate
	 * from their icons, whose hover accessors reuse plain files.
	 */
	@Override
	@Source("images/buttons/mass_button.png")
	ImageResource massButton();
	
	@Override
	@Source("images/buttons/mass_button_active.png")
	ImageResource massButtonActive();

	@Override
	@Source("images/buttons/question_button.png")
	ImageResource questionButton();

	@Override
	@Source("images/buttons/question_button_active.png")
	ImageResource questionButtonActive();

	@Override
	@Source("images/buttons/refresh_button.png")
	ImageResource refreshButton();

	@Override
	@Source("images/buttons/refresh_button_active.png")
	ImageResource refreshButtonActive();

	@Override
	@Source("images/buttons/replace_button.png")
	ImageResource replaceButton();

	@Override
	@Source("images/buttons/replace_button_active.png")
	ImageResource replaceButtonActive();

	@Override
	@Source("images/buttons/resolve_button.png")
	ImageResource resolveButton();

	@Override
	@Source("images/buttons/resolve_button_active.png")
	ImageResource resolveButtonActive();

	@Override
	@Source("images/buttons/restore_button.png")
	ImageResource restoreButton();

	@Override
	@Source("images/buttons/restore_button_active.png")
	ImageResource restoreButtonActive();

	@Override
	@Source("images/buttons/right_arrow_button.png")
	ImageResource rightArrowButton();

	@Override
	@Source("images/buttons/right_arrow_button_active.png")
	ImageResource rightArrowButtonActive();

	@Override
	@Source("images/buttons/rose_button.png")
	ImageResource roseButton();

	@Override
	@Source("images/buttons/rose_button_active.png")
	ImageResource roseButtonActive();

	@Override
	@Source("images/buttons/save_button.png")
	ImageResource saveButton();

	@Override
	@Source("images/buttons/save_button_active.png")
	ImageResource saveButtonActive();

	@Override
	@Source("images/buttons/status_edit_button.png")
	ImageResource statusEditButton();

	@Override
	@Source("images/buttons/status_edit_button_active.png")
	ImageResource statusEditButtonActive();

	@Override
	@Source("images/buttons/status_in_button.png")
	ImageResource statusInButton();

	@Override
	@Source("images/buttons/status_in_button_active.png")
	ImageResource statusInButtonActive();

	@Override
	@Source("images/buttons/status_in_star_button.png")
	ImageResource statusInStarButton();

	@Override
	@Source("images/buttons/status_in_star_button_active.png")
	ImageResource statusInStarButtonActive();

	@Override
	@Source("images/buttons/status_out_button.png")
	ImageResource statusOutButton();

	@Override
	@Source("images/buttons/status_out_button_active.png")
	ImageResource statusOutButtonActive();

	@Override
	@Source("images/buttons/status_out_star_button.png")
	ImageResource statusOutStarButton();

	@Override
	@Source("images/buttons/status_out_star_button_active.png")
	ImageResource statusOutStarButtonActive();

	@Override
	@Source("images/buttons/status_view_button.png")
	ImageResource statusViewButton();

	@Override
	@Source("images/buttons/status_view_button_active.png")
	ImageResource statusViewButtonActive();

	@Override
	@Source("images/buttons/switch_button.png")
	ImageResource switchButton();

	@Override
	@Source("images/buttons/switch_button_active.png")
	ImageResource switchButtonActive();

	@Override
	@Source("images/buttons/unmass_button.png")
	ImageResource unmassButton();

	@Override
	@Source("images/buttons/unmass_button_active.png")
	ImageResource unmassButtonActive();

	/**
	 * unmassButtonHover and unmassIcon both return icons/unmass_icon.png. This is the same reuse
	 * of a plain icon as a hover image seen for mass, question, delete, edit and save.
	 */
	@Override
	@Source("images/icons/unmass_icon.png")
	ImageResource unmassButtonHover();

	@Override
	@Source("images/icons/unmass_icon.png")
	ImageResource unmassIcon();

	@Override
	@Source("images/icons/unmass_icon_hover.png")
	ImageResource unmassIconHover();

	@Override
	@Source("images/buttons/wait_button.png")
	ImageResource waitButton();

	@Override
	@Source("images/buttons/wait_button_active.png")
	ImageResource waitButtonActive();

	/**
	 * editableCellIcon returns edit_icon_hover.png, the same file as editIconHover, so the two
	 * always look alike unless one is given a new file.
	 */
	@Override
	@Source("images/icons/edit_icon_hover.png")
	ImageResource editableCellIcon();

	@Override
	@Source("images/g_icon_add_column.png")
	ImageResource g_icon_add_column();

	/**
	 * subTabIcon and subTabContentIcon have no hover counterparts in this interface.
	 */
	@Override
	@Source("images/icons/sub_tab.png")
	ImageResource subTabIcon();

	@Override
	@Source("images/icons/sub_tab_content.png")
	ImageResource subTabContentIcon();

	/**
	 * refreshIcon shares icons/refresh_icon.png with advlistRefreshButtonHover near the top. The
	 * two cannot look different unless one of them gets a new file.
	 */
	@Override
	@Source("images/icons/refresh_icon.png")
	ImageResource refreshIcon();

	@Override
	@Source("images/icons/refresh_icon_hover.png")
	ImageResource refreshIconHover();

	@Override
	@Source("images/icons/restore_icon.png")
	ImageResource restoreIcon();

	@Override
	@Source("images/icons/restore_icon_hover.png")
	ImageResource restoreIconHover();

	@Override
	@Source("images/icons/archive_icon.png")
	ImageResource archiveIcon();

	@Override
	@Source("images/icons/archive_icon_hover.png")
	ImageResource archiveIconHover();

	@Override
	@Source("images/icons/dot_icon.png")
	ImageResource dotIcon();

	@Override
	@Source("images/icons/dot_icon_hover.png")
	ImageResource dotIconHover();

	@Override
	@Source("images/icons/start_icon.png")
	ImageResource startIcon();

	@Override
	@Source("images/icons/start_icon_hover.png")
	ImageResource startIconHover();

	@Override
	@Source("images/icons/wait_icon.png")
	ImageResource waitIcon();

	@Override
	@Source("images/icons/wait_icon_hover.png")
	ImageResource waitIconHover();

	@Override
	@Source("images/icons/save_icon.png")
	ImageResource saveIcon();

	@Override
	@Source("images/icons/save_icon_hover.png")
	ImageResource saveIconHover();

	/**
	 * saveButtonHover reuses save_icon.png, the file of saveIcon, rather than save_icon_hover.png.
	 */
	@Override
	@Source("images/icons/save_icon.png")
	ImageResource saveButtonHover();

	@Override
	@Source("images/icons/resolve_icon.png")
	ImageResource resolveIcon();

	@Override
	@Source("images/icons/resolve_icon_hover.png")
	ImageResource resolveIconHover();

	@Override
	@Source("images/icons/replace_icon.png")
	ImageResource replaceIcon();

	@Override
	@Source("images/icons/replace_icon_hover.png")
	ImageResource replaceIconHover();

	@Override
	@Source("images/icons/change_type_icon.png")
	ImageResource changeTypeIcon();

	@Override
	@Source("images/icons/change_type_icon_hover.png")
	ImageResource changeTypeIconHover();

	@Override
	@Source("images/icons/change_responsible_icon.png")
	ImageResource changeRespIcon();

	@Override
	@Source("images/icons/change_responsible_icon_hover.png")
	ImageResource changeRespIconHover();

	@Override
	@Source("images/icons/change_status_icon.png")
	ImageResource changeStatusIcon();

	@Override
	@Source("images/icons/change_status_icon_hover.png")
	ImageResource changeStatusIconHover();

	@Override
	@Source("images/icons/rose_icon.png")
	ImageResource roseIcon();

	@Override
	@Source("images/icons/rose_icon_hover.png")
	ImageResource roseIconHover();

	@Override
	@Source("images/icons/copy_icon.png")
	ImageResource copyIcon();

	@Override
	@Source("images/icons/copy_icon_hover.png")
	ImageResource copyIconHover();

	/**
	 * The status icon group parallels the status buttons and the threestate images with separate
	 * files. For example, statusInIcon uses icons/status_in_icon.png, statusInButton uses
	 * buttons/status_in_button.png, and stateInActive uses threestate/state_in_active.png.
	 */
	@Override
	@Source("images/icons/status_in_icon.png")
	ImageResource statusInIcon();

	@Override
	@Source("images/icons/status_in_icon_hover.png")
	ImageResource statusInIconHover();

	@Override
	@Source("images/icons/status_in_star_icon.png")
	ImageResource statusInStarIcon();

	@Override
	@Source("images/icons/status_in_star_icon_hover.png")
	ImageResource statusInStarIconHover();

	@Override
	@Source("images/icons/status_out_icon.png")
	ImageResource statusOutIcon();

	@Override
	@Source("images/icons/status_out_icon_hover.png")
	ImageResource statusOutIconHover();

	@Override
	@Source("images/icons/status_out_star_icon.png")
	ImageResource statusOutStarIcon();

	@Override
	@Source("images/icons/status_out_star_icon_hover.png")
	ImageResource statusOutStarIconHover();

	@Override
	@Source("images/icons/status_edit_icon.png")
	ImageResource statusEditIcon();

	@Override
	@Source("images/icons/status_edit_icon_hover.png")
	ImageResource statusEditIconHover();

	@Override
	@Source("images/icons/status_view_icon.png")
	ImageResource statusViewIcon();

	@Override
	@Source("images/icons/status_view_icon_hover.png")
	ImageResource statusViewIconHover();

	/**
	 * closeChatIcon has no hover or active partner in this interface, and its file differs from
	 * both closeIcon's and closeButton's.
	 */
	@Override
	@Source("images/icons/close_chat_icon.png")
	ImageResource closeChatIcon();
}
