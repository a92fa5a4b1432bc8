/*
 * Assisted-inject factory. Its create call supplies the employee object, the form context and the
 * content for a new change-password presenter.
 */
package ru.weldalix.dynaform.client.toolbar.single.changepass;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.metainfo.shared.ui.Content;

public interface ChangePasswordFormFactory
{

    ChangePasswordFormPresenter create(DtObject employee, DynaContext context,
            Content content);

}
