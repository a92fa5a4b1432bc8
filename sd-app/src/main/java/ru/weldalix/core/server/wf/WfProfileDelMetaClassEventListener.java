/*
 * Blocks deletion of a metaclass while workflow profiles still name it as master or slave. Before
 * the delete, it loads the profile folder keyed by the metaclass fqn id and filters that folder's
 * profiles with the predicate. It converts the matches to their shared form to read their titles.
 * It then cancels the event and adds one message listing the sorted titles.
 */
package ru.weldalix.core.server.wf;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.util.ErrorDetails;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IHasTitle;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.BeforeMetaClassDeleteEvent;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.store.WfProfile;
import ru.weldalix.metainfo.server.spi.store.WfProfileFolder;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Слушатель для события удаления метакласса. Ищет профили, связанные с переданным метаклассом.
 *
 */
@Component("DelMetaClassEventListenerForWfProfile")
public class WfProfileDelMetaClassEventListener
									   implements ApplicationListener<BeforeMetaClassDeleteEvent>
{
	/**
	 * Matches a profile when the given fqn equals its master or its slave; a null profile never
	 * matches.
	 */
	private static class WfProfileMetaClassPredicate implements Predicate<WfProfile>
	{
		private final ClassFqn fqn;

		public WfProfileMetaClassPredicate(ClassFqn fqn)
		{
			this.fqn = fqn;
		}

		@Override
		public boolean apply(WfProfile input)
		{
			if (input == null)
				return false;
			return ObjectUtils.equals(input.getMaster(), fqn) || ObjectUtils.equals(input.getSlave(), fqn);
		}
	}

	@Inject
	MetainfoService metainfoService;
	@Inject
	MappingService mappingService;
	@Inject
	MessageFacade messages;


	/**
	 * Ищем в метахранилище для удаляемого класса выставлен профиль жизненного цикла
	 */
	@Override
	public void onApplicationEvent(BeforeMetaClassDeleteEvent event)
	{
		MetaClass mc = (MetaClass)event.getSource();

		WfProfileFolder folder = metainfoService.getWorkflowProfileFolder(mc.getFqn().getId());
		// Without a folder there are no profiles to check, so the event is left as is.
		if (folder == null)
			return;

		List<WfProfile> profiles = Lists.newArrayList(Collections2.filter(folder.getProfiles(),
				new WfProfileMetaClassPredicate(mc.getFqn())));
		// With no matches the event is not cancelled, so this listener does not block the
		// deletion.
		if (profiles.isEmpty())
			return;

		// Titles are read from the shared form produced here, through the title extractor.
		List<ru.weldalix.metainfo.shared.elements.wf.WfProfile> mappedProfiles = mappingService.transform(profiles, WfProfile.SERVER_TO_SHARED_OBJECT_CREATOR);
		List<String> profileTitles = Lists.newArrayList(Collections2.transform(mappedProfiles, IHasTitle.TITLE_EXTRACTOR));
		// Sorting orders the titles by String natural order, so Beta, Alpha is listed as Alpha,
		// Beta.
		Collections.sort(profileTitles);
		String profileTitlesAsString = StringUtilities.join(profileTitles);

		event.cancel();
		// Set only when matches exceed ErrorDetails.MAX_FOUND_OBJECTS; a count equal to the limit
		// leaves it false.
		event.setManyFoundReasons(mappedProfiles.size() > ErrorDetails.MAX_FOUND_OBJECTS);
		// A class fqn takes the lowercase class label, otherwise the type label; that label wraps
		// the metaclass title.
		String messageCode = mc.getFqn().isClass() ? "metainfo.clazzLower" : "metainfo.typeLower";
		String metaclassTitle = messages.getMessage(messageCode, mc.getTitle());
		String msg = messages.getMessage("hasReferencedWfProfiles", profileTitlesAsString, metaclassTitle);
		event.addMessage(msg);
	}
}
