/*
 * Declares a GWT ClientBundle in which each accessor method returns an ImageResource built from
 * the image file named in its @Source annotation. GWT.create generates the implementation when the
 * module compiles, so a path that doesn't resolve to a file fails the build rather than the page.
 * Most icons come in pairs: a plain method and a Hover method that reads the same file name with a
 * _hover suffix. Several methods point at a file already used by another accessor, which gives one
 * picture more than one name.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

/**
 * ClientBundle для иконок
 */
public interface IconResources extends ClientBundle{
    @Source("ru/weldalix/core/client/icons/icons/replace_icon_hover.png")
    public ImageResource replaceIconHover();

    /**
     * The plain and hover variants are separate, unrelated accessors. Nothing here links them, so
     * a caller that wants a hover effect has to fetch both images and switch between them itself.
     */
    @Source("ru/weldalix/core/client/icons/icons/replace_icon.png")
    public ImageResource replaceIcon();

    @Source("ru/weldalix/core/client/icons/icons/switch_icon.png")
    public ImageResource switchIcon();

    @Source("ru/weldalix/core/client/icons/icons/switch_icon_hover.png")
    public ImageResource switchIconHover();

    @Source("ru/weldalix/core/client/icons/icons/question_icon.png")
    public ImageResource questionIcon();

    @Source("ru/weldalix/core/client/icons/icons/question_icon_hover.png")
    public ImageResource questionIconHover();

    /**
     * Drag, rose and the following pairs keep the same naming rule: the Hover method reads the
     * file whose name ends in _hover, and the plain method reads the one without that suffix.
     */
    @Source("ru/weldalix/core/client/icons/icons/drag_icon.png")
    public ImageResource dragIcon();

    @Source("ru/weldalix/core/client/icons/icons/drag_icon_hover.png")
    public ImageResource dragIconHover();    

    @Source("ru/weldalix/core/client/icons/icons/rose_icon.png")
    public ImageResource roseIcon();

    @Source("ru/weldalix/core/client/icons/icons/rose_icon_hover.png")
    public ImageResource roseIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/refresh_icon.png")
    public ImageResource refreshIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/refresh_icon_hover.png")
    public ImageResource refreshIconHover();
    
    /**
     * refreshObjectCardIcon and its hover partner read the same refresh_icon files as refreshIcon
     * and refreshIconHover. Replacing either PNG changes the picture behind both accessors at
     * once.
     */
    @Source("ru/weldalix/core/client/icons/icons/refresh_icon.png")
    public ImageResource refreshObjectCardIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/refresh_icon_hover.png")
    public ImageResource refreshObjectCardIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/edit_icon.png")
    public ImageResource editIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/edit_icon_hover.png")
    public ImageResource editIconHover();
    
    /**
     * Here the hover variant is declared before the plain one. Method order in the interface has
     * no effect on which file each accessor returns.
     */
    @Source("ru/weldalix/core/client/icons/icons/delete_icon_hover.png")
    public ImageResource deleteIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/delete_icon.png")
    public ImageResource deleteIcon();
    
    /**
     * deleteCommentIcon has no hover partner and reads the hover file delete_icon_hover.png, so it
     * returns the same picture as deleteIconHover.
     */
    @Source("ru/weldalix/core/client/icons/icons/delete_icon_hover.png")
    public ImageResource deleteCommentIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/copy_icon.png")
    public ImageResource copyIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/copy_icon_hover.png")
    public ImageResource copyIconHover();
    
    /**
     * editObjectCardIcon and editObjectCardIconHover reuse the edit_icon files already read by
     * editIcon and editIconHover. Changing those files restyles every edit accessor together.
     */
    @Source("ru/weldalix/core/client/icons/icons/edit_icon.png")
    public ImageResource editObjectCardIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/edit_icon_hover.png")
    public ImageResource editObjectCardIconHover();
    
    /**
     * editCommentIcon reads edit_icon_hover.png. That makes it a third accessor for the hover edit
     * picture, after editIconHover and editObjectCardIconHover.
     */
    @Source("ru/weldalix/core/client/icons/icons/edit_icon_hover.png")
    public ImageResource editCommentIcon();
    
    /**
     * editableCellIcon reads edit_icon.png, the same file behind editIcon and editObjectCardIcon,
     * and it has no hover partner.
     */
    @Source("ru/weldalix/core/client/icons/icons/edit_icon.png")
    public ImageResource editableCellIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/add_call_icon.png")
    public ImageResource addCallIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/add_call_icon_hover.png")
    public ImageResource addCallIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/add_element_icon.png")
    public ImageResource addElementIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/add_element_icon_hover.png")
    public ImageResource addElementIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/add_comment_icon.png")
    public ImageResource addCommentIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/add_comment_icon_hover.png")
    public ImageResource addCommentIconHover();    
    
    @Source("ru/weldalix/core/client/icons/icons/add_group_icon.png")
    public ImageResource addGroupIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/add_group_icon_hover.png")
    public ImageResource addGroupIconHover();    
    
    @Source("ru/weldalix/core/client/icons/icons/add_icon.png")
    public ImageResource addIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/add_icon_hover.png")
    public ImageResource addIconHover();    
    
    @Source("ru/weldalix/core/client/icons/icons/archive_icon.png")
    public ImageResource archiveIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/archive_icon_hover.png")
    public ImageResource archiveIconHover();
    
    /**
     * block1 reads block_icon.png, the plain file of the pair whose hover accessor is
     * blockIconHover. Callers must use the name block1 as it stands.
     */
    @Source("ru/weldalix/core/client/icons/icons/block_icon.png")
    public ImageResource block1();
    
    @Source("ru/weldalix/core/client/icons/icons/block_icon_hover.png")
    public ImageResource blockIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/change_resp_icon.png")
    public ImageResource changeRespIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/change_resp_icon_hover.png")
    public ImageResource changeRespIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/change_status_icon.png")
    public ImageResource changeStatusIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/change_status_icon_hover.png")
    public ImageResource changeStatusIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/close_icon.png")
    public ImageResource closeIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/close_icon_hover.png")
    public ImageResource closeIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/resolve_icon.png")
    public ImageResource resolveIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/resolve_icon_hover.png")
    public ImageResource resolveIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/restore_icon.png")
    public ImageResource restoreIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/restore_icon_hover.png")
    public ImageResource restoreIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/status_in_icon.png")
    public ImageResource statusInIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/status_in_icon_hover.png")
    public ImageResource statusInIconHover();
    
    /**
     * The star variants of the in and out status icons use their own files, separate from
     * statusInIcon and statusOutIcon, and each again has a hover file.
     */
    @Source("ru/weldalix/core/client/icons/icons/status_in_star_icon.png")
    public ImageResource statusInStarIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/status_in_star_icon_hover.png")
    public ImageResource statusInStarIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/status_out_icon.png")
    public ImageResource statusOutIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/status_out_icon_hover.png")
    public ImageResource statusOutIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/status_out_star_icon.png")
    public ImageResource statusOutStarIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/status_out_star_icon_hover.png")
    public ImageResource statusOutStarIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/unmass_icon.png")
    public ImageResource unmassIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/unmass_icon_hover.png")
    public ImageResource unmassIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/mass_icon.png")
    public ImageResource massIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/mass_icon_hover.png")
    public ImageResource massIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/erase_icon.png")
    public ImageResource eraseIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/erase_icon_hover.png")
    public ImageResource eraseIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/exp_icon.png")
    public ImageResource expIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/exp_icon_hover.png")
    public ImageResource expIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/import_icon.png")
    public ImageResource importIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/import_icon_hover.png")
    public ImageResource importIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/link_icon.png")
    public ImageResource linkIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/link_icon_hover.png")
    public ImageResource linkIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/imp_icon.png")
    public ImageResource impIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/imp_icon_hover.png")
    public ImageResource impIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/change_type_icon.png")
    public ImageResource changeTypeIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/change_type_icon_hover.png")
    public ImageResource changeTypeIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/status_edit_icon.png")
    public ImageResource statusEditIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/status_edit_icon_hover.png")
    public ImageResource statusEditIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/status_view_icon.png")
    public ImageResource statusViewIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/status_view_icon_hover.png")
    public ImageResource statusViewIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/export_icon.png")
    public ImageResource exportIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/export_icon_hover.png")
    public ImageResource exportIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/save_icon.png")
    public ImageResource saveIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/save_icon_hover.png")
    public ImageResource saveIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/dot_icon.png")
    public ImageResource dotIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/dot_icon_hover.png")
    public ImageResource dotIconHover();
    
    /**
     * cellTableLoading is the only entry taken from the styles folder rather than icons/icons. It
     * is a GIF, not a PNG, and it has no hover variant.
     */
    @Source("ru/weldalix/core/client/styles/cellTableLoading.gif")
    public ImageResource cellTableLoading();
    
    /**
     * deleteRowIcon has no hover partner. Only the plain delete_row_icon.png is bundled.
     */
    @Source("ru/weldalix/core/client/icons/icons/delete_row_icon.png")
    public ImageResource deleteRowIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/right_arrow_icon.png")
    public ImageResource rightArrowIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/right_arrow_icon_hover.png")
    public ImageResource rightArrowIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/wait_icon.png")
    public ImageResource waitIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/wait_icon_hover.png")
    public ImageResource waitIconHover();
    
    @Source("ru/weldalix/core/client/icons/icons/start_icon.png")
    public ImageResource startIcon();
    
    @Source("ru/weldalix/core/client/icons/icons/start_icon_hover.png")
    public ImageResource startIconHover();
    
    /**
     * The report file names carry a _blue suffix that the method names drop. The print, XLS and
     * PDF accessors each have a matching hover file.
     */
    @Source("ru/weldalix/core/client/icons/icons/print_report_blue.png")
    public ImageResource printReport();
    
    @Source("ru/weldalix/core/client/icons/icons/print_report_blue_hover.png")
    public ImageResource printReportHover();
    
    @Source("ru/weldalix/core/client/icons/icons/export_report_xls_blue.png")
    public ImageResource exportReportXls();
    
    @Source("ru/weldalix/core/client/icons/icons/export_report_xls_blue_hover.png")
    public ImageResource exportReportXlsHover();
    
    @Source("ru/weldalix/core/client/icons/icons/export_report_pdf_blue.png")
    public ImageResource exportReportPdf();
    
    @Source("ru/weldalix/core/client/icons/icons/export_report_pdf_blue_hover.png")
    public ImageResource exportReportPdfHover();
    
    /**
     * closeChatIcon reads delete_icon.png, so it returns the same picture as deleteIcon under
     * another name.
     */
    @Source("ru/weldalix/core/client/icons/icons/delete_icon.png")
    public ImageResource closeChatIcon();
    
    
}
