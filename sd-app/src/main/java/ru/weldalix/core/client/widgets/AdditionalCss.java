/*
 * Declares a GWT CssResource that exposes the class names of an extra stylesheet as string
 * accessors, so widget code can apply them without hard-coding literals. Each method is bound to
 * its class through its @ClassName annotation, which lets hyphenated and underscored names such as
 * cursor-default be reached through plain Java identifiers. Callers reach the interface through
 * the shared resource bundle, as BlockTitleImpl does with
 * WidgetResources.INSTANCE.additional().cursorDefault().
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.resources.client.CssResource;

/**
 * Every method here takes no arguments and returns a class name string. Adding a method needs a
 * matching class in the bound stylesheet, since GWT's CssResource generator reports accessors
 * whose class is missing from the CSS when compiling.
 */
public interface AdditionalCss extends CssResource
    {
	@ClassName("prewrap")
	String prewrap();
	
	@ClassName("l-content")
	String lContent();
	
	@ClassName("r-content")
	String rContent();
    
    @ClassName("infoTextTreeCell")
	String infoTextTreeCell();
	
	@ClassName("catItemBackground")
	String catItemBackground();
	
	@ClassName("catItemIconAsThumbnail")
	String catItemIconAsThumbnail();
    
    @ClassName("grey-text")
    String greyText();
    
	@ClassName("font-size13")
	String fontSize13();
	
	@ClassName("wideDialogBox")
	String wideDialogBox();
	
	@ClassName("fileProperty")
	String fileProperty();
	
	@ClassName("cursor-pointer")
	String cursorPointer();
	
	/**
	 * BlockTitleImpl.setEnabled adds this class to its caption holder while the block is disabled
	 * and removes it when the block is enabled again.
	 */
	@ClassName("cursor-default")
	String cursorDefault();
	
	@ClassName("script")
	String script();
	
	@ClassName("arrows")
	String arrows();
	
	@ClassName("attrs-header")
	String attrsHeader();
	
	@ClassName("hide_block_title")
	String hideBlockTitle();
	
	@ClassName("attribute_group_hr")
	String attributeGroupHr();
	
	@ClassName("hide_tabs")
	String hideTabs();
	
    @ClassName("wide")
    String wide();
    
	@ClassName("dialogWidget_additional-info")
	String dialogWidgetAdditionalInfo();
	
	@ClassName("dialogBox")
	String dialogBox();

	@ClassName("editDialogBox")
	String editDialogBox();
	
	@ClassName("selectSearch_top_header")
	String selectSearchTopHeader();
	
	@ClassName("selectSearch_top_foot")
	String selectSearchTopFoot();
	
	@ClassName("selectSearch_top")
	String selectSearchTop();
	
	@ClassName("selectSearch_bottom")
	String selectSearchBottom();
	
	@ClassName("searchResults")
	String searchResults();
	
	@ClassName("searchResultsHeader")
	String searchResultsHeader();
	
	@ClassName("searchResults_table")
	String searchResultsTable();
	
	@ClassName("searchResults_table-caption")
	String searchResultsTableCaption();
	
	@ClassName("searchResults_table-links")
	String searchResultsTableLinks();
	
	@ClassName("searchResults_links")
	String searchResultsLinks();
	
	@ClassName("searchResults_singleLink")
	String searchResultsSingleLink();
	
	/**
	 * The Java name writes CheckBox in camel case while the bound class keeps lowercase checkbox,
	 * so callers should go through the method rather than a guessed literal.
	 */
	@ClassName("multiselect_checkbox")
	String multiselectCheckBox();
	
    @ClassName("selected-item")
    String selectedItem();
    
    @ClassName("catItemIcon")
    String catItemIcon();
    
    @ClassName("catItemIcon-margin")
    String catItemIconMargin();
    
    @ClassName("catItemIcon_multi-margin")
    String catItemIconMultiMargin();
    
    @ClassName("display_none")
    String displayNone();
    
    @ClassName("catItemCircle")
    String catItemCircle();
    
    @ClassName("searchConfigBoostText")
    String searchConfigBoostText();
    
    @ClassName("addServiceTimeDialogBox")
    String addServiceTimeDialogBox();
    
    @ClassName("formContentDialogBox")
    String formContentDialogBox();
    
    @ClassName("advListPresentationDialogBox")
    String advListPresentationDialogBox();
    
    @ClassName("advImportDeleteLogCell")
    String advImportDeleteLogCell();

    @ClassName("addLinkDialogBox")
    String addLinkDialogBox();
    
    @ClassName("b-link4del-file")
    String bLink4delFile();

    @ClassName("g-button-add_file")
    String gButtonAddFile();
    
    @ClassName("deadLineInPausedTimer")
    String deadLineInPausedTimer();
    
    @ClassName("page-zapros__simple-table_cell")
	String pageZaprosSimpleTableCell();
	
    @ClassName("page-zapros__simple-table_title-cell")
	String pageZaprosSimpleTableTitleCell();
	
	/**
	 * The annotation, not the method name, decides the class, so renaming a class in the
	 * stylesheet means changing only the annotation value.
	 */
	@ClassName("email-text-export-advlist")
	String emailTextExportAdvlist();
    }
