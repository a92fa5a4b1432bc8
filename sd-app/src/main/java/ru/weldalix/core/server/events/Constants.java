package ru.weldalix.core.server.events;

import com.google.common.collect.ImmutableList;

import java.util.Collection;

/**
 * Общие константы
 *
 */
public class Constants
{
    /**
     * Категории событий
     *
     */
    public static class Categories
    {
        /**
         * категория события - произвольное событие
         */
        public static final String USER_EVENT = "userEvent";

        /**
         * Событие - успешная аутентификация пользователя
         */
        public static final String LOGIN_SUCCESSFUL = "loginSuccessful";

        /**
         * Событие - неудачная аутентификация пользователя
         */
        public static final String LOGIN_FAILED = "loginFailure";

        /**
         * Категория событий - уровень эскалации
         */
        public static final String ESCALATION_LEVEL = "escalationLevel";

        /**
         * Категория событий - выход пользователя из системы
         */
        public static final String LOGOUT = "logout";

        /**
         * Категория событий - объект добавлен
         */
        public static final String OBJECT_CREATED = "add";

        /**
         * Категория событий - изменены атрибуты объекта
         */
        public static final String OBJECT_EDIT = "edit";

        /**
         * Категория событий - изменение эскалации
         */
        public static final String ESCALATION_CHANGED = "escalationChanged";

        /**
         * Категория событий - время эскалации
         */
        public static final String ESCALATION_TIME = "escalationTime";

        /**
         * Категория событий - удаляется объект
         */
        public static final String OBJECT_DEL = "del";

        /**
         * Категория событий - не удалось удалить объект
         */
        public static final String OBJECT_DEL_FAIL = "delError";

        /**
         * Категория событий - не удалось убрать объект
         */
        public static final String OBJECT_REMOVE_FAIL = "removeError";

        /**
         * Событие - смена статуса объекта
         */
        public static final String OBJECT_CHANGE_STATUS = "changeStatus";

        /**
         * Событие - поменялось состояние БП
         */
        public static final String WF_CHANGE_STATUS = "wfChangeStatus";
        
        /**
         * Категория событий - смена типа объекта
         */
        public static final String CHANGE_CASE = "changeCase";
        
        /**
         * Категория событий - сменилась группа безопасностии
         */
        public static final String CHANGE_SECURITY_GROUP = "changeSequrityGroup";

        /**
         * Событие - объект перемещен
         */
        public static final String OBJECT_MOVE_OUT = "moveOut";

        /**
         * Событие - в объект перемещен другой объект
         */
        public static final String OBJECT_MOVE_IN = "moveIn";
        
        /**
         * Listed in ALL_CATEGORIES like every other category constant here; a new category must be
         * added there as well or it is left out of that list.
         */
        public static final String CHANGE_PASSWD = "changePasswd";
        
        /**
         * Must stay in ALL_CATEGORIES alongside CHANGE_PASSWD; both are plain codes with no
         * separate description.
         */
        public static final String CHANGE_LICENSE = "changeLicense";

        /**
         * Событие - комментарий добавлен
         */
        public static final String COMMENT_CREATE = "commentAdd";

        /**
         * Событие - комментарий удален
         */
        public static final String COMMENT_DEL = "commentDel";

        /**
         * Событие - комментарий изменен
         */
        public static final String COMMENT_EDIT = "commentEdit";

        /**
         * Событие - файл добавлен
         */
        public static final String FILE_ATTACH = "attach_file";

        /**
         * Событие - файл добавлен к атрибуту
         */
        public static final String FILE_ATTACH_TO_ATTR = "attach_file_to_attr";

        /**
         * Событие - файл удален
         */
        public static final String FILE_DELETE = "delete_file";

        /**
         * Событие - файл изменен
         */
        public static final String FILE_EDIT = "edit_file";

        /**
         * Событие - смена ответственного
         */
        public static final String RESPONSIBLE_STRATEGY = "changeResponsible";
        
        /**
         * Событие - ошибка смены ответственного
         */
        public static final String RESPONSIBLE_STRATEGY_ERROR = "responsibleError";

        /**
         * Событие - отправка уведомления успешна
         */
        public static final String NOTIFICATION_SEND_SUCCESSFUL = "notificationSendSuccessful";

        /**
         * Событие - список невалидных name/e-mail
         */
        public static final String NOTIFICATION_INVALID_EMAILS = "notificationInvalidEmails";

        /**
         * Событие - ошибка отправки уведомления
         */
        public static final String NOTIFICATION_SEND_FAILED = "notificationSendFailed";
        
        /**
         * Событие - неудачная попытка отправки уведомления
         */
        public static final String NOTIFICATION_ATTEMPT_FAILED = "notificationAttemptFailed";

        /**
         * Событие - частичная ошибка отправки уведомления
         */
        public static final String NOTIFICATION_SEND_FAILED_PARTIALLY = "notificationSendFailedPartially";

        /**
         * Событие - ошибка отправки уведомления нет e-mails или адреса не определены
         */
        public static final String NOTIFICATION_SEND_FAILED_EMAIL_NOT_EXIST = "notificationSendFailedEmailNotExists";

        /**
         * Событие - ошибка отправки уведомления, не задан системный e-mail
         */
        public static final String NOTIFICATION_SEND_FAILED_SYSTEM_EMAIL = "notificationSendFailedSystemEmail";

        /**
         * Событие - выполнение действия на объекте завершилось ошибкой
         */
        public static final String ACTIONEVENT_FAILED = "actionEventFailed";

        /**
         * Событие - ошибка при проверке условий действия
         */
        public static final String ACTION_CONDITIONS_ERROR = "actionConditionsError";

        /**
         * Событие - неудачная проверка условий действия
         */
        public static final String ACTION_CONDITIONS_FAILED = "actionConditionsFailed";

        /**
         * Установить признак массовой проблемы
         */
        public static final String SET_MASSPROBLEM_STATUS = "setMassProblemStatus";
        
        /**
         * Pairs with SET_MASSPROBLEM_STATUS; both appear in ALL_CATEGORIES, and the string value
         * is the stored code, so renaming it breaks matching against existing records.
         */
        public static final String REMOVE_MASSPROBLEM_STATUS = "removeMassProblemStatus";
        /**
         * Установить мастера групповой проблемы
         */
        public static final String SET_MASSPROBLEM_MASTER = "setMassProblemMaster";
        /**
         * Удалить мастера групповой проблемы
         */
        public static final String REMOVE_MASSPROBLEM_MASTER = "removeMassProblemMaster";
        /**
         * Добавить слейв в групповую проблему
         */
        public static final String ADD_MASSPROBLEM_SLAVE = "addMassProblemSlave";
        /**
         * Удалить слейва из группой проблемы
         */
        public static final String REMOVE_MASSPROBLEM_SLAVE = "removeMassProblemSlave";
        
        /**
         * Удаление переходов по маркерному состоянию.
         */
        public static final String REMOVE_TRANSITIONS_FROM_MARKER = "removeTransitionsFromMarker";
        
        /**
         * Все доступные категории
         */
        public static final Collection<String> ALL_CATEGORIES = ImmutableList.of(
                USER_EVENT,
                LOGIN_SUCCESSFUL,
                LOGIN_FAILED,
                ESCALATION_LEVEL,
                LOGOUT,
                OBJECT_CREATED,
                OBJECT_EDIT,
                ESCALATION_CHANGED,
                ESCALATION_TIME,
                OBJECT_DEL,
                OBJECT_DEL_FAIL,
                OBJECT_REMOVE_FAIL,
                OBJECT_CHANGE_STATUS,
                WF_CHANGE_STATUS,
                CHANGE_CASE,
                CHANGE_SECURITY_GROUP,
                OBJECT_MOVE_OUT,
                OBJECT_MOVE_IN,
                CHANGE_PASSWD,
                CHANGE_LICENSE,
                COMMENT_CREATE,
                COMMENT_DEL,
                COMMENT_EDIT,
                FILE_ATTACH,
                FILE_ATTACH_TO_ATTR,
                FILE_DELETE,
                FILE_EDIT,
                RESPONSIBLE_STRATEGY,
                RESPONSIBLE_STRATEGY_ERROR,
                NOTIFICATION_SEND_SUCCESSFUL,
                NOTIFICATION_INVALID_EMAILS,
                NOTIFICATION_SEND_FAILED,
                NOTIFICATION_SEND_FAILED_PARTIALLY,
                NOTIFICATION_SEND_FAILED_EMAIL_NOT_EXIST,
                NOTIFICATION_SEND_FAILED_SYSTEM_EMAIL,
                ACTIONEVENT_FAILED,
                ACTION_CONDITIONS_ERROR,
                ACTION_CONDITIONS_FAILED,
                SET_MASSPROBLEM_STATUS,
                REMOVE_MASSPROBLEM_STATUS,
                SET_MASSPROBLEM_MASTER,
                REMOVE_MASSPROBLEM_MASTER,
                ADD_MASSPROBLEM_SLAVE,
                REMOVE_MASSPROBLEM_SLAVE,
				NOTIFICATION_ATTEMPT_FAILED,
                REMOVE_TRANSITIONS_FROM_MARKER);
    }
}
