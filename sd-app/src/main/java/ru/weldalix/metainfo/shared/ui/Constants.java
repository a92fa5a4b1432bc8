package ru.weldalix.metainfo.shared.ui;

/**
 * Константы, используемые в системе. Типы инструментов, названия параметров и пр.
 * 
 */
public class Constants
{

    /** ActionBarAction - добавление объекта */
    public static final String ADD = "add";

    /** ActionBarAction - добавление файла */
    public static final String ADD_FILE = "addFile";

    /** ActionBarAction - загрузка файла */    
    public static final String DOWNLOAD_FILE = "downloadFile";
    
    /** ActionBarAction - добавление файла через виджет добавления с произвольного списка */
    public static final String ADD_FILE_FROM_ADVLIST = "addFileFromAdvlist";

    /** ActionBarAction - добавление сервис-вызова */
    public static final String ADD_SC = "addSC";

    /** ActionBarAction - добавление комментария */
    public static final String ADD_COMMENT = "addComment";

    /** ActionBarAction - редактирование комментария */
    public static final String EDIT_COMMENT = "editComment";
    
    /** ActionBarAction - редактирование свойств */    
    public static final String EDIT_PROPERTIES = "editProperties";
    
    /** ActionBarAction - редактирование ответственного */    
    public static final String EDIT_RESPONSIBLE = "editResponsible";
    
    /** ActionBarAction - редактирование объекта */
    public static final String EDIT = "edit";

    /** ActionBarAction - удаление объекта */
    public static final String DELETE = "del";

    /** ActionBarAction - замена пароля */
    public static final String CHANGE_PASSWORD = "changePasswd";

    /** ActionBarAction - замена категории у обращения */
    public static final String CHANGE_CASE = "changeCase";

    /** ActionBarAction - замена статуса объекта */
    public static final String CHANGE_STATE = "changeState";

    /** ActionBarAction - переход по транзишну объекта */
    public static final String TRANSITION_CHANGE_STATE = "transitionChangeState";
    
    /** Параметр транзишна **/
    public static final String PARAM_CHANGE_STATE_TRANSITION = "changeStateTransition";
    
    /** ListEditor action */
    public static final String CHANGE_ASSOCIATION = "changeAssociation";

    /** ActionBarAction - операция "копировать" */
    public static final String COPY_OBJECT = "copy";

    /** ActionBarAction - операция "перенести" */
    public static final String MOVE_OBJECT = "move";

    /** ActionBarAction - операция "удалить" */
    public static final String REMOVE_OBJECT = "remove";
    /** ActionBarAction - операция "восстановить" */
    public static final String RESTORE_OBJECT = "restore";
    /** ActionBarAction - операция "ссылка" */
    public static final String LINK = "link";

    /** ActionBarAction - вызов окна сортировки списка */
    public static final String SHOW_ADVLIST_SORT = "showAdvlistSort";
    /** ActionBarAction - вызов окна фильтрации списка */
    public static final String SHOW_ADVLIST_FILTER = "showAdvlistFilter";
    /** ActionBarAction - экспорт списка */
    public static final String EXPORT_ADVLIST= "exportAdvlist";
    /** ActionBarAction - обновление списка */
    public static final String REFRESH = "refresh";
    /** ActionBarAction - показать удаленные элементы */
    public static final String SHOW_REMOVED = "showRemoved";
    
    /** ActionBarAction - сохранить представление списка */
    public static final String SAVE_ADVLIST_PRS = "saveAdvlistPrs";
    /** ActionBarAction - сохранить отчет */
    public static final String SAVE_REPORT = "saveReportContent";
    /** ActionBarAction - поиск по параметрам */
    public static final String SEARCH_PARAMS = "searchParams";
    /** Применить и закрыть фильтр. @see ApplyAdvlistFilterAction **/
    public static final String APPLY_AND_HIDE_ADVLIST_FILTER = "applyAndHideAdvlistFilter";
    /** Применить фильтр со списка. @see ApplyAdvlistFilterAction **/
    public static final String APPLY_ADVLIST_FILTER = "applyAdvlistFilter";
    /** Отменить действие фильтра над списком @see CancelAdvlistFilterAction **/
    public static final String CANCEL_ADVLIST_FILTER = "cancelAdvlistFilter";
    /** Сбросить фильтр списка. @see ResetAdvlistFilterAction **/
    public static final String RESET_ADVLIST_FILTER = "resetAdvlistFilter";
    
    /** Название фичи ToolBar, определяющей поведение быстрой смены статуса. */
    public static final String FAST_CHANGE_STATE_TB_FEATURE = "fastChangeState";

    /** Название фичи ToolBar, определяющей поведение при выборе пункта. */
    public static final String WHOLE_LINE_TB_FEATURE = "wholeLine";
    
    /**
     * Пункт меню создания массового обращения Массовый. Эквивалентно 
     * {@link ru.weldalix.metainfo.shared.ui.action.OpenMassServiceCallFormAction#isMassCall()} == true
     */
    public static final String OPEN_MASS_SERVICE_CALL_FORM_FOR_MASS_CALL = "openMassServiceCallFormForMassCall";
    /**
     * Пункт меню создания массового обращения Обычное обращение. Эквивалентно 
     * {@link ru.weldalix.metainfo.shared.ui.action.OpenMassServiceCallFormAction#isMassCall()} == false
     */
    public static final String OPEN_MASS_SERVICE_CALL_FORM_FOR_REGULAR_CALL = "openMassServiceCallFormForRegularCall";
    /**
     * Ключ для получения ресурса заголовка формы в Titles. 
     */
    public static final String TITLE_CODE = "titleCode";
    
    /**
     * Код действия повторной обработки события письма 
     */
    public static final String REPROCESS_MAIL = "reprocessMail";
    
    /**
     * Поведение страницы при открытии, отсутствие заголовка в адресной строке
     */
    public static final String WITHOUT_CAPTION_CODE = "without_caption";
    
    /**
     * Поведение страницы при открытии, название класса и заголовок
     */
    public static final String TYPE_NAME_AND_TITLE_CODE = "type_name_and_title";
    
    /**
     * Коды для создания тайтлов для заголовков страниц
     */
    public class Titles
    {
        /** добавление объекта **/
        public static final String ADD = "add";
        /** добавление связи **/
        public static final String ADD_RELATION = "addRelation";
        /** загрузка файла */  
        public static final String ADD_FILE = "addFile";
        /** удаление **/
        public static final String DELETE = "delete";
        /** перенос **/
        public static final String MOVE = "move";
        /** редактирование **/
        public static final String EDIT = "edit";
        /** удаление **/
        public static final String REMOVE = "remove";
        /** восстановление **/
        public static final String RESTORE = "restore";
        /** смена класса **/
        public static final String CHANGE_TYPE = "changeType";
        /** добавление сервис кола **/
        public static final String ADD_SC = "addSc";
        /** смена пароля **/
        public static final String CHANGE_PASSWORD = "changePassword";
        /** добавление комментария **/
        public static final String ADD_COMMENT = "addComment";
        /** добавление массового обращения **/
        public static final String OPEN_MASS_SERVICE_CALL_FORM = "openMassServiceCallForm";
        /** смена статуса **/
        public static final String CHANGE_STATE = "changeState";
        /** смена ответственных **/
        public static final String EDIT_RESPONSIBLE = "editResponsible";
        /** смена связи в правой панели объекта **/
        public static final String CHANGE_ASSOCIATION = "changeAssociation";
        /** копирование объекта **/
        public static final String COPY = "copy";
        /** сортировка таблицы **/
        public static final String SORT = "sort";
        /** сохранение представления таблицы **/
        public static final String SAVE_PRESENTATION= "savePresentation";
        /** фильтрация таблицы **/
        public static final String FILTRATION = "filtration";
        /** экспортировать список **/
        public static final String EXPORT_ADVLIST= "exportAdvlist";
        /** обновить список   **/
        public static final String REFRESH_LIST= "refreshList";
        /** поиск по параметрам **/
        public static final String EXTENDED_SEARCH_PARAMS= "extendedSearchParams";
        /** показать удаленные **/
        public static final String SHOW_REMOVED= "showRemoved";
        /** пересоздание отчета из вкладки параметры**/
        public static final String CREATE_NEW_REPORT_WITH_CURRENT_PARAMETERS= "createNewReportWithCurrentParameters";
        /** обновить отчет **/
        public static final String REFRESH= "refresh";
        /** пересоздание отчета **/
        public static final String REBUILD_REPORT= "rebuildReport";
        /** вкладка с параметрами отчета **/
        public static final String PARAMETERS= "parameters";
        /** кнопка экспорта в отчет **/
        public static final String EXPORT_REPORT_BUTTON= "exportReportButton";
        /** кнопка фильтра **/
        public static final String FILTER= "filter";
        /** показать связанные **/
        public static final String SHOW_RELATED= "showRelated";
        /** печать **/
        public static final String PRINT= "print";
    }
}
