/*
 * Saves list settings sent by the client and returns them re-read as a client object with the
 * current user's flags. Saving and reading run in two separate transactions, and the second starts
 * only after the first has returned. Saving normalizes the owner set, writes the settings when
 * asked, and always records the user's active, selectable and default flags.
 */
package ru.weldalix.objectlist.server.advlist;

import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.metastorage.impl.userinfo.AdvlistSettingsStorageService;
import ru.weldalix.core.server.metastorage.impl.userinfo.AdvlistSettingsStorageValueDao;
import ru.weldalix.core.server.metastorage.impl.userinfo.UserAdvlistSettings;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;
import ru.weldalix.objectlist.shared.advlist.SaveAdvlistSettingsAction;
import ru.weldalix.objectlist.shared.advlist.SaveAdvlistSettingsResponse;

@Component
public class SaveAdvlistSettingsActionHandler
	extends AbstractActionHandler<SaveAdvlistSettingsAction, SaveAdvlistSettingsResponse>
{
	@Inject
	private AdvlistSettingsStorageService storageService;

	@Inject
	private MappingService mappingService;

	@Inject
	private SpringContext springContext;

	@Inject
	private AdvlistSettingsStorageValueDao advlistSettingsDAO;

	public SaveAdvlistSettingsActionHandler()
	{
		super(SaveAdvlistSettingsAction.class);
	}

	@Override
	public SaveAdvlistSettingsResponse execute(final SaveAdvlistSettingsAction action, ExecutionContext context)
			throws DispatchException
	{
		// The first transaction yields the stored id, or the incoming key when the save is
		// skipped.
		Long id = TransactionRunner.call(new Callable<Long>()
        {
            @Override
            public Long call() throws Exception
            {
                return saveSettings(action);
            }
        });

		// Copied to a final local so the anonymous Callable can capture it.
		final long finalId = id.longValue();
		AdvlistSettingsClient settingsClient = TransactionRunner.call(new Callable<AdvlistSettingsClient>()
        {
            @Override
            public AdvlistSettingsClient call() throws Exception
            {
                return getSavedVersionOfSettings(finalId, action.getContentUuid(), action.getCardFqn());
            }
        });
		return new SaveAdvlistSettingsResponse(settingsClient);
	}

	/**
	 * Re-reads the settings by id and overlays the user's default and selectable flags. The active
	 * flag is not copied, and with no user row only default is set to false.
	 */
	private AdvlistSettingsClient getSavedVersionOfSettings(long id, String contentUuid, ClassFqn cardFqn)
	{
		AdvlistSettings settings = storageService.get(id);
		AdvlistSettingsClient settingsClient = mappingService.transform(settings, new AdvlistSettingsClient());
		UserAdvlistSettings userAdvlistSettings = advlistSettingsDAO.getUserAdvlistSettings(springContext.getCurrentUserUuid(), settings.getId(), contentUuid, cardFqn);
		if(userAdvlistSettings == null)
		{
			settingsClient.setDefaultSettings(false);
		}
		else
		{
			settingsClient.setDefaultSettings(userAdvlistSettings.isDefault());
			settingsClient.setSelectable(userAdvlistSettings.isSelectable());
		}
		return settingsClient;
	}

	private Long saveSettings(SaveAdvlistSettingsAction action)
	{
		AdvlistSettings settings = action.getSettings();
		// New settings are passed on with key 0 instead of any id the client sent.
		long key = settings.getId();
		if(action.isNewSettings())
		{
			key = 0;
		}
		HashSet<String> ownerUuids = settings.getOwnerUuids();
		// A null owner or the "everybody" marker collapses the owner set to just "everybody", so
		// {null, "u1"} becomes {"everybody"}; the settings object keeps its own set unchanged.
		if(ownerUuids.contains(null) || ownerUuids.contains("everybody"))
		{
			ownerUuids = Sets.newHashSet("everybody");
		}

		// When no save is needed the key is used as is, so new settings that are not saved give id
		// 0 for the flag update below.
		long id = action.isNecessaryToSave() ? storageService.save(settings, ownerUuids, key, action.getFqn()) : key;
		// Flags are recorded for the current user even when nothing was saved.
		storageService.setActiveForCurrentUser(id, action.getContentUuid(), action.isActive(), settings.isSelectable(), action.isDefault(), action.getCardFqn());

		return id;
	}
}
