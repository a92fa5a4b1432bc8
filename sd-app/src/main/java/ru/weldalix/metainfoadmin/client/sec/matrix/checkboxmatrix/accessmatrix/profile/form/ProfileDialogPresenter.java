/*
 * Base OK/Cancel dialog presenter for editing an access-matrix profile of a security domain. On
 * bind it sets validation so the title is not empty and the role selection is not empty. It then
 * fills the profile list with a sorted copy of the domain's access-matrix profiles and asks the
 * server for security groups, which fill the groups selector once the reply arrives. Finally it
 * shows the display and lets the unlicensed label toggle its checkbox. The roles offered come from
 * listDomainRoles, which reads that checkbox, so updateRolesSelect must run again whenever its
 * value changes.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.profile.form;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.NotEmptyCollectionValidator;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.metainfoadmin.client.sec.DialogPresenter;
import ru.weldalix.metainfoadmin.client.sec.SecMessages;

public abstract class ProfileDialogPresenter<F extends ObjectForm> extends OkCancelPresenter<ProfileDialogDisplay>
		implements DialogPresenter<Profile, F>
{
	@Inject
	AdminMetainfoServiceAsync metainfoService;
	@Inject
	MetainfoModificationServiceAsync metainfoModificationService;
	@Inject
	SecMessages messages;
	@Inject
	protected CommonMessages cmessages;
	@Inject
	Processor validation;
	@Inject
	NotEmptyCollectionValidator<Collection<Role>> notEmptyCollectionValidator;
	@Inject
	private NotEmptyValidator notEmptyValidator;
	@Inject
	MetainfoUtils metainfoUtils;

	/**
	 * May be null at construction; listDomainRoles then yields an empty list, but onBind asserts
	 * it is set.
	 */
	@CheckForNull
	protected SecDomain domain;
	
	/**
	 * Конструктор
	 * 
	 * @param domain
	 *            домен для которого редактируем
	 * @param display
	 *            - визуалайзер
	 * @param eventBus
	 *            - портал событий
	 */
	protected ProfileDialogPresenter(@Nullable SecDomain domain, ProfileDialogDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
		this.domain = domain;
	}
	
	@Override
	public void refreshDisplay()
	{
	}
	
	/**
	 * Called from the asynchronous groups callback in onBind, so it can run after the dialog is
	 * already shown.
	 */
	protected void initGroups(List<Group> groups)
	{
		getDisplay().getGroups().setAcceptableValues(groups);
	}
	
	/**
	 * Builds the role choices: it picks the unlicensed or regular role set of the domain, drops
	 * unusable script roles and returns a list sorted by title with "##global" roles first.
	 */
	protected List<Role> listDomainRoles()
	{
		if(null == domain)
		{
			return Collections.<Role> emptyList();
		}
		// A null checkbox value counts as false, so the regular role set is used.
		boolean unlicensed = Boolean.TRUE.equals(getDisplay().getForUnlicensed().getValue());
		// Copying into a hash set drops duplicate roles and loses any order, which is why the list
		// is sorted below.
		Set<Role> domainRoles = Sets.newHashSet(unlicensed ? domain.getRolesForUnlicensedUsers() : domain.getRoles());
		// Non-script roles are always kept, while a SCRIPT role stays only if it has scripted
		// access or a scripted list filter; a SCRIPT role with neither is dropped.
		domainRoles = Sets.filter(domainRoles, new Predicate<Role>()
		{
			@Override
			public boolean apply(Role input)
			{
				return input.getType() != Role.Type.SCRIPT || input.hasScriptedAccess()
						|| input.hasScriptedListFilter();
			}
		});
		List<Role> result = Lists.newArrayList(domainRoles);
		// Nulls sort last, and "##global" roles come before the others, each part ordered by
		// title; e.g. global "Zeta" precedes domain role "Alpha".
		Collections.sort(result, new Comparator<Role>()
		{
			@Override
			public int compare(Role o1, Role o2)
			{
				if(o1 == o2)
					return 0;
				if(null == o1)
					return 1;
				if(null == o2)
					return -1;
				boolean o1global = "##global".equals(o1.getDomainCode());
				boolean o2global = "##global".equals(o2.getDomainCode());
				if(o1global && o2global)
					return StringUtilities.compareTo(o1.getTitle(), o2.getTitle());
				if(o1global)
					return -1;
				if(o2global)
					return 1;
				return StringUtilities.compareTo(o1.getTitle(), o2.getTitle());
			}
		});
		return result;
	}
	
	@Override
	protected void onBind()
	{
		validation.validate(getDisplay().getTitleProperty(), notEmptyValidator);
		validation.validate(getDisplay().getRoles(), notEmptyCollectionValidator);
		super.onBind();
		// From here on domain must be non-null; a dialog built with a null domain fails at this
		// point.
		CommonUtils.assertNotNull(domain, "Domain");
		// Sorting a new list leaves the order of the access matrix's own profile collection
		// untouched.
		List<Profile> profiles = Lists.newArrayList(domain.getAccessMatrix().getProfiles());
		metainfoUtils.sort(profiles);
		getDisplay().getProfile().addItems(profiles);
		metainfoService.getSecurityGroups(new BasicCallback<List<Group>>(getDisplay())
		{
			@Override
			protected void handleSuccess(List<Group> value)
			{
				initGroups(value);
			}
		});
		getDisplay().display();
		getDisplay().addForUnlicensedLabelOnClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				// Null counts as unchecked, so the first click sets true; passing true fires
				// value-change events so listeners react as to a direct click.
				getDisplay().getForUnlicensed().setValue(!Boolean.TRUE.equals(getDisplay().getForUnlicensed().getValue()), true);
			}
		});
	}
	
	/**
	 * Recomputes the choices from the current checkbox state and replaces the acceptable values of
	 * the roles field.
	 */
	protected void updateRolesSelect()
	{
		getDisplay().getRoles().setAcceptableValues(listDomainRoles());
	};
}
