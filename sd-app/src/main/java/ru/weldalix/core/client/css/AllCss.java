/*
 * Gives typed access to class names in a shared GWT stylesheet. Each method returns the name GWT
 * generates for one CSS class, so widgets set styles by calling methods instead of writing string
 * literals. @ClassName links a method to a class whose spelling differs from the method name,
 * while unannotated methods use their own name. The rules take effect once ensureInjected() has
 * run on the bound instance.
 */
package ru.weldalix.core.client.css;

import com.google.gwt.resources.client.CssResource;

public interface AllCss extends CssResource
{
    /**
     * Capitalised class names such as Attributes need the annotation because the accessor starts
     * lowercase.
     */
    @ClassName("Attributes")
    String attributes();

    @ClassName("AttributeGroupsHeadButtons")
    String attributeGroupsHeadButtons();

    @ClassName("AttributeGroupsTitle")
    String attributeGroupsTitle();

    /**
     * With no annotation, the stylesheet class is looked up under the method name lastCrumb
     * itself.
     */
    String lastCrumb();

    @ClassName("ContentWithBlockTitle")
    String contentWithBlockTitle();

    String eventFilterTool();

    /**
     * Hyphenated names like g-buttons-admin-advlist cannot be Java identifiers, so the method
     * spells the name in camel case.
     */
    @ClassName("g-buttons-admin-advlist")
    String gButtonsAdminAdvlist();

    String advlistPresentation();

    /**
     * gh1(), gh3() and gh4() map to g-h1, g-h3 and g-h4; there is no g-h2 accessor.
     */
    @ClassName("g-h1")
    String gh1();

    @ClassName("g-h3")
    String gh3();

    @ClassName("g-h4")
    String gh4();

    @ClassName("TabIconsPanel")
    String tabIconsPanel();

    String objectCardCaption();

    String objectCardCaptionPanel();

    String objectCardCaptionWrap();

    String editObjectCardCaptionIcon();

    @ClassName("SecurityDisplayImpl")
    String securityDisplayImpl();

    @ClassName("AttributeGroups")
    String attributeGroups();

    @ClassName("AttributeGroup")
    String attributeGroup();

    @ClassName("Caption")
    String caption();

    @ClassName("MainTabInnerPanel")
    String mainTabInnerPanel();

    /** Отступ для блока */
    @ClassName("b-col-content__block__toggle")
    String bColContentBlockToggle();

    /**
     * The annotation keeps double underscores and underscore modifiers exactly, so
     * b-col-content__block__toggle_open becomes bColContentBlockToggleOpen.
     */
    @ClassName("b-col-content__block__toggle_open")
    String bColContentBlockToggleOpen();

    @ClassName("b-col-content__block_actions")
    String bColContentBlockActions();

    @ClassName("b-col-content__block_hover_hover")
    String bColContentBlockHoverHover();

    /** Заголовок блока скрыт, но видим на hover */
    @ClassName("b-col-content__block_hidden_title")
    String bColContentBlockHiddenTitle();

    @ClassName("b-col-content__block_hover")
    String bColContentBlockHover();

    @ClassName("b-col-content__block_label_hover")
    String bColContentBlockLabelHover();

    @ClassName("b-col-content_popup_header")
    String bColContentPopupHeader();

    @ClassName("b-col-content_popup_image")
    String bColContentPopupImage();

    @ClassName("g-popup_help")
    String gPopupHelp();

    @ClassName("g-popup")
    String gPopup();

    @ClassName("g-popup__close")
    String gPopupClose();

    @ClassName("b-col-content_popup")
    String bColContentPopup();

    String pointer();

    String floatLeft();

    /**
     * The annotated names equal the method names here, so alignCenter and alignLeft resolve the
     * same way unannotated accessors would.
     */
    @ClassName("alignCenter")
    String alignCenter();

    @ClassName("alignLeft")
    String alignLeft();

    String separator();

    @ClassName("SchedulerTasksDisplay")
    String schedulerTasksDisplay();

    @ClassName("TriggerInfoDisplay")
    String triggerInfoDisplay();

    @ClassName("TriggersDisplay")
    String triggersDisplay();

    String exclusionPanel();

    @ClassName("font-bold")
    String fontBold();

    @ClassName("g-nw")
    String gNW();

    String richText();

    /**
     * gwt-Label and gwt-RichTextArea match the default style names of GWT's Label and RichTextArea
     * widgets.
     */
    @ClassName("gwt-Label")
    String gwtLabel();

    @ClassName("gwt-RichTextArea")
    String gwtRichTextArea();

    String onNamingHelp();

    @ClassName("Groups")
    String groups();

    @ClassName("Roles")
    String roles();

    String richTextUnsafeView();

    String navigationLine();

    String tableDisplayInfo();

    /**
     * As with alignCenter, this annotation repeats the method name; the display classes that
     * follow differ only by a capital first letter.
     */
    @ClassName("hideComponent")
    String hideComponent();

    @ClassName("UIDisplayContent")
    String uiDisplayContent();

    @ClassName("TableDisplayImpl")
    String tableDisplayImpl();

    @ClassName("MainTabPanel")
    String mainTabPanel();

    @ClassName("MainContentPanel")
    String mainContentPanel();

    @ClassName("InfoDisplay")
    String infoDisplay();

    @ClassName("actionBarDisplay")
    String actionBarDisplay();

    /**
     * Long camel-case names like toolPanelIsInsideUIDisplayContent are used verbatim as class
     * names because they carry no annotation.
     */
    String toolPanelIsInsideUIDisplayContent();

    /** Картинка, отображающая группу вложенных visual элементов панели объектов*/
    @ClassName("ico-aggregate")
    String icoAggregate();

    @ClassName("TextButtonBoxText")
    String textButtonBoxText();

    @ClassName("TextButtonBoxButton")
    String textButtonBoxButton();

    String editToolBarIcon();

    String refreshToolBarIcon();

    String periodPanel();

    @ClassName("TakeContainer")
    String takeContainer();

    @ClassName("PrevPageLink")
    String prevPageLink();

    String wholeLine();
}
