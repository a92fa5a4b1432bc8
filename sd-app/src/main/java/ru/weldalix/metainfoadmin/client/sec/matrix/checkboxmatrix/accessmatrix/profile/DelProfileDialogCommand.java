/*
 * Asks the user to confirm deleting one security profile, then calls the server to remove it. The
 * dialog title, icon code and question come from the overrides below. Other views learn of the
 * removal only through the ProfileDeletedEvent fired once the server call succeeds.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.profile;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfoadmin.client.sec.AbstractDelDialogCommandViaEventBus;

public class DelProfileDialogCommand extends AbstractDelDialogCommandViaEventBus<Profile>
{
    @Override
    protected String getDialogTitle()
    {
        return messages.profile();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "delete";
    }

    @Override
    protected String question(CommandParam<Profile, Profile> preparedParam)
    {
        // The question includes the profile's title, so the user sees which profile is about to be
        // removed.
        return messages.confirmDeleteProfileQuestion(preparedParam.getValue().getTitle());
    }

    @Override
    protected void yesDelete(final CommandParam<Profile, Profile> param)
    {
        metainfoModificationService.delSecurityProfile(param.getValue(), new BasicCallback<Void>()
        {
            @Override
            protected void handleSuccess(Void value)
            {
                // Only the code is sent, because listeners just need it to find and drop their own
                // copy; on failure nothing is fired.
                eventBus.fireEvent(new ProfileDeletedEvent(param.getValue().getCode()));
            }
        });
    }
}
