/*
 * Maps presentation codes to display titles for the client UI, with an optional override chosen by
 * a code together with an options map. When the injector builds the singleton, it calls the two
 * injected init methods. They fill two maps from PresentationMessages and CommonMessages: one
 * keyed by code alone, and one keyed by an AttributeTypeSettings pair built from code and options.
 * After that the maps are only read. getTitle with options tries the pair map first and falls back
 * to the plain map, so an override exists only for the combinations registered in
 * initTitlesBySettings.
 */
package ru.weldalix.core.client.attr.presentation;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.shared.attr.AttributeTypeSettings;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.Constants;

@Singleton
public class PresentationTitlesRegistryImpl implements PresentationTitlesRegistry
{
    /**
     * Code-to-title map filled by initTitles; a code with no entry yields null from both getTitle
     * methods.
     */
    private Map<String, String> titles = Maps.newHashMap();
    /**
     * Overrides keyed by code plus options. They are consulted only when the caller passes
     * non-empty options, and found only when the new key equals, as a hash map key, one built in
     * register.
     */
    private Map<AttributeTypeSettings, String> titlesBySettings = Maps.newHashMap();
    
    @Override
    public String getTitle(String code)
    {
        // Plain map read, so any code not put in initTitles gives null.
        return titles.get(code);
    }
    
    @Override
    public String getTitle(String code, Map<String, Object> options)
    {
        // Empty options skip building a key, so the result is the same as getTitle(code).
        if (ObjectUtils.isEmpty(options))
        {
            return titles.get(code);
        }

        AttributeTypeSettings key = new AttributeTypeSettings(code, options);
        // Example: ("boSelect", FLAT_LINK) finds selectList here. ("boSelectList", NESTED_LINK)
        // has no override and gets null, so the next line falls back to the plain title
        // selectList.
        String title = titlesBySettings.get(key);
        // The fallback happens only on null; if the code has no plain title either, the result is
        // null.
        return title != null ? title : titles.get(code);
    }

    /**
     * The injector calls this by method injection after the field initializers have created the
     * maps, so the puts never hit a null map. The two init methods write to different maps, so the
     * order in which they are called does not change the result.
     */
    @Inject
    protected void initTitles(PresentationMessages messages, CommonMessages commonMessages)
    {
        // titles represent presentations
        titles.put("aggregateView", messages.boLinkPresentation());
        // Several codes share one message (backTimerStatusV and timerStatusV both show
        // timerStatusPresentation), so a title does not identify a single code.
        titles.put("backTimerAllowanceV", messages.timerAllowancePresentation());
        titles.put("backTimerDeadLineV", messages.backTimerDeadLinePresentation());
        titles.put("backTimerYesNo", messages.yesNoBackTimerPresentation());
        titles.put("backTimerStatusV", messages.timerStatusPresentation());
        // Same title as aggregateView: both codes show boLinkPresentation.
        titles.put("boRreference", messages.boLinkPresentation());
        titles.put("boLinksView", messages.boLinksPresentation());
        titles.put("caseList", messages.caseList());
        titles.put("catItemColorCircleView", messages.colorIndicatorPresentation());
        titles.put("catItemColTitleView", messages.coloredTitlePresentation());
        titles.put("catItemColWithTitleView", messages.colorWithTitlePresentation());
        titles.put("catItemImgView", messages.imagePresentation());
        titles.put("catItemImgTitleView", messages.imageAndTitlePresentation());
        // The single and multi catalog item views use the generic common title message rather than
        // a presentation-specific one.
        titles.put("catItemView", commonMessages.title());
        titles.put("catItemsColorCircleView", messages.colorIndicatorPresentation());
        titles.put("catItemsColTitleView", messages.coloredTitlePresentation());
        titles.put("catItemsColWithTitleView", messages.colorWithTitlePresentation());
        titles.put("catItemsImgView", messages.imagePresentation());
        titles.put("catItemsImgTitleView", messages.imageAndTitlePresentation());
        titles.put("catItemsView", commonMessages.title());
        titles.put("currentDateTime", messages.clientCurrentTime());
        // Put with an empty title, so getTitle returns an empty string for this code rather than
        // null, and the fallback in the options overload is not involved.
        titles.put("colorView", "");
        titles.put("dateView", commonMessages.date());
        titles.put("dtIntervalView", messages.dateTimeIntervalPresentation());
        titles.put("dateTimeView", messages.dateTimePresentation());
        titles.put("doubleView", messages.doublePresentation());
        titles.put("fileDownload", messages.fileDownloadPresentation());
        titles.put("imageView", messages.imagePresentation());
        // Fixed text, not taken from the messages, so it does not change with them.
        titles.put("fileSizeView", "Size");
        titles.put("hyperlinkView", messages.hyperlinkPresentation());
        titles.put("integerView", messages.integerPresentation());
        titles.put("licenseView", messages.licenseViewPresentation());
        titles.put("metaClassView", messages.metaClassViewPresentation());
        titles.put("oneZero", messages.oneZeroPresentation());
        titles.put("richTextView", messages.richTextPresentation());
        titles.put("richTextUnsafeView", messages.richTextUnsafePresentation());
        titles.put("richTextWideView", messages.richTextWidePresentation());
        titles.put("richTextUnsafeWideView", messages.richTextUnsafeWidePresentation());
        titles.put("stateCodeView", messages.stateCodePresentation());
        titles.put("stateColorCircleView", messages.colorIndicatorPresentation());
        titles.put("stateColTitleView", messages.coloredTitlePresentation());
        titles.put("stateColWithTitleView", messages.colorWithTitlePresentation());
        titles.put("stateTitleView", messages.stateTitlePresentation());
        titles.put("stringView", messages.stringPresentation());
        titles.put("textView", messages.textPresentation());
        titles.put("textWideView", messages.textWidePresentation());
        titles.put("timerElapsedV", messages.timerElapsedPresentation());
        titles.put("timerStatusV", messages.timerStatusPresentation());
        titles.put("unknownView", messages.unknownTypePresentation());
        titles.put("yesNo", messages.yesNoPresentation());
        
        // Edit presentations start here; single and multi catalog item pickers share titles in
        // pairs, one pair for the list and one for the tree.
        titles.put("catItemEdit", messages.selectCatalogItemList());
        titles.put("catItemsEdit", messages.selectCatalogItemList());
        
        titles.put("catItemTreeEdit", messages.selectCatalogItemTree());
        titles.put("catItemsTreeEdit", messages.selectCatalogItemTree());
        
        // These titles hold when no options are given. initTitlesBySettings overrides boSelect,
        // boSelectFolders, boLinksEdit and boLinksEditFolders when options are passed.
        titles.put("boSelect", messages.selectField());
        titles.put("boSelectFolders", messages.selectFieldWithFolders());
        titles.put("boSelectList", messages.selectList());
        titles.put("boSelectListFolders", messages.selectListFolders());
        
        titles.put("boLinksEdit", messages.selectField());
        titles.put("boLinksListEdit", messages.selectList());
        titles.put("boLinksListEditFolders", messages.selectListFolders());
        titles.put("boLinksEditFolders", messages.selectFieldWithFolders());
        titles.put("boLinksEditAllTypes", messages.selectField());
        
        titles.put("responsibleTreeEdit", messages.selectField());
        titles.put("responsibleTreeEditWithFolders", messages.selectFieldWithFolders());
        // This AllTypes variant shows the with-folders title, while boLinksEditAllTypes shows the
        // plain selectField title.
        titles.put("responsibleTreeEditAllTypes", messages.selectFieldWithFolders());

        titles.put("aggregateEdit", messages.selectField());
        titles.put("aggregateEditWithFolders", messages.selectFieldWithFolders());
        titles.put("aggregateEditAllTypes", messages.selectFieldWithFolders());
        
        titles.put("backTimerDeadLineE", messages.backTimerDeadLinePresentation());
        titles.put("backTimerStatusE", messages.timerStatusPresentation());
        titles.put("backTimerYesNoEdit", messages.yesNoBackTimerPresentation());
        
        titles.put("checkbox", messages.checkBoxField());
        
        titles.put("fileUpload", messages.fileUploadPresentation());
        
        titles.put("colorEdit", messages.inputField());
        
        titles.put("dateEdit", messages.inputField());
        
        titles.put("dtIntervalEdit", messages.inputDateTimeIntervalField());
        titles.put("dateTimeEdit", messages.inputField());
        titles.put("dateTimeSepEdit", messages.twoInputFields());
        
        titles.put("doubleEdit", messages.inputField());
        
        titles.put("hyperlinkEdit", messages.inputHyperlinkField());
        
        titles.put("integerEdit", messages.inputField());
        
        titles.put("richTextEdit", messages.inputField());
        
        titles.put("stringEdit", messages.inputField());
        titles.put("stringEditWithCatalogSuggestion", messages.suggestionFromCatalog());
        
        titles.put("textEdit", messages.inputField());
        
        titles.put("licenseSelect", messages.licenseEditPresentation());
        titles.put("licenseEdit", messages.licenseEditPresentation());
        
        // Empty title, like colorView, so the lookup returns an empty string rather than null.
        titles.put("metaClassCollectionEdit", "");
        titles.put("metaClassEditPlane", messages.metaClassEditPlanePresentation());
        titles.put("metaClassEditTree", messages.metaClassEditTreePresentation());
        
        titles.put("radiobutton", messages.radioButtonField());
        
        titles.put("responsibleListEdit", messages.responsibleListEdit());
        
        titles.put("caseListSelect", messages.selectCaseList());
        titles.put("caseListSelectTree", messages.metaClassEditTreePresentation());
        
        // Putting an existing code again replaces its entry; these four codes receive the same
        // messages they already got above, so their entries stay as they were.
        titles.put("boLinksEdit", messages.selectField());
        titles.put("boLinksEditFolders", messages.selectFieldWithFolders());
        titles.put("boSelect", messages.selectField());
        titles.put("boSelectFolders", messages.selectFieldWithFolders());
        titles.put("boSelectAllTypes", messages.selectField());

        // The state editors and the security group editor below reuse the case list selection
        // title.
        titles.put("stateEdit", messages.selectCaseList());
        titles.put("stateMultiSelect", messages.selectCaseList());
        
        titles.put("timerStatusE", messages.timerStatusPresentation());
        
        titles.put("unknownEdit", messages.unknownTypePresentation());
        
        titles.put("secGroupsEdit", messages.selectCaseList());
        titles.put("secGroupsView", messages.secGroupsPresentation());
        
        titles.put("fastSelectionTree", messages.quickSelectionField());
        
        titles.put("multiClassObjView", messages.multiclassObjects());
        
        //Системные атрибуты
        titles.put("systemObjectView", messages.unknownTypePresentation());
        // These remaining system attribute codes also all map to the unknown-type title.
        titles.put("systemObjectEdit", messages.unknownTypePresentation());
        titles.put("mailLogRecordTypeEdit", messages.unknownTypePresentation());
        titles.put("eventActionActionEdit", messages.unknownTypePresentation());
        titles.put("eventActionEventEdit", messages.unknownTypePresentation());
        titles.put("eventActionLinkedClassedEdit", messages.unknownTypePresentation());
    }

    /**
     * Registers overrides for the four object-link edit codes: both nested link option kinds pick
     * tree titles and the flat kind picks list titles. Example: boSelectFolders with
     * SELF_NESTED_LINK shows selectTreeFolders instead of selectFieldWithFolders.
     */
    @Inject
    protected void initTitlesBySettings(PresentationMessages messages)
    {
        register("boSelect", Constants.Presentations.NESTED_LINK, messages.selectTree());
        register("boSelectFolders", Constants.Presentations.NESTED_LINK, messages.selectTreeFolders());
        register("boLinksEdit", Constants.Presentations.NESTED_LINK, messages.selectTree());
        register("boLinksEditFolders", Constants.Presentations.NESTED_LINK, messages.selectTreeFolders());

        register("boSelect", Constants.Presentations.SELF_NESTED_LINK, messages.selectTree());
        register("boSelectFolders", Constants.Presentations.SELF_NESTED_LINK, messages.selectTreeFolders());
        register("boLinksEdit", Constants.Presentations.SELF_NESTED_LINK, messages.selectTree());
        register("boLinksEditFolders", Constants.Presentations.SELF_NESTED_LINK, messages.selectTreeFolders());

        // Flat link options map to the list titles, the same messages the plain codes boSelectList
        // and boSelectListFolders show.
        register("boSelect", Constants.Presentations.FLAT_LINK, messages.selectList());
        register("boSelectFolders", Constants.Presentations.FLAT_LINK, messages.selectListFolders());
        register("boLinksEdit", Constants.Presentations.FLAT_LINK, messages.selectList());
        register("boLinksEditFolders", Constants.Presentations.FLAT_LINK, messages.selectListFolders());
    }

    /**
     * Builds the key the same way getTitle does, so a lookup with the same code and options
     * reaches this entry; registering an equal pair again keeps the last title.
     */
    private void register(String code, Map<String, Object> options, String title)
    {
        titlesBySettings.put(new AttributeTypeSettings(code, options), title);
    }
}
