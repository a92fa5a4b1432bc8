/*
 * Maps CSS class names used by form widgets to Java accessors. In GWT's CssResource, each method
 * returns the runtime class name for the selector given in its @ClassName. Widgets apply these
 * strings with addStyleName and never spell the selectors themselves. The interface holds no
 * state. Its instance comes from a ClientBundle, and ensureInjected must run on it before the
 * returned names have rules attached in the page.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.resources.client.CssResource;

public interface FormCss extends CssResource
{
	//Оборачивающий тег поля ввода
	@ClassName("formtextfield") String formTextField();
	
	//Оборачивающий тег поля ввода деталей
	@ClassName("formtextareafield") String formTextAreaField();
	
	@ClassName("formrichtextfield") String formRichTextField();
	
	//Обозначение меток(легенды)
	@ClassName("formlabel") String formLabel();
	
	//Оборачивающий тег обычного свойства тип "Дата и время", которое не находиться в размеченной таблице, например, в таблицы-обертки типов свойств
	@ClassName("formdate") String formDate();	

	//Оборачивающий тег обычного свойства тип "Справочник" 
	@ClassName("formselect") String formSelect();
	
	/**
	 * The double underscore is kept in the selector and dropped from the Java name, because
	 * identifiers cannot carry the hyphen-and-underscore mix of these class names.
	 */
	@ClassName("formselect__items") String formSelectItems();
	
	//Оборачивающий тег для тех заголовок имеет деления:<label>(<span>)</span>)</label>
	@ClassName("formlabel_empty") String formLabelEmpty();
	
	//Обозначения ошибки
	@ClassName("formerrortext") String formErrorText();
	
	//Оборачивающий тег для варнингов
	@ClassName("formerrortext__cloud") String formErrorTextCloud();
	
	//Оборачивающий тег текста для варнингов
	@ClassName("formerrortext__text") String formErrorTextText();
	
	//Оборачивающий Enum-свойств
	@ClassName("formselect-checkboxes") String formSelectCheckboxes();

	//Оборачивающий тег обявления enum-списка
	@ClassName("formselect-checkboxes__list") String formSelectCheckboxesList();
	
	//Элемент(url) справочника, который находится в свойстве
	@ClassName("formselect__selected") String formSelectSelected();
	
	/**
	 * The Java name stays all lowercase here, unlike the camel case of its neighbours; callers
	 * must use it as spelled.
	 */
	@ClassName("formtree") String formtree();
	
	@ClassName("simple-focused-display") String simpleFocusedDisplay();
	
	@ClassName("simple-focused") String simpleFocused();
	
	@ClassName("focused") String focused();
	
	@ClassName("g-button") String gButton();
	
	/**
	 * Selectors with digits and hyphens such as this one map to camel-case names that keep the
	 * digits, for example l-col_right-44 to lColRight44.
	 */
	@ClassName("l-col_right-44") String lColRight44();
	
	@ClassName("l-col_left-55__pad") String lColLeft55Pad();
	
	@ClassName("hiddenPanelTree") String hiddenPanelTree();
	
	@ClassName("l-col_left-55") String lColLeft55();
	
	@ClassName("icons_background") String iconsBackground();
	
	@ClassName("one_icon_background_width") String oneIconBackgroundWidth();
	
	@ClassName("two_icons_background_width") String twoIconsBackgroundWidth();
	
	@ClassName("formfield_width") String formfieldWidth();
	
	@ClassName("formTextHyperlinkURL") String formTextHyperlinkURL();
	
	@ClassName("formTextHyperlinkText") String formTextHyperlinkText();
	
	@ClassName("formdate-picker") String formDatePicker();
	
	@ClassName("formdate-picker-icon") String formDatePickerIcon();
	
	@ClassName("form-property-block") String formPropertyBlock();
	
	@ClassName("padded-block") String paddedBlock();
	
	@ClassName("formselect__img") String formselectImg();
	
	@ClassName("formselect__delImg") String formselectDelImg();
	
	@ClassName("TimePeriodMargin") String timePeriodMargin();
	
	@ClassName("TimePeriodMarginFirst") String timePeriodMarginFirst();
	
	@ClassName("TimePeriodDelete") String timePeriodDelete();
	
	@ClassName("TimePeriodSeparator") String timePeriodSeparator();
	
	@ClassName("TimeSeparator") String timeSeparator();
	
	@ClassName("formtime") String formTime();
	
	@ClassName("TimePeriodsStub") String timePeriodsStub();
	
	@ClassName("form-eventaction-script") String formEventactionScript();
	
	@ClassName("formhelp") String formHelp();
	
	@ClassName("formselect_disable") String formselectDisable();
	
	@ClassName("formlabel__fl") String formLabelFl();
	
	@ClassName("formlabel__info") String formLabelInfo();
	
	/**
	 * Three related selectors start with an uppercase letter; the accessors lowercase only the
	 * first letter of the Java name.
	 */
	@ClassName("FormContentAdmin") String formContentAdmin();
	
	@ClassName("FormContentAdminInner") String formContentAdminInner();
	
	@ClassName("FormContentAdminToolBar") String formContentAdminToolBar();
	
	@ClassName("formtextsearch__res__list") String formTextSearchResList();
	
	@ClassName("formtextsearch__res__list__active") String formTextSearchResListActive();
	
	@ClassName("formtextsearch__res__count") String formTextSearchResCount();
	
	@ClassName("formfiles") String formFiles();
	
	@ClassName("formtags") String formTags();
	
	/**
	 * The Java name differs from the selector in case only; checkBoxes still returns the class for
	 * checkboxes.
	 */
	@ClassName("checkboxes") String checkBoxes();
	
	/**
	 * The selector is all lowercase while the accessor is camel case; changing either one alone
	 * breaks the link to the stylesheet.
	 */
	@ClassName("radiobuttons") String radioButtons();
	
	@ClassName("b-padding-left") String bPaddingLeft();
	
	@ClassName("formtextsearch") String formTextSearch();
	
	@ClassName("formtextsearch__res") String formTextSearchRes();
	
	@ClassName("formtextsearch__res__list__grey") String formTextSearchResListGrey();
	
	@ClassName("b-lightbox-form") String bLightboxForm();
	
	@ClassName("b-lightbox-form-wide__width") String bLightboxFormWideWidth();
	
	@ClassName("b-lightbox-form-wide__scrolling") String bLightboxFormWideScrolling();
	
	@ClassName("b-lightbox-form-wide_grid-empty-info") String bLightboxFormWideGridEmptyInfo();
	
	@ClassName("b-lightbox-form-wide_grid-left") String bLightboxFormWideGridLeft();
	
	@ClassName("b-lightbox-form-wide_grid-right") String bLightboxFormWideGridRight();
	
	@ClassName("b-lightbox-form-wide_grids-container") String bLightboxFormWideGridsContainer();
	
	@ClassName("b-lightbox-form__width") String bLightboxFormWidth();
	
	@ClassName("b-lightbox-form__personal-add") String bLightboxFormPersonalAdd();
	
	@ClassName("b-lightbox-form__inner") String bLightboxFormInner();
	
	@ClassName("b-lightbox-form__scrolling") String bLightboxFormScrolling();
	
	@ClassName("b-lightbox-form__fields-custom") String bLightboxFormFieldsCustom();
	
	@ClassName("b-lightbox-form__fields") String bLightboxFormFields();
	
	@ClassName("b-lightbox-form__actions") String bLightboxFormActions();
	
	@ClassName("b-lightbox-form__darkening") String bLightboxFormDarkening();
	
	@ClassName("b-lightbox-form__darkening_hide_form") String bLightboxFormDarkeningWithHideForm();
	
	@ClassName("b-lightbox-form__title") String bLightboxFormTitle();
	
	@ClassName("b-inline-form-field_width") String bInlineFormFieldWidth();
	
	@ClassName("b-inline-form") String bInlineForm();
	
	@ClassName("b-inline-form__actions") String bInlineFormActions();
	
	/**
	 * This and the next accessor are modifier classes of formtextfield, applied in addition to the
	 * base class.
	 */
	@ClassName("formtextfield__blue") String formTextFieldBlue();
	
	@ClassName("formtextfield__error") String formTextFieldError();
	
	@ClassName("checkboxes_padding") String checkboxesPadding();
	
	@ClassName("propertyGridDisplay") String propertyGridDisplay();
	
	@ClassName("formactions") String formActions();
	
	@ClassName("change-assoc-form") String changeAssocForm();
	
	/**
	 * The form-email accessors come in label and input pairs; each name keeps its underscore part
	 * in camel case.
	 */
	@ClassName("form-email_emails-label") String formEmailEmailsLabel();

	@ClassName("form-email_emails-input") String formEmailEmailsInput();

	@ClassName("form-email_to-label") String formEmailToLabel();
	
	@ClassName("form-email_employees-label") String formEmailEmployeesLabel();

	@ClassName("form-email_employees-input") String formEmailEmployeesInput();
	
	@ClassName("form-email_subject-label") String formEmailSubjectLabel();
	
	@ClassName("multiProperty") String multiProperty();
}
