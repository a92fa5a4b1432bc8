/*
 * Declares the localized error texts used by client validators. GWT generates the implementation:
 * each method returns the message stored under its own name, with its arguments substituted in
 * order into the {0}, {1} placeholders. DefaultLocale("ru") makes the Russian texts the fallback.
 */
package ru.weldalix.core.client.validation;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;
import com.google.inject.Singleton;

/**
 * Интерфейс для интернационализации ошибок валидации
 *
 */
@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface ValidationMessages extends Messages
{
    String cantBeEmpty();

    String codeValidationError(int title);

    String dateMustBeAfterCurrent();

    String dateTimeIntervalValidationError();

    String dateValidationParseError();

    /**
     * from and to fill placeholders {0} and {1}, in that order.
     */
    String dateYearValidationError(int from, int to);

    String colorTextValidationError();

    String dateIntervalTwoBoxesError();

    String doubleValidationError();

    String oneOfCantBeEmpty();

    /**
     * title and reason fill {0} and {1}, in that order.
     */
    String uniqueError(String title, String reason);

    String dateTimeValidationError();

    String invalidFormatEmail();

    String fileMustBeSelected();

    String integerValidationError();

    String portValidationError();

    String portValidationErrorNegative();

    String positiveValueValidationError();

    String negativeValueValidationError();

    String collectionValidationError();

    String permittedTypesAttentionSingle(String methodTitle, String permittedTypes);

    String permittedTypesAttentionMulty(String methodTitle, String permittedTypes);

    String secondsAmountValidationError();

    String monthAmountValidationError();

    /**
     * Both int arguments are formatted as numbers by the GWT message formatter.
     */
    String exceedsMaxLength(int titleId, int maxLength);

    String namingValidationError();

    String illegalContains();

    String percentValidationError();

    String roleCodeValidationError(int errorCode);

    String noDataRecievedFromServer();

    String wrongConnectionTimeoutValue();

    String hyperlinkValidationError();

    String hyperlinkTextLengthError();

    String hyperlinkURLLengthError();

    String hyperlinkProtocolValidationError(String protocol);

    String hyperlinkURLValidationError();

    String hyperlinkTextValidationError();

    String hyperlinkMandatoryURLValidationError();

    /**
     * The long limit is inserted as a number; greaterThanValidationError takes its limit the same
     * way.
     */
    String lessThanValidationError(long  value);
    
    String greaterThanValidationError(long  value);

    String changePasswordSaveValidationError();
    
    String changePasswordFocusSwitchValidationError();
    
    /**
     * fields2Fill is inserted as one string, so the caller must already have joined the field
     * names.
     */
    String necessaryFieldsNotPresent(String fields2Fill);
}
