package ru.weldalix.core.client.content.toolbar.display.factories;

/**
 * Коды кнопок
 */
public class ButtonCode
{
    /** Добавить */
    public static final String ADD = "add";
    /** Обновить лог */
    public static final String REFRESH_LOG = "refreshLog";
    /** Очистить лог */
    public static final String CLEAR_LOG = "clearLog";
    /** Добавить комментарий */
    public static final String ADD_COMMENT = "addComment";
    /** Добавить элемент */
    public static final String ADD_ELEMENT = "addElememt";
    /** Добавить группу */
    public static final String ADD_GROUP = "addGroup";
    /** Добавить файл */
    public static final String ADD_FILE = "addFile";
    /** Добавить файл из сложного списка */
    public static final String ADD_FILE_FROM_ADVLIST = "addFileFromAdvlist";
    /** Добавить запрос */
    public static final String ADD_SC = "addSC";
    /** Применить */
    public static final String APPLY = "apply";
    /** Отмена */
    public static final String CANCEL = "cancel";
    /** Сменить пароль */
    public static final String CHANGE_PASSWORD = "changePasswd";
    /** Изменить состояние */
    public static final String CHANGE_STATE = "changeState";
    /** Изменить состояние по переходу*/
    public static final String TRANSITION_CHANGE_STATE = "transitionChangeState";
    /** Изменить тип */
    public static final String CHANGE_CASE = "changeCase";
    /** Изменить связь */
    public static final String CHANGE_ASSOCIATION = "changeAssociation";
    /** Сменить ответственного */
    public static final String CHANGE_RESPONSIBLE = "editResponsible";
    /** Скопировать */
    public static final String COPY = "copy";
    /** Кнопка по умолчанию */
    public static final String DEFAULT = "default";
    /** Удалить */
    public static final String DELETE = "del";
    /** Редактировать порядок */
    public static final String EDIT_ORDER = "editOrder";
    /** Редактировать*/
    public static final String EDIT = "edit";
    /** Редактировать комментарий */
    public static final String EDIT_COMMENT = "editComment";
    /** Редактировать свойства*/
    public static final String EDIT_PROPERTIES = "editProperties";
    /** Стереть*/
    public static final String ERASE = "erase";
    /** Экспорт списка */
    public static final String EXPORT_ADVLIST = "exportAdvlist";
    /** Фильтрация списка*/
    public static final String ADVLIST_FILTER = "showAdvlistFilter";
    /** Связать*/
    public static final String LINK = "link";
    /** Связать, кнопка типа "переключатель"*/
    public static final String LINK_PUSH = "linkPushableButton";
    /** Переместить*/
    public static final String MOVE = "move";
    /** Открыть форму массового запроса для массового запроса*/
    public static final String OPEN_MASS_SERVICE_CALL_FORM_FOR_MASS_CALL = "openMassServiceCallFormForMassCall";
    /** Открыть форму массового запроса для обычного запроса */
    public static final String OPEN_MASS_SERVICE_CALL_FORM_FOR_REGULAR_CALL = "openMassServiceCallFormForRegularCall";
    /** Обновить*/
    public static final String REFRESH = "refresh";
    /** Обновить, кнопка типа "переключатель"*/
    public static final String REFRESH_PUSH = "refreshPushableButton";
    /** Поместить в архив*/
    public static final String REMOVE = "remove";
    /** Сбросить*/
    public static final String RESET = "reset";
    /** Разрешить */
    public static final String RESOLVE = "resolve";
    /** Восстановить*/
    public static final String RESTORE = "restore";
    /** Сохранить */
    public static final String SAVE = "save";
    /** Сохранить вид списка */
    public static final String SAVE_PRS = "saveAdvlistPrs";
    /** Сортировать*/
    public static final String ADVLIST_SORT = "showAdvlistSort";
    /** Отображать удаленные*/
    public static final String ADVLIST_REMOVED = "showRemoved";
    /**
     * Each code here must be registered once in ButtonFactoryInitializer before a button with it
     * is created; ButtonFactoryImpl.create fails with a NullPointerException for an unregistered
     * code.
     */
    public static final String SUB = "sub";
    /** Переключить */
    public static final String SWITCH = "switch";
    /** Добавить суперпользователя */
    public static final String ADD_SUPERUSER = "addSuperUserButton";
    /** Войти от имени пользователя */
    public static final String LOGIN_AS_USER = "loginAsUser";
    /** Повторить обработку */
    public static final String REPEAT_PROCESSING = "repeatProcessing";
    /** Запустить сейчас */
    public static final String RUN_IT_NOW = "runItNow";
    /** Добавить действие по событию */
    public static final String ADD_EVENT_ACTION = "addEventAction";
    /** Добавить действие по событию эскалации */
    public static final String ADD_ESCALATION_EVENT_ACTION = "addEscalationEventAction";
    /** Проверить соединение */
    public static final String VALIDATE_CONNECTION = "validateConnection";
    
    /** Добавить контент мобильного интерфейса типа список */
    public static final String ADD_MOBILE_LIST = "addMobileList";
    /** Добавить контент мобильного интерфейса типа карточка */
    public static final String ADD_MOBILE_CARD = "addMobileCard";
    /** Добавить контент мобильного интерфейса типа аттрибут */
    public static final String ADD_MOBILE_ATTR = "addMobileAttr";
    /** Редактирование контента мобильного интерфейса */
    public static final String EDIT_MOBILE_CONTENT = "editMobileContent";
    /** Удаление контента мобильного интерфейса */
    public static final String DEL_MOBILE_CONTENT = "delMobileContent";
}
