/*
 * Exposes LDAP directory operations to scripts under the code "ldap". open only stores the URL and
 * credentials in a Connection. Each Connection operation then opens its own JNDI context with
 * simple authentication, performs one create, delete, edit, rename or search, and closes the
 * context in a finally block. Java maps are turned into JNDI attributes on the way in, and search
 * results are flattened back into maps of attribute ID to value. No context is shared between
 * calls, so connection or authentication failures surface as NamingException from the first
 * operation, not from open.
 */
package ru.weldalix.core.server.script.api;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class LdapApi implements ILdapApi
{
	/**
	 * Подключение к LDAP-серверу; контекст создаётся заново для каждой операции
	 *
	 */
	public static class Connection implements IConnection
	{
		/**
		 * Protected so that instances come from LdapApi.open; the constructor only keeps the three
		 * values and does not contact the server.
		 */
		protected Connection(final String url, final String user, final String passwd)
		{
			super();
			this.url = url;
			this.user = user;
			this.passwd = passwd;
		}

		@Override
		public void create(final String dn, final Collection<String> cls, final Map<String, Object> attributes)
				throws NamingException
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug("Creating " + dn + " " + attributes);
			}

			// The object classes become one multi-valued objectClass attribute. Because the
			// attribute set ignores case, putting it replaces any objectClass key that came from
			// the map.
			final Attribute objectClass = new BasicAttribute("objectClass");
			for (final String cl : cls)
			{
				objectClass.add(cl);
			}

			final BasicAttributes values = toAttributes(attributes);
			values.put(objectClass);

			final DirContext ctx = createContext();
			try
			{
				ctx.bind(dn, ctx, values);
			}
			finally
			{
				ctx.close();
			}
		}

		@Override
		public void delete(final String dn) throws NamingException
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug("Deleting " + dn);
			}
			final DirContext ctx = createContext();
			try
			{
				ctx.destroySubcontext(dn);
			}
			finally
			{
				ctx.close();
			}
		}

		@Override
		public void edit(final String dn, final Map<String, Object> attributes) throws NamingException
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug("Editing " + dn + " " + attributes);
			}

			final List<ModificationItem> modification = Lists.newArrayList();
			for (final Map.Entry<String, Object> attr : attributes.entrySet())
			{
				// A null value removes the whole attribute from the entry, and any other value
				// replaces all existing values with the ones built by getAttribute. An empty map
				// sends an empty modification array.
				if (null == attr.getValue())
				{
					modification.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE,
							new BasicAttribute(attr.getKey())));
				}
				else
				{
					modification.add(
							new ModificationItem(DirContext.REPLACE_ATTRIBUTE, getAttribute(attr.getKey(),
									attr.getValue())));
				}
			}

			final DirContext ctx = createContext();
			try
			{
				ctx.modifyAttributes(dn, modification.toArray(new ModificationItem[modification.size()]));
			}
			finally
			{
				ctx.close();
			}
		}

		@Override
		public void rename(String oldDn, String newDn) throws NamingException
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug("Rename \'" + oldDn + "\' to \'" + newDn + "\'");
			}

			final DirContext ctx = createContext();
			try
			{
				ctx.rename(oldDn, newDn);
			}
			finally
			{
				ctx.close();
			}
		}

		@Override
		public Collection<Map<String, Object>> search(final String baseDn, final Map<String, Object> search)
				throws NamingException
		{
			return search(baseDn, search, null);
		}

		@Override
		public Collection<Map<String, Object>> search(final String baseDn, final Map<String, Object> search,
				@Nullable final Iterable<String> attributesToReturn) throws NamingException
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug("Searching " + baseDn + " " + search);
			}

			final DirContext ctx = createContext();
			try
			{
				// A null list stays null, so the server returns every attribute; an empty list
				// becomes an empty array, which asks for no attributes.
				String[] attrsToReturn = toArray(attributesToReturn);
				
				// This attribute-matching search looks only in the named context, unlike the
				// filter-based search, which uses subtree scope. toDto must read the whole
				// enumeration here, before the finally block closes the context it reads from.
				final Collection<Map<String, Object>> result = 
						toDto(ctx.search(baseDn, toAttributes(search), attrsToReturn));

				if (LOG.isDebugEnabled())
				{
					LOG.debug("Search result: " + result);
				}

				return result;
			}
			finally
			{
				ctx.close();
			}
		}

		@Override
		public Collection<Map<String, Object>> search(final String baseDn, final String search)
				throws NamingException
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug("Searching " + baseDn + " " + search);
			}

			final DirContext ctx = createContext();
			try
			{
				final Collection<Map<String, Object>> result =
						toDto(ctx.search(baseDn, search, SEARCH_CONTROLS));

				if (LOG.isDebugEnabled())
				{
					LOG.debug("Search result: " + result);
				}

				return result;
			}
			finally
			{
				ctx.close();
			}
		}

		/**
		 * Builds a fresh context on every call from the stored URL and credentials, using the JDK
		 * LDAP provider with a read timeout of 60000 milliseconds, i.e. one minute.
		 */
		private DirContext createContext() throws NamingException
		{
			final Hashtable<String, String> env = new Hashtable<String, String>();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
			env.put("com.sun.jndi.ldap.read.timeout", "60000");
			env.put(Context.PROVIDER_URL, url);
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			env.put(Context.SECURITY_PRINCIPAL, user);
			env.put(Context.SECURITY_CREDENTIALS, passwd);

			return new InitialDirContext(env);
		}

		@SuppressWarnings("unchecked")
		private Attribute getAttribute(final String name, final Object value)
		{
			BasicAttribute attribute = new BasicAttribute(name);
			if (null == value)
			{
				return attribute;
			}

			// An Iterable contributes each element as a separate value, so an empty one yields an
			// attribute with no values; any other object becomes a single value.
			if (value instanceof Iterable<?>)
			{
				for (Object v : (Iterable<Object>) value)
				{
					attribute.add(v);
				}
			}
			else
			{
				attribute.add(value);
			}

			return attribute;
		}

		private String[] toArray(@Nullable final Iterable<String> attributesToReturn)
		{
			return null == attributesToReturn ? null : Lists.newArrayList(attributesToReturn).toArray(new String[0]);
		}

		private BasicAttributes toAttributes(final Map<String, Object> attributes)
		{
			// The true flag makes attribute IDs case-insensitive, so keys such as cn and CN
			// collapse into one attribute and the one iterated last wins.
			final BasicAttributes values = new BasicAttributes(true);
			for (final Map.Entry<String, Object> e : attributes.entrySet())
			{
				values.put(getAttribute(e.getKey(), e.getValue()));
			}
			return values;
		}

		private Collection<Map<String, Object>> toDto(final NamingEnumeration<SearchResult> value)
				throws NamingException
		{
			final List<Map<String, Object>> result = Lists.newArrayList();
			while (value.hasMore())
			{
				final SearchResult item = value.next();
				final NamingEnumeration<? extends Attribute> attributes = item.getAttributes().getAll();
				final Map<String, Object> converted = Maps.newHashMap();
				while (attributes.hasMore())
				{
					final Attribute attribute = attributes.next();
					// Only the first value of each attribute is kept, so multi-valued attributes
					// lose their other values, and the entry's name is not put into the map.
					converted.put(attribute.getID(), attribute.get());
				}
				result.add(converted);
			}
			return result;
		}

		private final String url;
		private final String user;
		private final String passwd;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String code()
	{
		return "ldap";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IConnection open(final String url, final String user, final String passwd) throws NamingException
	{
		return new Connection(url, user, passwd);
	}

	/**
	 * Subtree scope with zero count and time limits, meaning no limits, and null returning
	 * attributes, meaning every attribute comes back.
	 */
	private static final SearchControls SEARCH_CONTROLS = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0,
			null, false, false);
	private static final Logger LOG = LoggerFactory.getLogger(LdapApi.class);

}
