package ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.metainfo.shared.ui.MassProblems;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/**
 * Presenter использующийся для представления контента массовых проблем
 */
public interface MassProblemsPrsContentPresenter<T extends MassProblemsPrs>
        extends ContentPresenter<MassProblems, UIContext>
{

}
