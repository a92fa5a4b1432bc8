package ru.weldalix.reports.shared;

/**
 * Константы
 */
public interface Constants
{
    /**
     * Имя типа хранилища шаблонов отчетов (старое).
     */
    String REPORT_TEMPLATES_STORAGE_TYPE_OLD = "report-templates-container";

    /**
     * Имя типа хранилища шаблонов отчетов.
     */
    String REPORT_TEMPLATES_STORAGE_TYPE = "report-templates-container-2";

    /**
     * Имя типа хранилища шаблонов параметров отчетов
     */
    String REPORT_PARAMETERS_STORAGE_TYPE = "report-parameters-container";

    /**
     * Объект сериализации доп. параметров отчетов
     */
    String PARAMETERS_SERIALIZER = "parametersSerializer";

    /**
     * Имя типа хранилища настроек отчетов
     */
    String SETTINGS_STORAGE_TYPE = "report-settings";

    /**
     * Ключ элемента в хранилище типа {@link #SETTINGS_STORAGE_TYPE}
     */
    String SINGLE_KEY = "single";

    /**
     * Имя типа хранилища результатов отчётов.
     */
    String REPORT_DATA_STORAGE_TYPE = "report-instance-data";

    /**
     * Пользовательские параметры движка SQL.
     */
    interface SQLReportDataFactoryImpl
    {
        /** Параметр, содержащий имя таблицы, в которую заносятся данные. */
        String TABLE_PARAM = "table";
    }

    /**
     * Сохранение отчета.
     */
    interface SaveReportServlet
    {
        /** Путь до сервлета. */
        String URL = "saveReport";

        /** GET-параметр, содержащий UUID сохраняемого отчета. **/
        String UUID = "uuid";

        /** GET-параметр, содержащий формат экспорта результата отчёта. **/
        String FORMAT = "format";

        /** Название файла по умолчанию. **/
        String FILE_NAME = "report";

        /** GET-параметр, определяющий режим вывода результата. */
        String MODE = "mode";

        /** Режим, в котором результат отчёта возвращается в виде файла для скачивания. */
        String EXPORT_MODE = "export";

        /** Режим, в котором результат отчёта возвращается в виде страницы для печати браузером. */
        String PRINT_MODE = "print";
    }

    /**
     * Интерфейс шаблона отчета
     */
    interface ReportTemplate
    {
        /**
         * Method names looked up on a report template by these strings; renaming the methods
         * breaks the lookup.
         */
        String PARAMETERS_METHOD = "getParameters";
        String SETTINGS_METHOD = "getSettings";
    }

    /**
     * Интерфейс параметров
     */
    interface ReportParameters
    {
        /**
         * Parameter codes that carry the subject object into the report; templates refer to them
         * by these exact strings.
         */
        String SUBJECT_CASE_PARAM = "subject_case";

        String SUBJECT_ID_PARAM = "subject_id";

        String SUBJECT_TABLE_PARAM = "subject_table";

        /**
         * Parameter codes read by their exact string, so a change must be made in the templates
         * too.
         */
        String POSSIBLE_TO_SEND = "possibleToSend";

        String DATE_TIME_ROUNDING_MODE = "dateTimeRoundingMode";
    }

    /**
     * Интерфейс ReportInstance
     */
    interface ReportInstance
    {
        /** Идентификатор класса */
        String CLASS_ID = "reportInstance";

        /** Атрибут - код шаблона отчёта */
        String TEMPLATE_CODE = "templateCode";

        /** Атрибут - UUID объекта, для которого строится отчёт */
        String SUBJECT_UUID = "subjectUUID";

        /** Атрибут - название */
        String TITLE = "title";

        /** Атрибут - данные */
        String DATA = "data";

        /** Атрибут - дата создания. */
        String CREATION_DATE = "creationDate";

        /** Атрибут - параметры отчета */
        String PARAMETERS = "parameters";

        /** Атрибут - ссылка на шаблон отчета */
        String TEMPLATE = "template";

        /** Атрибут - отправка email после формирования */
        String IS_SEND_EMAIL = "isSendEmail";

        /** Атрибут - список Email получателей */
        String RECIPIENT_EMAIL = "recipientEmail";

        /** Атрибут - формат выгрузки отчёта */
        String EXPORT_FORMAT = "exportFormat";

        /** Атрибут - сообщение об ошибке */
        String ERROR_MESSAGE = "errorMessage";

        /** Атрибут - смещение от UTC времени пользователя, чей отчет */
        String TIMEZONE_OFFSET = "timeZoneOffset";

        /** Флаг завершения формирования отчёта */
        String REPORT_BUILDED = "reportBuilded";

        /** Флаг - отчет формируется */
        String IN_PROGRESS = "inProgress";
    }

    /**
     * Форматы отчетов
     */
    interface ReportFormat
    {
        /**
         * Export format codes, used as the value of the format parameter of the save servlet.
         */
        String PDF = "pdf";
        String HTML_ZIP = "htmlZip";
        String HTML = "html";
        String XLSX = "xlsx";
        String XLS = "xls";
        String CSV = "csv";
    }

    /**
     * Действия с отчетом
     */
    interface ReportFeature
    {
        /**
         * Фича параметров отчёта.
         */
        String PARAMETERS = "parametersFeature";


    }

    /**
     * Печать отчета.
     */
    interface PrintReportServlet
    {
        /** Путь до сервлета. */
        String URL = "printReport";

        /** GET-параметр, содержащий UUID печатаемого отчета. */
        String UUID = "uuid";

    }

    /**
     * Константы параметров фича
     */
    interface ParametersFeature
    {
        /**
         * Параметр фича, отвечающий за показ тулбара с пересчетом и сбросом отчета
         */
        String TOOLPANEL = "parametersToolPanel";

        /**
         * Names of the rebuild and reset actions of the parameters feature; they are not the same
         * strings as the toolbar button codes below.
         */
        String REBUILD = "rebuildReport";

        String RESET_TO_DEFAULT_VALUES = "resetParameters";
    }

    /**
     * Онлайн-отчёт - выгружаемый отчёт.
     */
    interface OnlineReport
    {
        /** Идентификатор класса. */
        String CLASS_ID = "onlineReport";

    }

    /**
     * Интерфейс мастер-отчета
     */
    interface MasterReport
    {
        /**
         * Метод, который должен возвращать массив из возможных вычислимых функций
         */
        String FUNCTIONS_METHOD = "getFunctions";

    }

    /**
     * Формат CSV
     */
    interface CsvReportFormat
    {
        /** Разделитель в формате CSV */
        char SEPARATOR = ';';

    }

    /**
     * Кнопки тулбаров:
     */
    interface Buttons
    {
        /** Кнопка "Парметры" **/
        String PARAMETERS = "reportParameters";

        /** Кнопка "Пересчитать" **/
        String REBUILD = "refreshReport";

        /** Кнопка "Создать" **/
        String CREATE_NEW = "createNewReport";

        /** Кнопка "Сохранить" **/
        String SAVE = "saveReport";

        /** Кнопка "Напечатать" **/
        String PRINT_REPORT = "printReport";
    }
}
