/*
 * Declares the image set for one visual scheme as a GWT ClientBundle-style interface. Each
 * accessor returns an ImageResource that the generated implementation builds from the file named
 * in its @Source path, resolved relative to this package. Most images come in groups that follow
 * file-name conventions: icons under images/icons pair a plain file with a _hover file; buttons
 * under images/buttons pair a plain file with an _active file; the images/threestate set pairs
 * Active and Hover files. The interface holds no state. Several accessors read the same file, so
 * replacing one image file can change more than one accessor.
 */
package ru.weldalix.core.client.theme.scheme1;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.resources.client.ImageResource.ImageOptions;
import com.google.gwt.resources.client.ImageResource.RepeatStyle;

import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Because this interface extends WidgetResources, an instance of its generated implementation can
 * be passed anywhere a WidgetResources is expected. The generator must also supply every accessor
 * inherited from WidgetResources along with the ones declared here.
 */
public interface Scheme1WidgetResources extends WidgetResources
{
    //@formatter:off
    @Source("images/icons/wait_icon.png")
    public ImageResource waitIcon();
    
    @Source("images/icons/wait_icon_hover.png")
    public ImageResource waitIconHover();

	/**
	 * The dot and start icon pairs follow the same plain/_hover naming. Matching dotButton and
	 * startButton images under images/buttons appear further down.
	 */
	@Source("images/icons/dot_icon.png")
    public ImageResource dotIcon();
    
    @Source("images/icons/dot_icon_hover.png")
    public ImageResource dotIconHover();
    
    @Source("images/icons/start_icon.png")
	public ImageResource startIcon();
    
    @Source("images/icons/start_icon_hover.png")
	public ImageResource startIconHover();
    
    
    
    /**
     * This file is read from images/ itself rather than images/icons, and the accessor keeps the
     * underscores of the file name as it stands.
     */
    @Source("images/g_icon_add_column.png")
    public ImageResource g_icon_add_column();

    @Source("images/icons/add_icon.png")
    public ImageResource addIcon();
    
    @Source("images/icons/add_icon_hover.png")
    public ImageResource addIconHover();
    
    /**
     * headAddMenuItemHover has no plain counterpart in this interface. It reads triangle_blue.png,
     * which no other accessor here uses, so replacing that file affects only this accessor.
     */
    @Source("images/icons/triangle_blue.png")
    public ImageResource headAddMenuItemHover();
    
    @Source("images/icons/close_icon.png")
    public ImageResource closeIcon();
    
    @Source("images/icons/close_icon_hover.png")
    public ImageResource closeIconHover();
    
    @Source("images/icons/erase_icon.png")
    public ImageResource eraseIcon();
    
    @Source("images/icons/erase_icon_hover.png")
    public ImageResource eraseIconHover();
    
    @Source("images/icons/question_icon.png")
    public ImageResource questionIcon();
    
    @Source("images/icons/question_icon_hover.png")
    public ImageResource questionIconHover();
    
    @Source("images/icons/mass_icon.png")
    public ImageResource massIcon();
    
    @Source("images/icons/mass_icon_hover.png")
    public ImageResource massIconHover();
    
    @Source("images/icons/unmass_icon.png")
    public ImageResource unmassIcon();
    
    @Source("images/icons/unmass_icon_hover.png")
    public ImageResource unmassIconHover();
    
    /**
     * The plain block icon is exposed as block1, while its hover partner is blockIconHover.
     * Callers must use both names exactly as they stand.
     */
    @Source("images/icons/block_icon.png")
    public ImageResource block1();
    
    @Source("images/icons/block_icon_hover.png")
    public ImageResource blockIconHover();
    
    @Source("images/icons/archive_icon.png")
    public ImageResource archiveIcon();
    
    @Source("images/icons/archive_icon_hover.png")
    public ImageResource archiveIconHover();
    
    @Source("images/icons/replace_icon.png")
    public ImageResource replaceIcon();
    
    @Source("images/icons/replace_icon_hover.png")
    public ImageResource replaceIconHover();
    
    @Source("images/icons/resolve_icon.png")
    public ImageResource resolveIcon();
    
    @Source("images/icons/resolve_icon_hover.png")
    public ImageResource resolveIconHover();
    
    @Source("images/icons/restore_icon.png")
    public ImageResource restoreIcon();
    
    @Source("images/icons/restore_icon_hover.png")
    public ImageResource restoreIconHover();
    
    @Source("images/icons/change_type_icon.png")
    public ImageResource changeTypeIcon();
    
    @Source("images/icons/change_type_icon_hover.png")
    public ImageResource changeTypeIconHover();
    
    @Source("images/icons/status_view_icon.png")
    public ImageResource statusViewIcon();
    
    @Source("images/icons/status_view_icon_hover.png")
    public ImageResource statusViewIconHover();
    
    /**
     * statusInIcon's hover partner, statusInIconHover, is declared after the navigation-panel and
     * back-arrow images. Its placement has no effect on the generated bundle.
     */
    @Source("images/icons/status_in_icon.png")
    public ImageResource statusInIcon();
    
    /**
     * hideHavigationPanel and showHavigationPanel read from images/ rather than images/icons, and
     * callers must use these names exactly as spelled.
     */
    @Source("images/hide_navigation_panel.png")
    public ImageResource hideHavigationPanel();
    
    @Source("images/back-arrow.png")
    public ImageResource backArrow();

    @Source("images/show_navigation_panel.png")
    public ImageResource showHavigationPanel();
    
    @Source("images/icons/status_in_icon_hover.png")
    public ImageResource statusInIconHover();
    
    @Source("images/icons/status_in_star_icon.png")
    public ImageResource statusInStarIcon();
    
    @Source("images/icons/status_in_star_icon_hover.png")
    public ImageResource statusInStarIconHover();
    
    @Source("images/icons/status_out_icon.png")
    public ImageResource statusOutIcon();
    
    @Source("images/icons/status_out_icon_hover.png")
    public ImageResource statusOutIconHover();
    
    @Source("images/icons/status_out_star_icon.png")
    public ImageResource statusOutStarIcon();
    
    @Source("images/icons/status_out_star_icon_hover.png")
    public ImageResource statusOutStarIconHover();
    
    /**
     * The transparent background pair is read from images/ directly and follows the plain/_hover
     * naming used by the icons.
     */
    @Source("images/b-color_transparent.png")
    public ImageResource bColorTransparent();
    
    @Source("images/b-color_transparent_hover.png")
    public ImageResource bColorTransparentHover();
    
    /**
     * The threestate set names its variants Active and Hover. Each of the in and out directions
     * has a plain and a star form, which gives four files per direction across the eight state
     * accessors.
     */
    @Source("images/threestate/state_in_active.png")
    public ImageResource stateInActive();
    
    @Source("images/threestate/state_in_hover.png")
    public ImageResource stateInHover();
    
    @Source("images/threestate/state_in_star_active.png")
    public ImageResource stateInStarActive();
    
    @Source("images/threestate/state_in_star_hover.png")
    public ImageResource stateInStarHover();
    
    
    @Source("images/threestate/state_out_active.png")
    public ImageResource stateOutActive();
    
    @Source("images/threestate/state_out_hover.png")
    public ImageResource stateOutHover();
    
    @Source("images/threestate/state_out_star_active.png")
    public ImageResource stateOutStarActive();
    
    @Source("images/threestate/state_out_star_hover.png")
    public ImageResource stateOutStarHover();
    
    /**
     * The view-state, dot and edit-state images complete the threestate set, each as an Active and
     * Hover pair. dotActive and dotHover are separate from dotIcon and dotIconHover, which read
     * images/icons.
     */
    @Source("images/threestate/view_state_active.png")
    public ImageResource viewStateActive();
    
    @Source("images/threestate/view_state_hover.png")
    public ImageResource viewStateHover();
    
    @Source("images/threestate/dot_active.png")
    public ImageResource dotActive();
    
    @Source("images/threestate/dot_hover.png")
    public ImageResource dotHover();
    
    @Source("images/threestate/edit_state_active.png")
    public ImageResource editStateActive();
    
    @Source("images/threestate/edit_state_hover.png")
    public ImageResource editStateHover();

    /**
     * bLogo reads a single file directly under images/ and has no hover or active variant.
     */
    @Source("images/Nau-1.png")
    public ImageResource bLogo();
    
    /**
     * delete_icon.png also backs closeChatIcon, deleteCommentIcon and deleteButtonHover. Replacing
     * this file therefore changes all four accessors at once.
     */
    @Source("images/icons/delete_icon.png")
    public ImageResource deleteIcon();
    
    @Source("images/icons/delete_icon_hover.png")
    public ImageResource deleteIconHover();
    
    /**
     * edit_icon.png also backs editCommentIcon, editButtonHover and editObjectCardIcon.
     * edit_icon_hover.png backs editIconHover, editObjectCardIconHover and editableCellIcon.
     */
    @Source("images/icons/edit_icon.png")
    public ImageResource editIcon();
    
    @Source("images/icons/edit_icon_hover.png")
    public ImageResource editIconHover();

    /**
     * deleteRowIcon has its own file and no hover accessor.
     */
    @Source("images/icons/delete_row_icon.png")
    public ImageResource deleteRowIcon();
    
    @Source("images/icons/delete_icon.png")
    public ImageResource closeChatIcon();
    
    /**
     * editCommentIcon and deleteCommentIcon reuse the generic edit and delete icon files and have
     * no hover accessors of their own.
     */
    @Source("images/icons/edit_icon.png")
    public ImageResource editCommentIcon();
    
    @Source("images/icons/delete_icon.png")
    public ImageResource deleteCommentIcon();
    
    /**
     * export_icon.png also backs exportButtonHover further down. A new export icon therefore also
     * changes the image that accessor returns.
     */
    @Source("images/icons/export_icon.png")
    public ImageResource exportIcon();
    
    @Source("images/icons/export_icon_hover.png")
    public ImageResource exportIconHover();

    @Source("images/icons/rose_icon.png")
    public ImageResource roseIcon();
    
    @Source("images/icons/rose_icon_hover.png")
    public ImageResource roseIconHover();
    
    /**
     * The two sub-tab images have no hover variants.
     */
    @Source("images/icons/sub_tab_content.png")
    public ImageResource subTabContentIcon();
    
    @Source("images/icons/sub_tab.png")
    public ImageResource subTabIcon();
    
    /**
     * RepeatStyle.Horizontal tells the ClientBundle generator that this image will be tiled along
     * the x axis. advlistButtonBackground reads the same button.png without this option, so the
     * two accessors are not interchangeable where horizontal tiling is needed.
     */
    @Source("images/buttons/button.png")
    @ImageOptions(repeatStyle = RepeatStyle.Horizontal)
    public ImageResource buttonBackground();
    
    @Source("images/buttons/add_button.png")
    public ImageResource addButton();
    
    @Source("images/buttons/add_button_active.png")
    public ImageResource addButtonActive();
    
    /**
     * The start, wait and dot buttons mirror the icon pairs at the top of the interface. These
     * buttons have no Hover accessors.
     */
    @Source("images/buttons/start_button.png")
    public ImageResource startButton();
    
    @Source("images/buttons/start_button_active.png")
    public ImageResource startButtonActive();
    
    @Source("images/buttons/wait_button.png")
    public ImageResource waitButton();
    
    @Source("images/buttons/wait_button_active.png")
    public ImageResource waitButtonActive();
    
    @Source("images/buttons/dot_button.png")
    public ImageResource dotButton();
    
    @Source("images/buttons/dot_button_active.png")
    public ImageResource dotButtonActive();
    
    /**
     * expIcon and its hover are separate from exportIcon. exp_ and export_ name different file
     * sets under both images/icons and images/buttons.
     */
    @Source("images/icons/exp_icon.png")
    public ImageResource expIcon();

    @Source("images/icons/exp_icon_hover.png")
    public ImageResource expIconHover();
    
    /**
     * exportButtonHover reads export_icon.png, the same file as exportIcon, not
     * export_icon_hover.png.
     */
    @Source("images/icons/export_icon.png") 
    public ImageResource exportButtonHover();
    
    /**
     * expButtonHover reads exp_icon.png, the same file as expIcon.
     */
    @Source("images/icons/exp_icon.png")
    public ImageResource expButtonHover();

    @Source("images/buttons/exp_button.png")
    public ImageResource expButton();

    @Source("images/buttons/exp_button_active.png")
    public ImageResource expButtonActive();

    /**
     * refresh_icon.png backs advlistRefreshButtonHover, refreshIcon, refreshObjectCardIcon and
     * refreshObjectCardIconHover. Changing it updates all four accessors.
     */
    @Source("images/icons/refresh_icon.png")
    public ImageResource advlistRefreshButtonHover();

    /**
     * advlistAddButtonHover reads add_icon.png, the same file as addIcon.
     */
    @Source("images/icons/add_icon.png")
    public ImageResource advlistAddButtonHover();
    
    @Source("images/icons/refresh_icon.png")
    public ImageResource refreshIcon();
    
    @Source("images/icons/refresh_icon_hover.png")
    public ImageResource refreshIconHover();
    
    @Source("images/buttons/refresh_button.png")
    public ImageResource refreshButton();
    
    @Source("images/buttons/refresh_button_active.png")
    public ImageResource refreshButtonActive();
    
    /**
     * advlistAddButton and advlistRefreshButton read the same button files as addButton and
     * refreshButton. Only the accessor names differ.
     */
    @Source("images/buttons/add_button.png")
    public ImageResource advlistAddButton();
    
    @Source("images/buttons/refresh_button.png")
    public ImageResource advlistRefreshButton();
    
    /**
     * advlistButtonBackground reads the same button.png as buttonBackground but carries no
     * ImageOptions. The generator therefore treats it as an ordinary, non-repeating image.
     */
    @Source("images/buttons/button.png")
    public ImageResource advlistButtonBackground();
    
    @Source("images/buttons/erase_button.png")
    public ImageResource eraseButton();
    
    @Source("images/buttons/erase_button_active.png")
    public ImageResource eraseButtonActive();
    
    @Source("images/buttons/resolve_button.png")
    public ImageResource resolveButton();
    
    @Source("images/buttons/resolve_button_active.png")
    public ImageResource resolveButtonActive();
    
    @Source("images/buttons/export_button.png")
    public ImageResource exportButton();
    
    @Source("images/buttons/export_button_active.png")
    public ImageResource exportButtonActive();
    
    /**
     * imp_ and import_ are distinct file sets. Each set has its own icon pair and button pair, for
     * eight accessors in total.
     */
    @Source("images/icons/imp_icon.png") 
    public ImageResource impIcon();
    
    @Source("images/icons/imp_icon_hover.png") 
    public ImageResource impIconHover();
    
    @Source("images/buttons/imp_button.png")
    public ImageResource impButton();
    
    @Source("images/buttons/imp_button_active.png")
    public ImageResource impButtonActive();
    
    @Source("images/buttons/import_button.png")
    public ImageResource importButton();
    
    @Source("images/buttons/import_button_active.png")
    public ImageResource importButtonActive();
    
    @Source("images/icons/import_icon.png") 
    public ImageResource importIcon();
    
    @Source("images/icons/import_icon_hover.png") 
    public ImageResource importIconHover();
    
    @Source("images/buttons/question_button.png")
    public ImageResource questionButton();
    
    @Source("images/buttons/question_button_active.png")
    public ImageResource questionButtonActive();

    /**
     * questionButtonHover reads question_icon.png, the same file as questionIcon.
     */
    @Source("images/icons/question_icon.png") 
    public ImageResource questionButtonHover();
    
    /**
     * deleteButtonHover is the fourth accessor reading delete_icon.png.
     */
    @Source("images/icons/delete_icon.png") 
    public ImageResource deleteButtonHover();
    
    @Source("images/buttons/delete_button.png")
    public ImageResource deleteButton();
    
    @Source("images/buttons/delete_button_active.png")
    public ImageResource deleteButtonActive();
    
    /**
     * closeButton has an active variant but no Hover accessor. The blank lines before
     * closeButtonActive have no effect.
     */
    @Source("images/buttons/close_button.png")
    public ImageResource closeButton();
    

    
    @Source("images/buttons/close_button_active.png")
    public ImageResource closeButtonActive();
    
    @Source("images/buttons/copy_button.png")
    public ImageResource copyButton();
    
    @Source("images/buttons/copy_button_active.png")
    public ImageResource copyButtonActive();
    
    @Source("images/icons/copy_icon.png") 
    public ImageResource copyIcon();
    
    @Source("images/icons/copy_icon_hover.png") 
    public ImageResource copyIconHover();
    
    @Source("images/buttons/edit_button.png")
    public ImageResource editButton();
    
    @Source("images/buttons/edit_button_active.png")
    public ImageResource editButtonActive();
    
    /**
     * editButtonHover reads edit_icon.png, the plain edit icon, like editIcon and editCommentIcon.
     */
    @Source("images/icons/edit_icon.png") 
    public ImageResource editButtonHover();
    
    @Source("images/buttons/replace_button.png")
    public ImageResource replaceButton();
    
    @Source("images/buttons/replace_button_active.png")
    public ImageResource replaceButtonActive();
    
    @Source("images/buttons/save_button.png")
    public ImageResource saveButton();
    
    @Source("images/buttons/save_button_active.png")
    public ImageResource saveButtonActive();
    
    /**
     * save_icon.png backs both saveButtonHover and saveIcon. saveIconHover reads a separate _hover
     * file.
     */
    @Source("images/icons/save_icon.png") 
    public ImageResource saveButtonHover();
    
    @Source("images/icons/save_icon.png") 
    public ImageResource saveIcon();
    
    @Source("images/icons/save_icon_hover.png") 
    public ImageResource saveIconHover();
    
    @Source("images/buttons/rose_button.png")
    public ImageResource roseButton();
    
    @Source("images/buttons/rose_button_active.png")
    public ImageResource roseButtonActive();
    
    @Source("images/buttons/right_arrow_button.png")
    public ImageResource rightArrowButton();
    
    @Source("images/buttons/right_arrow_button_active.png")
    public ImageResource rightArrowButtonActive();

    @Source("images/icons/right_arrow_icon.png") 
    public ImageResource rightArrowIcon();
    
    @Source("images/icons/right_arrow_icon_hover.png") 
    public ImageResource rightArrowIconHover();
    
    /**
     * The status buttons cover view, in, in-star, out and out-star, each as a plain and _active
     * pair, alongside the status icons near the top. They have no Hover accessors.
     */
    @Source("images/buttons/status_view_button.png")
    public ImageResource statusViewButton();
    
    @Source("images/buttons/status_view_button_active.png")
    public ImageResource statusViewButtonActive();
    
    @Source("images/buttons/status_in_button.png")
    public ImageResource statusInButton();
    
    @Source("images/buttons/status_in_button_active.png")
    public ImageResource statusInButtonActive();
    
    @Source("images/buttons/status_in_star_button.png")
    public ImageResource statusInStarButton();
    
    @Source("images/buttons/status_in_star_button_active.png")
    public ImageResource statusInStarButtonActive();
    
    @Source("images/buttons/status_out_button.png")
    public ImageResource statusOutButton();
    
    @Source("images/buttons/status_out_button_active.png")
    public ImageResource statusOutButtonActive();
    
    @Source("images/buttons/status_out_star_button.png")
    public ImageResource statusOutStarButton();
    
    @Source("images/buttons/status_out_star_button_active.png")
    public ImageResource statusOutStarButtonActive();
    
    @Source("images/buttons/switch_button.png")
    public ImageResource switchButton();
    
    @Source("images/buttons/switch_button_active.png")
    public ImageResource switchButtonActive();
    
    @Source("images/icons/switch_icon.png") 
    public ImageResource switchIcon();
    
    @Source("images/icons/switch_icon_hover.png") 
    public ImageResource switchIconHover();
    
    @Source("images/buttons/add_element_button.png")
    public ImageResource addElementButton();
    
    @Source("images/buttons/add_element_button_active.png")
    public ImageResource addElementButtonActive();
    
    @Source("images/icons/add_element_icon.png") 
    public ImageResource addElementIcon();
    
    @Source("images/icons/add_element_icon_hover.png") 
    public ImageResource addElementIconHover();
    
    @Source("images/buttons/mass_button.png")
    public ImageResource massButton();
    
    @Source("images/buttons/mass_button_active.png")
    public ImageResource massButtonActive();
    
    /**
     * massButtonHover reads mass_icon.png, the same file as massIcon. unmassButtonHover below does
     * the same with unmass_icon.png.
     */
    @Source("images/icons/mass_icon.png") 
    public ImageResource massButtonHover();
    
    @Source("images/buttons/unmass_button.png")
    public ImageResource unmassButton();
    
    @Source("images/buttons/unmass_button_active.png")
    public ImageResource unmassButtonActive();
    
    @Source("images/icons/unmass_icon.png") 
    public ImageResource unmassButtonHover();
    
    @Source("images/buttons/restore_button.png")
    public ImageResource restoreButton();
    
    @Source("images/buttons/restore_button_active.png")
    public ImageResource restoreButtonActive();
    
    @Source("images/buttons/link_button.png")
    public ImageResource linkButton();
    
    @Source("images/buttons/link_button_active.png")
    public ImageResource linkButtonActive();
    
    @Source("images/icons/link_icon.png") 
    public ImageResource linkIcon();
    
    @Source("images/icons/link_icon_hover.png") 
    public ImageResource linkIconHover();
    
    @Source("images/buttons/change_status_button.png")
    public ImageResource changeStatusButton();
    
    @Source("images/buttons/change_status_button_active.png")
    public ImageResource changeStatusButtonActive();
    
    @Source("images/icons/change_status_icon.png") 
    public ImageResource changeStatusIcon();
    
    @Source("images/icons/change_status_icon_hover.png") 
    public ImageResource changeStatusIconHover();
    
    /**
     * These accessor names use Resp, while their files spell change_responsible. Search by file
     * name when tracing this image set.
     */
    @Source("images/buttons/change_responsible_button.png")
    public ImageResource changeRespButton();
    
    @Source("images/buttons/change_responsible_button_active.png")
    public ImageResource changeRespButtonActive();
    
    @Source("images/icons/change_responsible_icon.png") 
    public ImageResource changeRespIcon();
    
    @Source("images/icons/change_responsible_icon_hover.png") 
    public ImageResource changeRespIconHover();
    
    /**
     * changeTypeButton and its active file complete the change-type set, whose icon pair appears
     * near the top.
     */
    @Source("images/buttons/change_type_button.png")
    public ImageResource changeTypeButton();
    
    @Source("images/buttons/change_type_button_active.png")
    public ImageResource changeTypeButtonActive();
    
    @Source("images/buttons/status_edit_button.png")
    public ImageResource statusEditButton();
    
    @Source("images/buttons/status_edit_button_active.png")
    public ImageResource statusEditButtonActive();
    
    @Source("images/icons/status_edit_icon.png") 
    public ImageResource statusEditIcon();
    
    @Source("images/icons/status_edit_icon_hover.png") 
    public ImageResource statusEditIconHover();
    
    /**
     * The archive and block buttons pair with archiveIcon and the block1/blockIconHover icons
     * declared earlier.
     */
    @Source("images/buttons/archive_button.png")
    public ImageResource archiveButton();
    
    @Source("images/buttons/archive_button_active.png")
    public ImageResource archiveButtonActive();
    
    @Source("images/buttons/block_button.png")
    public ImageResource blockButton();
    
    @Source("images/buttons/block_button_active.png")
    public ImageResource blockButtonActive();
    
    /**
     * The object-card edit pair reuses the generic edit icon files. It has no files of its own.
     */
    @Source("images/icons/edit_icon.png")
    public ImageResource editObjectCardIcon();
    
    @Source("images/icons/edit_icon_hover.png")
    public ImageResource editObjectCardIconHover();
    
    @Source("images/icons/refresh_icon.png")
    public ImageResource refreshObjectCardIcon();
    
    /**
     * refreshObjectCardIconHover reads the same refresh_icon.png as refreshObjectCardIcon, so both
     * accessors return images from one file.
     */
    @Source("images/icons/refresh_icon.png")
    public ImageResource refreshObjectCardIconHover();    
    
    /**
     * The add-group, add-comment and add-call sets each have four accessors: button, active
     * button, icon and icon hover.
     */
    @Source("images/buttons/add_group_button.png")
    public ImageResource addGroupButton();
    
    @Source("images/buttons/add_group_button_active.png")
    public ImageResource addGroupButtonActive();
    
    @Source("images/icons/add_group_icon.png") 
    public ImageResource addGroupIcon();
    
    @Source("images/icons/add_group_icon_hover.png") 
    public ImageResource addGroupIconHover();
    
    @Source("images/buttons/add_comment_button.png")
    public ImageResource addCommentButton();
    
    @Source("images/buttons/add_comment_button_active.png")
    public ImageResource addCommentButtonActive();
    
    @Source("images/icons/add_comment_icon.png") 
    public ImageResource addCommentIcon();
    
    @Source("images/icons/add_comment_icon_hover.png") 
    public ImageResource addCommentIconHover();
    
    @Source("images/buttons/add_call_button.png")
    public ImageResource addCallButton();
    
    @Source("images/buttons/add_call_button_active.png")
    public ImageResource addCallButtonActive();
    
    @Source("images/icons/add_call_icon.png") 
    public ImageResource addCallIcon();
    
    @Source("images/icons/add_call_icon_hover.png") 
    public ImageResource addCallIconHover();

    /**
     * editableCellIcon has no plain or hover partner. It reads edit_icon_hover.png, the same file
     * as editIconHover.
     */
    @Source("images/icons/edit_icon_hover.png")
   	public ImageResource editableCellIcon();
    
    /* Icon for print reports*/
    @Source("images/icons/print_report_scheme1.png")
    public ImageResource printReport();
    
    /* Icon for print reports*/
    @Source("images/icons/print_report_scheme1_hover.png")
   	public ImageResource printReportHover();
    
    /* Button for print reports*/
    @Source("images/buttons/print_report_button_scheme1_hover.png")
    public ImageResource printReportButtonHover();
    
    /* Icon for exporting report to PDF*/
    @Source("images/icons/export_report_pdf_scheme1.png")
    public ImageResource exportReportPdf();
    
    /* Icon for exporting report to PDF*/
    @Source("images/icons/export_report_pdf_scheme1_hover.png")
   	public ImageResource exportReportPdfHover();
    
    /* Icon for exporting report to XLS*/
    @Source("images/icons/export_report_xls_scheme1.png")
    public ImageResource exportReportXls();
    
    /* Icon for exporting report to XLS*/
    @Source("images/icons/export_report_xls_scheme1_hover.png")
   	public ImageResource exportReportXlsHover();
    
    /**
     * The _w file backs both gsIconListToggleWhite and gsIconListToggleHover. Likewise, _w_open
     * backs gsIconListToggleWhiteOpen and gsIconListToggleOpenHover, so each toggle state's hover
     * accessor returns that state's _w image.
     */
    @Source("images/g-sicon_list-toggle_w.png") 
    public ImageResource gsIconListToggleWhite();
    
    @Source("images/g-sicon_list-toggle.png") 
    public ImageResource gsIconListToggle();
    
    @Source("images/g-sicon_list-toggle_w.png") 
    public ImageResource gsIconListToggleHover();
    
    @Source("images/g-sicon_list-toggle_open.png") 
    public ImageResource gsIconListToggleOpen();
    
    @Source("images/g-sicon_list-toggle_w_open.png") 
    public ImageResource gsIconListToggleWhiteOpen();
    
    @Source("images/g-sicon_list-toggle_w_open.png") 
    public ImageResource gsIconListToggleOpenHover();
    
    /**
     * The favorite, homed and help images are read from images/ directly and have no hover or
     * active variants.
     */
    @Source("images/g-icon_favorite.png") 
    public ImageResource gIconFavorite();
    
    @Source("images/g-icon_homed.png") 
    public ImageResource gIconHomed();
    
    @Source("images/g-icon_help.png") 
    public ImageResource gIconHelp();
    
	//@formatter:on
}
