package ru.weldalix.metainfo.shared.elements.wf;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.weldalix.common.shared.Snapshotable;
import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.HasDeclaredMetaClass;
import ru.weldalix.metainfo.shared.elements.HasDescription;
import ru.weldalix.metainfo.shared.elements.HasEnabled;
import ru.weldalix.metainfo.shared.elements.HasHardcoded;

/**
 * Состояние жизненного цикла (статус) объектов метакласса.
 */
public interface State extends StateLite, HasDescription, HasEnabled, HasHardcoded, HasDeclaredMetaClass,
        Snapshotable
{
    /**
     * Кто может быть ответственным в состоянии
     */
    enum ResponsibleType implements IsSerializable
    {
        /** Сотрудник и команда */
        EMPLOYEE_AND_TEAM,
        /** Только сотрудник */
        EMPLOYEE,
        /** Только команда */
        TEAM;

        /**
         * @return можно ли назначить ответственным сотрудника
         */
        public boolean isEmployeeAllowed()
        {
            // True for EMPLOYEE_AND_TEAM and EMPLOYEE.
            return this != TEAM;
        }

        /**
         * @return можно ли назначить ответственной команду без сотрудника
         */
        public boolean isTeamAllowed()
        {
            // True for EMPLOYEE_AND_TEAM and TEAM, so a team without an employee is refused only
            // by EMPLOYEE.
            return this != EMPLOYEE;
        }

        /**
         * @param team команда (может быть null)
         * @param employee сотрудник (может быть null)
         * @return допускает ли тип ответственного такую пару команды и сотрудника
         */
        public boolean isAllowed(Object team, Object employee)
        {
            // The team argument is not inspected; only whether the employee is null decides. TEAM
            // with an employee gives false, EMPLOYEE without one gives false, and
            // EMPLOYEE_AND_TEAM accepts both cases.
            return null == employee ? isTeamAllowed() : isEmployeeAllowed();
        }
    }

    /**
     * @param isPreActions true - действия при входе в состояние, false - при выходе
     * @return действия состояния, включая унаследованные
     */
    Set<Action> getActions(boolean isPreActions);

    /**
     * @param isPreActions true - действия при входе в состояние, false - при выходе
     * @return порядок выполнения действий (коды действий)
     */
    List<String> getActionsOrder(boolean isPreActions);

    @Override
    Color getColor();

    /**
     * @param isPreConditions true - условия при входе в состояние, false - при выходе
     * @return условия состояния, включая унаследованные
     */
    Set<Condition> getConditions(boolean isPreConditions);

    /**
     * @param isPreActions true - действия при входе в состояние, false - при выходе
     * @return действия, объявленные в метаклассе состояния
     */
    Set<Action> getDeclaredActions(boolean isPreActions);

    /**
     * @param isPreConditions true - условия при входе в состояние, false - при выходе
     * @return условия, объявленные в метаклассе состояния
     */
    Set<Condition> getDeclaredConditions(boolean isPreConditions);

    /**
     * @return метакласс, жизненному циклу которого принадлежит состояние
     */
    ClassFqn getMetaClass();

    /**
     * @return логика определения ответственного в состоянии
     */
    StateResponsible getResponsible();

    /**
     * @return кто может быть ответственным в состоянии
     */
    ResponsibleType getResponsibleType();

    /**
     * @param isPreActions true - действия при входе в состояние, false - при выходе
     * @return действия в порядке выполнения
     */
    List<Action> getSortedActions(boolean isPreActions);

    /**
     * @param settingCode код настройки (код атрибута)
     * @return настройка атрибута в состоянии или null
     */
    StateSetting getStateSetting(String settingCode);

    /**
     * @return настройки атрибутов в состоянии
     */
    List<StateSetting> getStateSettings();

    /**
     * @param attrCodes коды атрибутов
     * @return настройки указанных атрибутов по их кодам
     */
    Map<String, StateSetting> getStateSettings(Collection<String> attrCodes);

    /**
     * @return true, если состояние объявлено в родительском жизненном цикле
     */
    boolean isInherits();
}
