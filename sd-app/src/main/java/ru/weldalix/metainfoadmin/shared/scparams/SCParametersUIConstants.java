package ru.weldalix.metainfoadmin.shared.scparams;

/**
 * Общие для серверной и клиентской частей константы и строки <br/>
 *
 * Класс содержит набор констант для работы с элементами ui <br/>
 * используемыми в событии SCParameters <br/>
 *
 */
public interface SCParametersUIConstants
{
    /**
     * Keys with "#elements" hold the selectable values for the field of the same prefix; "#map"
     * holds the code-to-element index.
     */
    String AGREEMENT_SERVICE_SETTING = "agreementServiceSetting";
    String AGREEMENT_SERVICE_SETTING_ELEMENTS = "agreementServiceSetting#elements";

    String AGREEMENT_SERVICE_EDIT_PRS = "agreementServiceEditPrs";
    String AGREEMENT_SERVICE_EDIT_PRS_ELEMENTS = "agreementServiceEditPrs#elements";
    String AGREEMENT_SERVICE_EDIT_PRS_MAP = "agreementServiceEditPrs#map";

    String IS_FILTER_AGREEMENTS = "isFilterAgreements";
    String AGREEMENTS_FILTRATION_SCRIPT = "agreementsFiltrationScript";

    String IS_FILTER_SERVICES = "isFilterServices";
    String SERVICE_FILTRATION_SCRIPT = "servicesFiltrationScript";

    String ORDER = "order";
    String ORDER_VALUE = "order#value";
    String ORDER_ELEMENTS = "order#elements";
    String ORDER_SC_SETTINGS = "orderScSettings";
}
