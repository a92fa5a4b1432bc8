package ru.weldalix.core.shared;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableSet;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLite;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLiteImpl;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;

/**
 * Содержит набор констант, используемых для именования различных сущностей, таких как, CommentBean, FileBean
 * Предназначен также для разруливания проблемы циклической зависимости при хранении констант в enum
 * 
 */

@SuppressWarnings("javadoc")
public interface SecConstants
{
    /**
     * Тип события на удаление укорененного объекта
     */
    public interface Root extends AbstractBO
    {
        // This was intentionally left blank
    }

    public interface OU extends AbstractCasedBO
    {
        // This was intentionally left blank;
    }

    /**
     * Тип события на сотрудника
     */
    public interface Employee extends AbstractCasedBO
    {
        String CHANGE_PASSWD = "ChangePasswd";

    }

    /**
     * Тип события на комментарий
     */
    public interface CommentBO
    {
        String PRIVATE_VIEW = "privateView";
    }

    /**
     * Тип события для объекта сущности
     */
    public interface AbstractCasedBO extends AbstractBO
    {
        String CHANGE_TYPE = "ChangeObjectType";
    }

    /**
     * Тип события для заявки
     */
    public interface ServiceCall extends AbstractCasedBO
    {
        // Изменить состояние
        String CHANGE_STATE_CODE_DELIMITER = ".";
        /**
         * Separates the begin and end state titles in the transition title built below, not in
         * permission codes.
         */
        String CHANGE_STATE_TITLE_DELIMITER = " - ";
        /**
         * Prefix of per-transition permission codes; the formatters below add it and strip it, so
         * changing it alters every stored transition code.
         */
        String CHANGE_STATE = "editState";
        // Добавить в команду
        String ADD_TO_TEAM = "AddToTeam";
        // Взять ответственность
        String RESPONSIBLE_TAKE_CURRENT_TEAM = "responsibleTakeCurrentTeam";
        String RESPONSIBLE_TAKE = "responsibleTake";
        // Назначить в команду исполнителя
        String RESPONSIBLE_CURRENT_TEAM = "responsibleCurrentTeam";
        // Назначить в команду другого проекта исполнителя
        String RESPONSIBLE_OTHER_TEAM = "responsibleOtherTeam";
        // Назначить в команду своего проекта (ответственного)
        String RESPONSIBLE_OWN_TEAM = "responsibleOwnTeam";
        // Назначить в команду своего проекта исполнителя
        String RESPONSIBLE_OWN_TEAM_EMPLOYEE = "responsibleOwnTeamEmployee";
        // Назначить в команду исполнителя
        String RESPONSIBLE_CURRENT_TEAM_EMPLOYEE = "responsibleCurrentTeamEmployee";
        // Назначить в команду другого проекта исполнителя
        String RESPONSIBLE_OTHER_TEAM_EMPLOYEE = "responsibleOtherTeamEmployee";
        // Все маркеры назначения ответственного
        Set<String> RESPONSIBLE_MARKERS = //
                ImmutableSet.of(RESPONSIBLE_CURRENT_TEAM, //
                        RESPONSIBLE_CURRENT_TEAM_EMPLOYEE, //
                        RESPONSIBLE_OTHER_TEAM, //
                        RESPONSIBLE_OTHER_TEAM_EMPLOYEE, //
                        RESPONSIBLE_OWN_TEAM, //
                        RESPONSIBLE_OWN_TEAM_EMPLOYEE, //
                        RESPONSIBLE_TAKE, //
                        RESPONSIBLE_TAKE_CURRENT_TEAM);
        // Работа с массовыми заявками
        String MASS_PROBLEM_MANIPULATION = "massProblemManipulation";
        // Копировать заявку
        String COPY_OBJECT = "CopyObject";
        // Добавить заявку сотруднику / подразделению
        String ADD_TO_EMPLOYEE = "AddToEmployee";
        String ADD_TO_OU = "AddToOU";
        // Роль пользователя. Клиент
        String SC_CLIENT_ROLE = "ServiceCallClient";
        // Роль пользователя. Сотрудник подразделения клиента
        String SC_CLIENT_EMPLOYEE_OF_OU_ROLE = "ServiceCallEmployeeOfClientOU";
        // Изменить основную связь
        String CHANGE_MAIN_ASSOC = "ChangeMainAssociation";
        String COPY_COMMENT_TO_MASTER = "copyCommentToMaster";
        String COPY_COMMENT_TO_SLAVES = "copyCommentToSlaves";

        /**
         * Содержит набор функций преобразования изменения состояния для работы с
         * {@link ru.weldalix.metainfo.shared.elements.wf.TransitionLite} ,
         * {@link ru.weldalix.metainfo.shared.elements.wf.Transition}
         */
        interface ChangeStateFunctions
        {
            /**
             * Преобразование Order.Execution в {@link TransitionLite}
             */
            Function<String, TransitionLite> FROM_CODE_TO_TRANSITION_LITE_FORMATTER =
                    new Function<String, TransitionLite>()
                    {
                        @Override
                        public TransitionLite apply(String input)
                        {
                            // The delimiter is a regex metacharacter, so it is escaped before
                            // split; without the backslash "." would match every character and
                            // yield no parts.
                            String[] states = input.split("\\" + ServiceCall.CHANGE_STATE_CODE_DELIMITER);
                            // Exactly two parts are required: "Order.Execution" passes, while
                            // "Order" or "A.B.C" is rejected. A state code that itself contains
                            // the delimiter therefore cannot be parsed.
                            if (states.length != 2)
                            {
                                throw new IllegalArgumentException("States count != 2");
                            }
                            // Built without a title, unlike the Transition conversion below, so a
                            // parsed transition carries only the two state codes.
                            return new TransitionLiteImpl(states[0], states[1]);
                        }
                    };

            /**
             * Преобразование editStateOrder.Execution в {@link TransitionLite}
             */
            Function<String, TransitionLite> FROM_ATTR_CODE_TO_TRANSITION_LITE_FORMATTER =
                    new Function<String, TransitionLite>()
                    {
                        @Override
                        public TransitionLite apply(String input)
                        {
                            // Every occurrence of CHANGE_STATE is removed, not just the prefix:
                            // "editStateOrder.Execution" becomes "Order.Execution". A state code
                            // containing "editState" would be altered too.
                            return FROM_CODE_TO_TRANSITION_LITE_FORMATTER.apply(input.replace(
                                    SecConstants.ServiceCall.CHANGE_STATE, ""));
                        }
                    };

            /**
             * Преобразование Order -> Execution в editStateOrder.Execution
             */
            Function<TransitionLite, String> FROM_TRANSITION_LITE_TO_PERMISSION_CODE_FORMATTER =
                    new Function<TransitionLite, String>()
                    {
                        @Override
                        public String apply(TransitionLite input)
                        {
                            // Inverse of the attribute-code parser above: begin "Order", end
                            // "Execution" gives "editStateOrder.Execution".
                            return SecConstants.ServiceCall.CHANGE_STATE
                                    + FROM_TRANSITION_LITE_TO_CODE_FORMATTER.apply(input);
                        }
                    };

            /**
             * Преобразование Order -> Execution в Order.Execution
             */
            Function<TransitionLite, String> FROM_TRANSITION_LITE_TO_CODE_FORMATTER =
                    new Function<TransitionLite, String>()
                    {
                        @Override
                        public String apply(TransitionLite input)
                        {
                            // Produces the exact form the code parser expects, so both must keep
                            // using the same delimiter.
                            return input.getBeginState()
                                    + SecConstants.ServiceCall.CHANGE_STATE_CODE_DELIMITER + input.getEndState();
                        }
                    };

            /**
             * Преобразование {@link Transition} в {@link TransitionLite}
             */
            Function<Transition, TransitionLite> FROM_TRANSITION_TO_TRANSITION_LITE_FORMATTER =
                    new Function<Transition, TransitionLite>()
                    {
                        @Override
                        public TransitionLite apply(Transition input)
                        {
                            // Keeps the transition title, which the string parsers cannot recover.
                            return new TransitionLiteImpl(input.getBeginState(), input.getEndState(), input.getTitle());
                        }
                    };

            /**
             * Преобразование {@link Transition} в ее заголовок (название перехода и заголовки начальжи и конечлж
             * состояний)
             */
            static class FromTransitionToTitleFunction implements Function<Transition, String>
            {
                private final Workflow workflow;

                public FromTransitionToTitleFunction(Workflow workflow)
                {
                    this.workflow = workflow;
                }

                @Override
                public String apply(Transition input)
                {
                    // Both states must exist in the given workflow; if getState returns null for
                    // either code, this throws NullPointerException.
                    String result = workflow.getState(input.getBeginState()).getTitle()
                                    + SecConstants.ServiceCall.CHANGE_STATE_TITLE_DELIMITER
                                    + workflow.getState(input.getEndState()).getTitle();
                    // The transition's own title is appended only when present, e.g. "New - In
                    // progress (Start)" versus "New - In progress".
                    if (!ObjectUtils.isEmpty(input.getTitle()))
                    {
                        result += " (" + input.getTitle() + ")";
                    }
                    return result;
                }
            }
        }
    }

    /**
     * Тип события для бизнес-объекта
     */
    public interface AbstractBO
    {
        String ADD_OBJECT = "AddObject";
        String DELETE_OBJECT = "DeleteObject";
        String MOVE_OBJECT = "MoveObject";
        String REMOVE_OBJECT = "RemoveObject";
        String UNREMOVE_OBJECT = "UnRemoveObject";
        // Права доступа на атрибуты, для которых не нужно выдавать особых прав
        String ALWAYS_READABLE_ATTRIBUTES = "alwaysReadable";
        // Права доступа на атрибуты, для просмотра которых есть право узлом
        String VIEW_REST_ATTRIBUTES = "viewRestAttributes";
        // Права доступа на атрибуты, для редактирования которых есть право узлом
        String EDIT_REST_ATTRIBUTES = "editRestAttributes";

        /**
         * Действие «Просмотр карточки» на объекте
         */
        String VIEW_OBJECT_CARD = "ViewObjectCard";
        /**
         * Действие «Показывать в результатах глобального поиска»
         */
        String SHOW_IN_SEARCH_RESULTS = "ShowInSearchResults";
    }

    /** Список маркеров для AttributeGroup типа "Вкладка" */
    final class MarkerGroups
    {
        public static final String DEFAULT = "default";

        public static final String OTHER = "other";

        public static final String COMMENT = "comment";

        public static final String FILE = "file";

        public static final String VIEW_ATTRS = "viewAttrs";

        public static final String EDIT_ATTRS = "editAttrs";

        /** Маркер для списка событий разлокированных объектов */
        public static final String UNLICENSED = "unlicensed";

        /** Маркер для группы действий, позволяющих редактировать состояние объекта */
        public static final String EDIT_STATE = "editStateGrp";
    }

    /** Cписок маркеров для ActionGroup типа "Список" */
    final class FileList
    {
        public static final String ADD = "FileAdd";
        public static final String DEL = "FileDel";
        public static final String VIEW = "FileView";
    }

    final class EventList
    {
        public static final String VIEW = "EventView";
    }

    final class CommentList
    {
        public static final String ADD = "CommentAdd";
        public static final String DEL = "CommentDel";
        public static final String EDIT = "CommentEdit";
        public static final String VIEW = "CommentView";
        public static final String PRIVATE_ADD = "PrivateCommentAdd";
        public static final String PRIVATE_VIEW = "PrivateCommentView";
        public static final String CAN_EDIT_IN_STATE = "canEditInState";
        public static final String PRIVATE = "_private";
    }

    /** Редактирование объекта */
    String EDIT_OBJECT = "EditObject";

    /**
     * Имя атрибута, который технически нужен для отображения содержимого системных вкладок, которые не доступны пользователю, т.к. их содержимое
     * совпадает со значением по умолчанию
     */
    String CONTENT_VISIBLE = "___content_visible__";

    /**
     * события разблокировки возможности загрузки и удаления файлов в формах добавления/объекта в прикрепления файлов используются события на
     * просмотр файлов, т.к. по умолчанию для всех системных классов они стоят
     */
    List<String> FILE_LIST_ON_ADD_FORM_ALWAYS_TRUE = Arrays.asList(ru.weldalix.core.shared.SecConstants.FileList.VIEW,
            ru.weldalix.core.shared.SecConstants.FileList.DEL);

}
