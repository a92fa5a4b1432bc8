package ru.weldalix.core.server.bo.bop.responsible;

import java.util.List;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Стратегия выбора нового ответственного при выполнении перехода или операции
 * 
 *
 */
public interface ResponsibleStrategy<T>
{
    /**
     * Возвращает для метода перехода новую пару ответственных (бригада, сотрудник)
     * 
     * @param operationContext контекст
     * @param newState новое состояние
     * 
     * @return новая пара ответственных
     */
    public Pair<Team, Employee> getNewResponsible(IHasObjectBOContext<T> operationContext, State newState);
    
    /**
     * Возвращает информацию для представления стратегии 
     * в селекте выбора ответственных 
     * 
     * @param boToApply класс
     * @return опции для селекта
     */
    public List<DtObject> getSelectOptions(ClassFqn boToApply);

    /**
     * Возвращает тайтл стратегии
     * 
     * @return тайтл
     */
    public String getTitle();
    
    /**
     * Возвращает порядок сортировки в списке ответственных
     * 
     * @return порядок сортировки
     */
    public int getSortOrder();
    
    /**
     * Позволяет указать не нужно ли отображать данную опцию селекта для 
     * определенного бо
     * 
     * @param metaClassFqn класс для которого возможно отображать
     * @return отображать ли опцию
     */
    boolean isAssignable(ClassFqn metaClassFqn);
}
