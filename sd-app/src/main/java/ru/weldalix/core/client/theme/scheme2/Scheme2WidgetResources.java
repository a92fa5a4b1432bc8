/*
 * Maps each image accessor inherited from WidgetResources to a PNG file of the scheme2 theme, so
 * that GWT's ClientBundle generator builds an implementation whose methods return these images.
 * Each @Source path is resolved relative to this interface's package, so the files must sit in an
 * images folder beside it, and a path that names no file fails at GWT compile time rather than in
 * the browser. The paths fall into four groups: loose images at the top, icons with a base and a
 * _hover file, buttons with a base and an _active file, and a threestate folder with _active and
 * _hover pairs. Several accessors read the same file, so editing one PNG can change more than one
 * widget. Every method carries @Override, so a name that WidgetResources does not declare is a
 * Java compile error.
 */
package ru.weldalix.core.client.theme.scheme2;

import com.google.gwt.resources.client.ImageResource;

import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Реализация ресурсов темы "scheme2"
 * 
 */
@SuppressWarnings("javadoc")
public interface Scheme2WidgetResources extends WidgetResources
{
    /**
     * bColorTransparent and bColorTransparentHover read two separate files, so either state can be
     * redrawn without touching the other. Both files sit directly under images/ rather than in the
     * icons or buttons subfolders.
     */
    @Source("images/b-color_transparent.png")
    @Override
    ImageResource bColorTransparent();
    
    @Source("images/b-color_transparent_hover.png")
    @Override
    ImageResource bColorTransparentHover();

    /**
     * bLogo is the only accessor that reads Nau-2.png. Changing the logo for this theme means
     * replacing that file or this path, and it affects nothing else in the bundle.
     */
    @Source("images/Nau-2.png")
    @Override
    ImageResource bLogo();

    @Source("images/g_icon_add_column.png")
    @Override
    ImageResource g_icon_add_column();

    /**
     * The list toggle has a closed and an open image, and each comes in a plain file and a _w
     * file. The _w files are shared: gsIconListToggleHover and gsIconListToggleWhite both read
     * g-sicon_list-toggle_w.png.
     */
    @Source("images/g-sicon_list-toggle.png")
    @Override
    ImageResource gsIconListToggle();

    @Source("images/g-sicon_list-toggle_w.png")
    @Override
    ImageResource gsIconListToggleHover();

    @Source("images/g-sicon_list-toggle_open.png")
    @Override
    ImageResource gsIconListToggleOpen();

    /**
     * gsIconListToggleOpenHover and gsIconListToggleWhiteOpen both read
     * g-sicon_list-toggle_w_open.png. Replacing that file changes the open hover image and the
     * open white image together.
     */
    @Source("images/g-sicon_list-toggle_w_open.png")
    @Override
    ImageResource gsIconListToggleOpenHover();

    /**
     * gIconHomed, gIconFavorite and gIconHelp each read their own file directly under images/.
     * None of them has a hover variant in this bundle.
     */
    @Source("images/g-icon_homed.png")
    @Override
    ImageResource gIconHomed();

    @Source("images/g-icon_favorite.png")
    @Override
    ImageResource gIconFavorite();

    @Source("images/g-icon_help.png")
    @Override
    ImageResource gIconHelp();

    @Source("images/g-sicon_list-toggle_w.png")
    @Override
    ImageResource gsIconListToggleWhite();

    @Source("images/g-sicon_list-toggle_w_open.png")
    @Override
    ImageResource gsIconListToggleWhiteOpen();

    @Source("images/hide_navigation_panel.png")
    @Override
    ImageResource hideHavigationPanel();

    @Source("images/show_navigation_panel.png")
    @Override
    ImageResource showHavigationPanel();

    @Source("images/back-arrow.png")
    @Override
    public ImageResource backArrow();

    /**
     * advlistButtonBackground and buttonBackground both read images/buttons/button.png. They
     * differ only in that buttonBackground declares a horizontal repeat style, so code that tiles
     * the background across a width needs buttonBackground.
     */
    @Source("images/buttons/button.png")
    @Override
    public ImageResource advlistButtonBackground();

    @Source({"images/buttons/button.png"})
    @ImageResource.ImageOptions(repeatStyle = ImageResource.RepeatStyle.Horizontal)
    @Override
    public ImageResource buttonBackground();
    
    @Source({"images/icons/triangle_orange.png"})
    @Override
    public ImageResource headAddMenuItemHover();

    /**
     * The advlist pairs reuse files from elsewhere in the bundle. advlistAddButton reads the same
     * file as addButton, and advlistAddButtonHover reads add_icon.png, which is also the resting
     * image of addIcon.
     */
    @Source("images/buttons/add_button.png")
    @Override
    public ImageResource advlistAddButton();

    @Source("images/icons/add_icon.png")
    @Override
    public ImageResource advlistAddButtonHover();

    /**
     * The same reuse applies to refresh. advlistRefreshButton shares refresh_button.png with
     * refreshButton, and advlistRefreshButtonHover shares refresh_icon.png with refreshIcon.
     */
    @Source("images/buttons/refresh_button.png")
    @Override
    public ImageResource advlistRefreshButton();

    @Source("images/icons/refresh_icon.png")
    @Override
    public ImageResource advlistRefreshButtonHover();

    /**
     * From here most icons come in pairs under images/icons/: a base file and a file with the same
     * name plus _hover. Several later accessors point at a file already used by one of these
     * pairs, so search for a path before replacing its image.
     */
    @Source("images/icons/add_icon.png")
    @Override
    public ImageResource addIcon();

    @Source("images/icons/add_icon_hover.png")
    @Override
    public ImageResource addIconHover();

    @Source("images/icons/add_group_icon.png")
    @Override
    public ImageResource addGroupIcon();

    @Source("images/icons/add_group_icon_hover.png")
    @Override
    public ImageResource addGroupIconHover();

    @Source("images/icons/add_element_icon.png")
    @Override
    public ImageResource addElementIcon();

    @Source("images/icons/add_element_icon_hover.png")
    @Override
    public ImageResource addElementIconHover();

    @Source("images/icons/add_comment_icon.png")
    @Override
    public ImageResource addCommentIcon();

    @Source("images/icons/add_comment_icon_hover.png")
    @Override
    public ImageResource addCommentIconHover();

    /**
     * The add-call pair reads two separate files, add_call_icon.png and add_call_icon_hover.png.
     * No other accessor reads either of them.
     */
    @Source("images/icons/add_call_icon.png")
    @Override
    public ImageResource addCallIcon();

    @Source("images/icons/add_call_icon_hover.png")
    @Override
    public ImageResource addCallIconHover();

    @Source("images/icons/copy_icon.png")
    @Override
    public ImageResource copyIcon();

    @Source("images/icons/copy_icon_hover.png")
    @Override
    public ImageResource copyIconHover();

    @Source("images/icons/dot_icon.png")
    @Override
    public ImageResource dotIcon();

    @Source("images/icons/dot_icon_hover.png")
    @Override
    public ImageResource dotIconHover();

    /**
     * closeIcon and closeIconHover are the only readers of the close_icon files. The chat close
     * accessor below does not use them.
     */
    @Source("images/icons/close_icon.png")
    @Override
    public ImageResource closeIcon();

    @Source("images/icons/close_icon_hover.png")
    @Override
    public ImageResource closeIconHover();

    /**
     * closeChatIcon reads delete_icon.png, not close_icon.png. The same file also backs
     * deleteIcon, deleteCommentIcon and deleteButtonHover, so editing it changes all four images.
     */
    @Source("images/icons/delete_icon.png")
    @Override
    public ImageResource closeChatIcon();

    /**
     * save_icon.png is the resting save icon and is also returned by saveButtonHover further down.
     */
    @Source("images/icons/save_icon.png")
    @Override
    public ImageResource saveIcon();

    @Source("images/icons/save_icon_hover.png")
    @Override
    public ImageResource saveIconHover();

    /**
     * edit_icon.png also backs editCommentIcon and editButtonHover. edit_icon_hover.png also backs
     * editableCellIcon, so changing the edit hover art changes that cell marker too.
     */
    @Source("images/icons/edit_icon.png")
    @Override
    public ImageResource editIcon();

    @Source("images/icons/edit_icon_hover.png")
    @Override
    public ImageResource editIconHover();

    @Source("images/icons/delete_icon.png")
    @Override
    public ImageResource deleteIcon();

    @Source("images/icons/delete_icon_hover.png")
    @Override
    public ImageResource deleteIconHover();

    /**
     * refresh_icon.png is shared with advlistRefreshButtonHover. refresh_icon_hover.png is read
     * only by refreshIconHover.
     */
    @Source("images/icons/refresh_icon.png")
    @Override
    public ImageResource refreshIcon();

    @Source("images/icons/refresh_icon_hover.png")
    @Override
    public ImageResource refreshIconHover();

    /**
     * The import files and the imp files are separate images, not aliases: importIcon reads
     * import_icon.png, while impIcon reads imp_icon.png. The same split holds between export and
     * exp.
     */
    @Source("images/icons/import_icon.png")
    @Override
    public ImageResource importIcon();

    @Source("images/icons/import_icon_hover.png")
    @Override
    public ImageResource importIconHover();

    /**
     * export_icon.png also backs exportButtonHover. export_icon_hover.png is read only by
     * exportIconHover.
     */
    @Source("images/icons/export_icon.png")
    @Override
    public ImageResource exportIcon();

    @Source("images/icons/export_icon_hover.png")
    @Override
    public ImageResource exportIconHover();

    /**
     * The report icons are the only files in images/icons/ that carry the scheme2 suffix in their
     * names. Each of print, PDF export and XLS export has a base file and a _hover file.
     */
    @Source("images/icons/print_report_scheme2.png")
    @Override
    public ImageResource printReport();

    @Source("images/icons/print_report_scheme2_hover.png")
    @Override
    public ImageResource printReportHover();

    @Source("images/icons/export_report_pdf_scheme2.png")
    @Override
    public ImageResource exportReportPdf();

    @Source("images/icons/export_report_pdf_scheme2_hover.png")
    @Override
    public ImageResource exportReportPdfHover();

    @Source("images/icons/export_report_xls_scheme2.png")
    @Override
    public ImageResource exportReportXls();

    @Source("images/icons/export_report_xls_scheme2_hover.png")
    @Override
    public ImageResource exportReportXlsHover();

    /**
     * exp_icon.png also backs expButtonHover. The exp pair is distinct from the export pair above.
     */
    @Source("images/icons/exp_icon.png")
    @Override
    public ImageResource expIcon();

    @Source("images/icons/exp_icon_hover.png")
    @Override
    public ImageResource expIconHover();

    @Source("images/icons/imp_icon.png")
    @Override
    public ImageResource impIcon();

    @Source("images/icons/imp_icon_hover.png")
    @Override
    public ImageResource impIconHover();

    /**
     * question_icon.png also backs questionButtonHover. The hover file is read only by
     * questionIconHover.
     */
    @Source("images/icons/question_icon.png")
    @Override
    public ImageResource questionIcon();

    @Source("images/icons/question_icon_hover.png")
    @Override
    public ImageResource questionIconHover();

    @Source("images/icons/rose_icon.png")
    @Override
    public ImageResource roseIcon();

    @Source("images/icons/rose_icon_hover.png")
    @Override
    public ImageResource roseIconHover();

    /**
     * editableCellIcon takes the edit hover image as its resting image and has no hover image of
     * its own here.
     */
    @Source("images/icons/edit_icon_hover.png")
    @Override
    public ImageResource editableCellIcon();

    @Source("images/icons/archive_icon.png")
    @Override
    public ImageResource archiveIcon();

    @Source("images/icons/archive_icon_hover.png")
    @Override
    public ImageResource archiveIconHover();

    @Source("images/icons/erase_icon.png")
    @Override
    public ImageResource eraseIcon();

    @Source("images/icons/erase_icon_hover.png")
    @Override
    public ImageResource eraseIconHover();

    @Source("images/icons/replace_icon.png")
    @Override
    public ImageResource replaceIcon();

    @Source("images/icons/replace_icon_hover.png")
    @Override
    public ImageResource replaceIconHover();

    @Source("images/icons/restore_icon.png")
    @Override
    public ImageResource restoreIcon();

    @Source("images/icons/restore_icon_hover.png")
    @Override
    public ImageResource restoreIconHover();

    @Source("images/icons/switch_icon.png")
    @Override
    public ImageResource switchIcon();

    @Source("images/icons/switch_icon_hover.png")
    @Override
    public ImageResource switchIconHover();

    @Source("images/icons/start_icon.png")
    @Override
    public ImageResource startIcon();

    @Source("images/icons/start_icon_hover.png")
    @Override
    public ImageResource startIconHover();

    @Source("images/icons/wait_icon.png")
    @Override
    public ImageResource waitIcon();

    @Source("images/icons/wait_icon_hover.png")
    @Override
    public ImageResource waitIconHover();

    @Source("images/icons/resolve_icon.png")
    @Override
    public ImageResource resolveIcon();

    @Source("images/icons/resolve_icon_hover.png")
    @Override
    public ImageResource resolveIconHover();

    /**
     * mass_icon.png and unmass_icon.png are reused later as massButtonHover and unmassButtonHover.
     * Their _hover files are read only by the two icon hover accessors.
     */
    @Source("images/icons/mass_icon.png")
    @Override
    public ImageResource massIcon();

    @Source("images/icons/mass_icon_hover.png")
    @Override
    public ImageResource massIconHover();

    @Source("images/icons/unmass_icon.png")
    @Override
    public ImageResource unmassIcon();

    @Source("images/icons/unmass_icon_hover.png")
    @Override
    public ImageResource unmassIconHover();

    /**
     * subTabIcon and subTabContentIcon each read their own file, and neither has a hover variant
     * in this bundle.
     */
    @Source("images/icons/sub_tab.png")
    @Override
    public ImageResource subTabIcon();

    @Source("images/icons/sub_tab_content.png")
    @Override
    public ImageResource subTabContentIcon();

    /**
     * The status view and status edit icons follow the base plus _hover pattern. Their button
     * counterparts further down use _active files instead.
     */
    @Source("images/icons/status_view_icon.png")
    @Override
    public ImageResource statusViewIcon();

    @Source("images/icons/status_view_icon_hover.png")
    @Override
    public ImageResource statusViewIconHover();

    @Source("images/icons/status_edit_icon.png")
    @Override
    public ImageResource statusEditIcon();

    @Source("images/icons/status_edit_icon_hover.png")
    @Override
    public ImageResource statusEditIconHover();

    @Source("images/icons/change_type_icon.png")
    @Override
    public ImageResource changeTypeIcon();

    @Source("images/icons/change_type_icon_hover.png")
    @Override
    public ImageResource changeTypeIconHover();

    @Source("images/icons/block_icon.png")
    @Override
    public ImageResource block1();

    @Source("images/icons/block_icon_hover.png")
    @Override
    public ImageResource blockIconHover();

    /**
     * The change-responsible icon files spell the word out in full, while the method names shorten
     * it. The path strings, not the method names, decide which file is loaded.
     */
    @Source("images/icons/change_responsible_icon.png")
    @Override
    public ImageResource changeRespIcon();

    @Source("images/icons/change_responsible_icon_hover.png")
    @Override
    public ImageResource changeRespIconHover();

    /**
     * The status in and status out icons, and their star variants further down, form four base and
     * _hover pairs. Each file is read by exactly one accessor.
     */
    @Source("images/icons/status_in_icon.png")
    @Override
    public ImageResource statusInIcon();

    @Source("images/icons/status_in_icon_hover.png")
    @Override
    public ImageResource statusInIconHover();

    @Source("images/icons/status_out_icon.png")
    @Override
    public ImageResource statusOutIcon();

    @Source("images/icons/status_out_icon_hover.png")
    @Override
    public ImageResource statusOutIconHover();

    @Source("images/icons/change_status_icon.png")
    @Override
    public ImageResource changeStatusIcon();

    @Source("images/icons/change_status_icon_hover.png")
    @Override
    public ImageResource changeStatusIconHover();

    @Source("images/icons/status_in_star_icon.png")
    @Override
    public ImageResource statusInStarIcon();

    @Source("images/icons/status_in_star_icon_hover.png")
    @Override
    public ImageResource statusInStarIconHover();

    @Source("images/icons/status_out_star_icon.png")
    @Override
    public ImageResource statusOutStarIcon();

    @Source("images/icons/status_out_star_icon_hover.png")
    @Override
    public ImageResource statusOutStarIconHover();

    /**
     * deleteCommentIcon and editCommentIcon reuse the resting delete and edit icons rather than
     * files of their own.
     */
    @Source("images/icons/delete_icon.png")
    @Override
    public ImageResource deleteCommentIcon();

    @Source("images/icons/edit_icon.png")
    @Override
    public ImageResource editCommentIcon();

    /**
     * The ...ButtonHover accessors from here down to questionButtonHover return the resting icon
     * of the matching action, not its _hover file. For example, saveButtonHover yields
     * save_icon.png, the same image as saveIcon.
     */
    @Source("images/icons/save_icon.png")
    @Override
    public ImageResource saveButtonHover();

    @Source("images/icons/edit_icon.png")
    @Override
    public ImageResource editButtonHover();

    @Source("images/icons/delete_icon.png")
    @Override
    public ImageResource deleteButtonHover();

    @Source("images/icons/exp_icon.png")
    @Override
    public ImageResource expButtonHover();

    @Source("images/icons/export_icon.png")
    @Override
    public ImageResource exportButtonHover();

    /**
     * deleteRowIcon is the one accessor in this run that reads a file of its own,
     * delete_row_icon.png.
     */
    @Source("images/icons/delete_row_icon.png")
    @Override
    public ImageResource deleteRowIcon();

    @Source("images/icons/mass_icon.png")
    @Override
    public ImageResource massButtonHover();

    @Source("images/icons/unmass_icon.png")
    @Override
    public ImageResource unmassButtonHover();

    @Source("images/icons/question_icon.png")
    @Override
    public ImageResource questionButtonHover();

    /**
     * Button images live in images/buttons/ and pair a base file with an _active file. Most
     * buttons also have an icon pair above, under a matching action name.
     */
    @Source("images/buttons/add_button.png")
    @Override
    public ImageResource addButton();

    @Source("images/buttons/add_button_active.png")
    @Override
    public ImageResource addButtonActive();

    @Source("images/buttons/copy_button.png")
    @Override
    public ImageResource copyButton();

    @Source("images/buttons/copy_button_active.png")
    @Override
    public ImageResource copyButtonActive();

    @Source("images/buttons/dot_button.png")
    @Override
    public ImageResource dotButton();

    @Source("images/buttons/dot_button_active.png")
    @Override
    public ImageResource dotButtonActive();

    @Source("images/buttons/close_button.png")
    @Override
    public ImageResource closeButton();

    @Source("images/buttons/close_button_active.png")
    @Override
    public ImageResource closeButtonActive();

    @Source("images/buttons/refresh_button.png")
    @Override
    public ImageResource refreshButton();

    @Source("images/buttons/refresh_button_active.png")
    @Override
    public ImageResource refreshButtonActive();

    @Source("images/buttons/edit_button.png")
    @Override
    public ImageResource editButton();

    @Source("images/buttons/edit_button_active.png")
    @Override
    public ImageResource editButtonActive();

    @Source("images/buttons/delete_button.png")
    @Override
    public ImageResource deleteButton();

    @Source("images/buttons/delete_button_active.png")
    @Override
    public ImageResource deleteButtonActive();

    @Source("images/buttons/exp_button.png")
    @Override
    public ImageResource expButton();

    @Source("images/buttons/exp_button_active.png")
    @Override
    public ImageResource expButtonActive();

    @Source("images/buttons/export_button.png")
    @Override
    public ImageResource exportButton();

    @Source("images/buttons/export_button_active.png")
    @Override
    public ImageResource exportButtonActive();

    /**
     * printReportButtonHover is the only buttons entry with the scheme2 suffix and a _hover name
     * rather than _active. No other accessor reads this file.
     */
    @Source("images/buttons/print_report_button_scheme2_hover.png")
    @Override
    public ImageResource printReportButtonHover();

    @Source("images/buttons/imp_button.png")
    @Override
    public ImageResource impButton();

    @Source("images/buttons/imp_button_active.png")
    @Override
    public ImageResource impButtonActive();

    @Source("images/buttons/import_button.png")
    @Override
    public ImageResource importButton();

    @Source("images/buttons/import_button_active.png")
    @Override
    public ImageResource importButtonActive();

    @Source("images/buttons/question_button.png")
    @Override
    public ImageResource questionButton();

    @Source("images/buttons/question_button_active.png")
    @Override
    public ImageResource questionButtonActive();

    @Source("images/buttons/rose_button.png")
    @Override
    public ImageResource roseButton();

    @Source("images/buttons/rose_button_active.png")
    @Override
    public ImageResource roseButtonActive();

    @Source("images/buttons/block_button.png")
    @Override
    public ImageResource blockButton();

    @Source("images/buttons/block_button_active.png")
    @Override
    public ImageResource blockButtonActive();

    @Source("images/buttons/change_responsible_button.png")
    @Override
    public ImageResource changeRespButton();

    @Source("images/buttons/change_responsible_button_active.png")
    @Override
    public ImageResource changeRespButtonActive();

    @Source("images/buttons/change_type_button.png")
    @Override
    public ImageResource changeTypeButton();

    @Source("images/buttons/change_type_button_active.png")
    @Override
    public ImageResource changeTypeButtonActive();

    @Source("images/buttons/status_in_button.png")
    @Override
    public ImageResource statusInButton();

    @Source("images/buttons/status_in_button_active.png")
    @Override
    public ImageResource statusInButtonActive();

    @Source("images/buttons/status_out_button.png")
    @Override
    public ImageResource statusOutButton();

    @Source("images/buttons/status_out_button_active.png")
    @Override
    public ImageResource statusOutButtonActive();

    @Source("images/buttons/status_in_star_button.png")
    @Override
    public ImageResource statusInStarButton();

    @Source("images/buttons/status_in_star_button_active.png")
    @Override
    public ImageResource statusInStarButtonActive();

    @Source("images/buttons/status_out_star_button.png")
    @Override
    public ImageResource statusOutStarButton();

    @Source("images/buttons/status_out_star_button_active.png")
    @Override
    public ImageResource statusOutStarButtonActive();

    @Source("images/buttons/change_status_button.png")
    @Override
    public ImageResource changeStatusButton();

    @Source("images/buttons/change_status_button_active.png")
    @Override
    public ImageResource changeStatusButtonActive();

    @Source("images/buttons/status_edit_button.png")
    @Override
    public ImageResource statusEditButton();

    @Source("images/buttons/status_edit_button_active.png")
    @Override
    public ImageResource statusEditButtonActive();

    @Source("images/buttons/status_view_button.png")
    @Override
    public ImageResource statusViewButton();

    @Source("images/buttons/status_view_button_active.png")
    @Override
    public ImageResource statusViewButtonActive();

    @Source("images/buttons/save_button.png")
    @Override
    public ImageResource saveButton();

    @Source("images/buttons/save_button_active.png")
    @Override
    public ImageResource saveButtonActive();

    /**
     * The link button and link icon pairs read four distinct files. The button pair uses _active
     * and the icon pair uses _hover.
     */
    @Source("images/buttons/link_button.png")
    @Override
    public ImageResource linkButton();

    @Source("images/buttons/link_button_active.png")
    @Override
    public ImageResource linkButtonActive();

    @Source("images/icons/link_icon.png")
    @Override
    public ImageResource linkIcon();

    @Source("images/icons/link_icon_hover.png")
    @Override
    public ImageResource linkIconHover();

    @Source("images/buttons/archive_button.png")
    @Override
    public ImageResource archiveButton();

    @Source("images/buttons/archive_button_active.png")
    @Override
    public ImageResource archiveButtonActive();

    @Source("images/buttons/erase_button.png")
    @Override
    public ImageResource eraseButton();

    @Source("images/buttons/erase_button_active.png")
    @Override
    public ImageResource eraseButtonActive();

    @Source("images/buttons/replace_button.png")
    @Override
    public ImageResource replaceButton();

    @Source("images/buttons/replace_button_active.png")
    @Override
    public ImageResource replaceButtonActive();

    @Source("images/buttons/switch_button.png")
    @Override
    public ImageResource switchButton();

    @Source("images/buttons/switch_button_active.png")
    @Override
    public ImageResource switchButtonActive();

    @Source("images/buttons/start_button.png")
    @Override
    public ImageResource startButton();

    @Source("images/buttons/start_button_active.png")
    @Override
    public ImageResource startButtonActive();

    @Source("images/buttons/wait_button.png")
    @Override
    public ImageResource waitButton();

    @Source("images/buttons/wait_button_active.png")
    @Override
    public ImageResource waitButtonActive();

    @Source("images/buttons/resolve_button.png")
    @Override
    public ImageResource resolveButton();

    @Source("images/buttons/resolve_button_active.png")
    @Override
    public ImageResource resolveButtonActive();

    @Source("images/buttons/mass_button.png")
    @Override
    public ImageResource massButton();

    @Source("images/buttons/mass_button_active.png")
    @Override
    public ImageResource massButtonActive();

    @Source("images/buttons/unmass_button.png")
    @Override
    public ImageResource unmassButton();

    @Source("images/buttons/unmass_button_active.png")
    @Override
    public ImageResource unmassButtonActive();

    @Source("images/buttons/restore_button.png")
    @Override
    public ImageResource restoreButton();

    @Source("images/buttons/restore_button_active.png")
    @Override
    public ImageResource restoreButtonActive();

    /**
     * The add-group, add-element, add-comment and add-call buttons each pair a base file with an
     * _active file. These files are separate from the same-named icons in images/icons/.
     */
    @Source("images/buttons/add_group_button.png")
    @Override
    public ImageResource addGroupButton();

    @Source("images/buttons/add_group_button_active.png")
    @Override
    public ImageResource addGroupButtonActive();

    @Source("images/buttons/add_element_button.png")
    @Override
    public ImageResource addElementButton();

    @Source("images/buttons/add_element_button_active.png")
    @Override
    public ImageResource addElementButtonActive();

    @Source("images/buttons/add_comment_button.png")
    @Override
    public ImageResource addCommentButton();

    @Source("images/buttons/add_comment_button_active.png")
    @Override
    public ImageResource addCommentButtonActive();

    @Source("images/buttons/add_call_button.png")
    @Override
    public ImageResource addCallButton();

    @Source("images/buttons/add_call_button_active.png")
    @Override
    public ImageResource addCallButtonActive();

    /**
     * The right-arrow images interleave: the button base comes first, then the icon pair, then
     * rightArrowButtonActive. This order has no effect, because each accessor reads its own path.
     */
    @Source("images/buttons/right_arrow_button.png")
    @Override
    public ImageResource rightArrowButton();

    @Source("images/icons/right_arrow_icon.png")
    @Override
    public ImageResource rightArrowIcon();

    @Source("images/icons/right_arrow_icon_hover.png")
    @Override
    public ImageResource rightArrowIconHover();

    @Source("images/buttons/right_arrow_button_active.png")
    @Override
    public ImageResource rightArrowButtonActive();

    /**
     * The threestate folder holds edit, view and dot images, and each has an _active file and a
     * _hover file. All of them are separate from the edit and view icons and buttons above.
     */
    @Source("images/threestate/edit_state_active.png")
    @Override
    public ImageResource editStateActive();

    @Source("images/threestate/view_state_active.png")
    @Override
    public ImageResource viewStateActive();

    @Source("images/threestate/dot_active.png")
    @Override
    public ImageResource dotActive();

    @Source("images/threestate/edit_state_hover.png")
    @Override
    public ImageResource editStateHover();

    @Source("images/threestate/view_state_hover.png")
    @Override
    public ImageResource viewStateHover();

    @Source("images/threestate/dot_hover.png")
    @Override
    public ImageResource dotHover();

    /**
     * stateOut and stateIn, with their star variants, follow the same _active and _hover scheme.
     * They are a separate set from the statusIn and statusOut icons and buttons, read from the
     * threestate folder.
     */
    @Source("images/threestate/state_out_active.png")
    @Override
    public ImageResource stateOutActive();

    @Source("images/threestate/state_in_active.png")
    @Override
    public ImageResource stateInActive();

    @Source("images/threestate/state_out_hover.png")
    @Override
    public ImageResource stateOutHover();

    @Source("images/threestate/state_in_hover.png")
    @Override
    public ImageResource stateInHover();

    @Source("images/threestate/state_out_star_active.png")
    @Override
    public ImageResource stateOutStarActive();

    @Source("images/threestate/state_in_star_active.png")
    @Override
    public ImageResource stateInStarActive();

    /**
     * Together with stateInStarHover, this closes the threestate set. Each file in that folder is
     * read by exactly one accessor, so replacing one changes a single image.
     */
    @Source("images/threestate/state_out_star_hover.png")
    @Override
    public ImageResource stateOutStarHover();

    @Source("images/threestate/state_in_star_hover.png")
    @Override
    public ImageResource stateInStarHover();
}
