/*
 * Supplies one shared Guava predicate that picks, from a set of presenters, the action tool
 * presenter of the report Parameters button, matched by its action code.
 */
package ru.weldalix.reports.shared;

import com.google.common.base.Predicate;

import ru.weldalix.core.client.content.toolbar.ActionToolPresenter;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.metainfo.shared.ui.ActionTool;

public class ReportsPredicateUtils
{
    public static final ParametersPresenterPredicate PARAMETERS_PRESENTER_PREDICATE
            = new ParametersPresenterPredicate();

    /**
     * Отбирает презентер кнопки "Параметры" отчёта.
     */
    private static class ParametersPresenterPredicate implements Predicate<Presenter>
    {
        @Override
        public boolean apply(Presenter presenter)
        {
            if (presenter instanceof ActionToolPresenter)
            {
                ActionToolPresenter actionToolPresenter = (ActionToolPresenter)presenter;
                // The presenter's content is read as an ActionTool. It matches when its action
                // equals the Parameters button code, and any other presenter type returns false.
                ActionTool tool = (ActionTool)actionToolPresenter.getContent();
                return Constants.Buttons.PARAMETERS.equals(tool.getAction());
            }
            return false;
        }
    }
}
