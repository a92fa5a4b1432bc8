/*
 * Declares the localized texts for attribute presentations as a GWT Messages interface. Each
 * method returns the string stored under the method's name in the properties bundles. Because of
 * DefaultLocale, the bundle without a locale suffix is treated as Russian. The Singleton
 * annotation lets an injector hand out one shared instance.
 */
package ru.weldalix.core.client.attr.presentation;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;
import com.google.inject.Singleton;

/**
 * Интерфейс сообщений атрибутных представлений.
 */
@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface PresentationMessages extends Messages
{
    /**
     * Method names are the lookup keys, so renaming a method means renaming its key in every
     * locale bundle as well.
     */
    String metaClassEditPlanePresentation();
    
    String metaClassEditTreePresentation();
    
    String metaClassViewPresentation();

    String boLinkPresentation();

    /**
     * None of these methods take parameters, so every message is a fixed text with no placeholders
     * to fill.
     */
    String boLinkDefaultValue();

    String catalogItemDefaultValue();

    String catalogItemIconIsNotSet();

    String catalogItemColorIsNotSet();

    String catalogItemsDefaultValue();

    String catalogItems();

    String coloredTitlePresentation();

    String stringPresentation();

    String stringPresentationDefaultValue();

    String doublePresentation();

    String hyperlinkPresentation();

    String dateTimePresentation();

    String dateTimeIntervalPresentation();

    String integerPresentation();

    String yesNoPresentation();

    String yesNoBackTimerPresentation();

    String oneZeroPresentation();

    String aggregateDefaultValue();

    String colorWithTitlePresentation();

    String colorIndicatorPresentation();

    String textPresentation();

    String textPresentationDefaultValue();

    String inputField();

    String inputDateTimeIntervalField();

    String imagePresentation();

    String imageAndTitlePresentation();

    String richTextPresentation();

    String richTextPresentationDefaultValue();

    String richTextWidePresentation();

    String richTextUnsafePresentation();

    String richTextUnsafeWidePresentation();

    String fileUploadPresentation();

    String fileDownloadPresentation();

    String fileDownloadPresentationDefaultValue();

    String backTimerDeadLinePresentation();

    String timerElapsedPresentation();

    String coloredText();

    String licenseViewPresentation();

    String licenseEditPresentation();

    String selectField();

    String selectFieldWithFolders();

    String selectList();

    String selectListFolders();

    String quickSelectionField();

    String caseList();

    String selectCaseList();

    String radioButtonField();

    String checkBoxField();

    String suggestionFromCatalog();

    String clientCurrentTime();

    String selectTree();

    String selectTreeFolders();

    String stateTitlePresentation();

    String stateCodePresentation();

    String stateTitlePresentationExampleValue();

    String unknownTypePresentation();

    String textWidePresentation();

    String inputHyperlinkField();

    String selectCatalogItemTree();

    String selectCatalogItemList();

    String boLinksPresentation();

    String boLinksDefaultValue();

    String timerAllowancePresentation();

    String timerStatusPresentation();

    String twoInputFields();

    String secGroupsPresentation();

    String multiclassObjects();

    String responsibleListEdit();

    String takeButton();

    /**
     * A new method added here also needs a key in the default bundle, since GWT fails the compile
     * when a message has no default text.
     */
    String takeTeamButton();
}
