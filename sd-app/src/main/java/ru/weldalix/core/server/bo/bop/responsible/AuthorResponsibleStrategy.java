/*
 * Responsible-selection strategy that takes the author of an AbstractBO as the new responsible
 * employee. The author is paired with the team that responsibleUtils returns for that employee. A
 * missing author is reported through responsibleUtils.throwResponsibleStrategyException before the
 * performer check, and getTitle returns a localized label for the strategy.
 */
package ru.weldalix.core.server.bo.bop.responsible;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.bo.AbstractBO;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Стратегия выбора ответственного. Автор BO.
 * 
 */
@Component(AuthorResponsibleStrategy.ID)
public class AuthorResponsibleStrategy
        extends ResponsibleStrategyImpl<AbstractBO>
{
    public static final String ID = "authorResponsibleStrategy";

    public AuthorResponsibleStrategy()
    {
        // The same ID is the Spring bean name given in the @Component annotation.
        super(ID);
    }

    @Override
    public Pair<Team, Employee> getNewResponsible(IHasObjectBOContext<AbstractBO> context, State state)
    {
        AbstractBO bo = context.getObject();
        Employee author = bo.getAuthor();
        // A null author is reported with the superUserError message key instead of being passed to
        // checkPerformer.
        if (null == author)
            responsibleUtils.throwResponsibleStrategyException(
                    "responsibleStrategy.authorResponsibleStrategy.superUserError");
        // Validates the author against the object's own metaclass before it is returned as
        // responsible.
        checkPerformer(author, bo.getMetaClass());
        Team team = responsibleUtils.getEmployeeTeam(author);
        return Pair.create(team, author);
    }

    @Override
    public String getTitle()
    {
        return messages.getMessage("responsibleStrategy.authorResponsibleStrategy2");
    }
}
