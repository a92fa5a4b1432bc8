/*
 * Builds URL strings, HTML links and HTML forms that point to the REST services under the
 * configured base URL; it never sends a request itself. Each public overload reduces to one of a
 * few private builders. create and edit put the action, the target and the encoded attribute map
 * in the path, then add an optional access key and script query. The redirect variants instead
 * fill a parameter map through createParametersMap and render it through getRedirectString.
 * Overloads that take a username first turn it into an access key through authApi, and encode
 * relies on RestHelper to turn attribute maps into one path segment.
 */
package ru.weldalix.core.server.rest;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.gson.JsonObject;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.safehtml.shared.UriUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.Base64;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.ConfigurationProperties;
import ru.weldalix.core.server.script.ApiUtils;
import ru.weldalix.core.server.script.api.IAuthenticationApi;
import ru.weldalix.core.server.script.api.IWebApi;
import ru.weldalix.core.server.script.api.accesskeys.IAccessKeyWrapper;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Реализация api для интеграции
 */
@Component
public class RestApi implements IRestApi
{

	/**
	 * Source of the base URL that begins every generated address. It is read again on each call,
	 * so a changed value shows up in the next URL built.
	 */
	@Inject
	ConfigurationProperties configurationProperties;

	/**
	 * Turns a username into an access key for the overloads that accept a username.
	 */
	@Inject
	IAuthenticationApi authApi;

	/**
	 * Renders an access key as the query parameter placed after "?" in the direct URLs.
	 */
	@Inject
	IWebApi webApi;

	/**
	 * Supplies the message texts used as link titles by createA, deleteA and editA.
	 */
	@Inject
	MessageFacade messages;

	/**
	 * Converts attribute values into JSON for encode.
	 */
	@Inject
	RestHelper helper;

	/**
	 * Resolves the metaclass of an object so that editForm can read attribute titles from it.
	 */
	@Inject
	MetainfoService metainfoService;

	/**
	 * Extracts the UUID from the untyped object passed to getFile.
	 */
	@Inject
	private ApiUtils apiUtils;

	/**
	 * Fluent builder for an HTML form that posts to a given URL, with one text input per requested
	 * attribute code. The caption and the submit label default to the literal words "caption" and
	 * "submit" until they are changed. Each row's title is read from the metaclass, so every code
	 * passed to ask should be an attribute of it.
	 */
	public static class FormBuilder implements IFormBuilder
	{
		private final String url;
		private final MetaClass metaClass;
		private String caption = "caption";
		private String submit = "submit";
		/**
		 * Codes keep the order in which they were asked for, and a code asked for twice yields two
		 * rows.
		 */
		private final List<String> attributesToEdit = Lists.newArrayList();

		public FormBuilder(MetaClass metaClass, String url)
		{
			this.metaClass = metaClass;
			this.url = url;
		}

		@Override
		public IFormBuilder ask(List<String> attributes)
		{
			this.attributesToEdit.addAll(attributes);
			return this;
		}

		@Override
		public IFormBuilder ask(String attribute)
		{
			this.attributesToEdit.add(attribute);
			return this;
		}

		@Override
		public String build()
		{
			StringBuilder sb = new StringBuilder();
			// The action URL, the caption and submit texts, and the attribute titles and codes
			// are escaped.
			sb.append("<form action=\"").append(UriUtils.encode(url)).append("\" method=\"POST\">");
			sb.append("<h1>").append(SafeHtmlUtils.fromString(caption).asString()).append("</h1>");
			sb.append("<table>");
			// Each row shows the attribute title beside an input named after the attribute code,
			// so the posted field names match the codes.
			for (String attributeCode : attributesToEdit)
			{
				Attribute attribute = metaClass.getAttribute(attributeCode);
				sb.append("<tr><td>").append(SafeHtmlUtils.fromString(attribute.getTitle()).asString()).append("</td><td><input type=\"string\" name=\"").append(SafeHtmlUtils.fromString(attributeCode).asString()).append("\">").append("</tr>");
			}
			sb.append("</table>");
			sb.append("<input type=\"submit\" value=\"").append(SafeHtmlUtils.fromString(submit).asString()).append("\">");
			sb.append("</form>");
			return sb.toString();
		}

		@Override
		public IFormBuilder caption(String caption)
		{
			this.caption = caption;
			return this;
		}

		@Override
		public IFormBuilder submit(String caption)
		{
			this.submit = caption;
			return this;
		}

	}

	/**
	 * Builds a single HTML anchor. The href is fixed at construction, while the title can be
	 * replaced before build.
	 */
	public static class LinkBuilder implements ILinkBuilder
	{
		private final String href;
		private String title;

		public LinkBuilder(String href, String title)
		{
			this.href = href;
			this.title = title;
		}

		@Override
		public String build()
		{
			StringBuilder sb = new StringBuilder("<a href=\"");
			sb.append(UriUtils.encode(href));
			sb.append("\" >");
			sb.append(SafeHtmlUtils.fromString(title).asString());
			sb.append("</a>");
			return sb.toString();
		}

		@Override
		public ILinkBuilder title(String title)
		{
			// Null is rejected here with a NullPointerException; the constructor performs no such
			// check.
			Preconditions.checkNotNull(title, "title can't be null");
			this.title = title;
			return this;
		}

	}

	@Override
	public String code()
	{
		return "rest";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String create(String fqn, Map<String, Object> attributes)
	{
		// No function and no parameters are passed, so the query can only carry the access key.
		// Without a key the URL ends at the encoded attributes, as in
		// base/services/rest/create/fqn/40x followed by the encoded data.
		return create("create", fqn, attributes, null, null, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String create(String fqn, Map<String, Object> attributes, IAccessKeyWrapper accessKey)
	{
		return create("create", fqn, attributes, accessKey, null, null);
	}

	/**
	 * {@inheritDoc}
	 */	 
	@Override
	public String create(String fqn, Map<String, Object> attributes, String username)
	{
		// The key is looked up before the URL is built, so the result equals calling the
		// access-key overload with that key.
		return create(fqn, attributes, authApi.getAccessKey(username));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ILinkBuilder createA(String fqn, Map<String, Object> attributes, String username)
	{
		// The link's href is the create URL carrying the user's access key, and its text is the
		// message "RestApi.createLink".
		return new LinkBuilder(create(fqn, attributes, authApi.getAccessKey(username)),messages.getMessage("RestApi.createLink"));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String createM2M(String fqn, Map<String, Object> attributes)
	{
		// Same as create, but with the path action "create-m2m" in place of "create".
		return create("create-m2m", fqn, attributes, null, null, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String createM2M(String fqn, Map<String, Object> attributes, IAccessKeyWrapper accessKey)
	{
		return create("create-m2m", fqn, attributes, accessKey, null, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String createWithRedirect(String fqn, Map<String, Object> attributes)
	{
		// Uses redirect type "inner" and mode "self", with no object parameters, message code,
		// function or script parameters. The blank message code becomes the string "null" in
		// createParametersMap.
		return createWithRedirect("inner", fqn, attributes, "self", null, null, null, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String createWithRedirect(String fqn, Map<String, Object> attributes, IAccessKeyWrapper accessKey)
	{
		return createWithRedirect("inner", fqn, attributes, "self", null, null, null, null, accessKey);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String createWithRedirect(String type, String fqn, Map<String, Object> attributes, String mode,
			String objparams, String messageCode, String func, String params)
	{
		return createWithRedirect(type, fqn, attributes, mode, objparams, messageCode, func, params, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String createWithRedirect(String type, String fqn, Map<String, Object> attributes, String mode,
			String objparams, String messageCode, String func, String params, IAccessKeyWrapper accessKey)
	{
		// Unlike create, the options go into a parameter map rendered as name=value pairs. The
		// access key enters that map as its UUID under "accessKey" rather than through webApi.
		Map<String, String> parameters = createParametersMap(type, mode, objparams, messageCode, func, params, accessKey);
		return getRedirectString("create", fqn, attributes, parameters);
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public String delete(IUUIDIdentifiable obj)
	{
		// Delete URLs carry no attribute segment, only the UUID: base/services/rest/delete/uuid.
		return getRestServiciesURL() + "/delete/" + obj.getUUID();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String delete(IUUIDIdentifiable obj, IAccessKeyWrapper accessKey)
	{
		// The key is appended after "?" in the form webApi renders.
		return getRestServiciesURL() + "/delete/" + obj.getUUID() + "?" + webApi.toParameter(accessKey);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String delete(IUUIDIdentifiable obj, String username)
	{
		return delete(obj, authApi.getAccessKey(username));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ILinkBuilder deleteA(IUUIDIdentifiable obj, String username)
	{
		return new LinkBuilder(delete(obj, authApi.getAccessKey(username)), messages.getMessage("RestApi.deleteLink"));

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String deleteWithRedirect(String type, IUUIDIdentifiable obj, String mode, String objparams, String messageCode, String func, String params)
	{
		return deleteWithRedirect(type, obj, mode, objparams, messageCode, func, params, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String deleteWithRedirect(String type, IUUIDIdentifiable obj, String mode, String objparams, String messageCode, String func,
			String params, IAccessKeyWrapper accessKey)
	{
		Map<String, String> parameters = createParametersMap(type, mode, objparams, messageCode, func, params, accessKey);
		// Null attributes make getRedirectString leave out the attribute segment, and the object's
		// UUID takes the place of the fqn in the path.
		return getRedirectString("delete", obj.getUUID(), null, parameters);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String edit(IUUIDIdentifiable obj, Map<String, Object> attributes)
	{
		// The object is addressed by its UUID, as in base/services/rest/edit/uuid/40x followed by
		// the encoded data. A query is added only when a key is given.
		return edit("edit", obj.getUUID(), attributes, null, null, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String edit(IUUIDIdentifiable obj, Map<String, Object> attributes, IAccessKeyWrapper accessKey)
	{
		return edit("edit", obj.getUUID(), attributes, accessKey, null, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String edit(IUUIDIdentifiable obj, Map<String, Object> attributes, String username)
	{
		return edit(obj, attributes, authApi.getAccessKey(username));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ILinkBuilder editA(IUUIDIdentifiable obj, Map<String, Object> attributes, String username)
	{
		// The username is passed on to the username overload of edit, which looks up the access
		// key.
		return new LinkBuilder(edit(obj, attributes, username), messages.getMessage("RestApi.editLink"));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IRestApi.IFormBuilder editForm(IUUIDIdentifiable obj, Map<String, Object> attributes, String username)
	{
		// The form's action is the edit URL for this object and user, and the metaclass gives the
		// titles for the rows asked for later.
		MetaClass metaClass = metainfoService.getMetaClass(obj);
		return new FormBuilder(metaClass, edit(obj, attributes, username));
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public String editM2M(IUUIDIdentifiable obj, Map<String, Object> attributes)
	{
		// Same as edit, but with the path action "edit-m2m".
		return edit("edit-m2m", obj.getUUID(), attributes, null, null, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String editM2M(IUUIDIdentifiable obj, Map<String, Object> attributes, IAccessKeyWrapper accessKey)
	{
		return edit("edit-m2m", obj.getUUID(), attributes, accessKey, null, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String editWithRedirect(IUUIDIdentifiable obj, Map<String, Object> attributes)
	{
		// The redirect targets the edited object, using mode "uuid" with the object's UUID as
		// objparams.
		String objectParams = obj != null ? obj.getUUID() : "";
		return editWithRedirect("inner", obj, attributes, "uuid", objectParams, null, null, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String editWithRedirect(IUUIDIdentifiable obj, Map<String, Object> attributes, IAccessKeyWrapper accessKey)
	{
		String objectParams = obj != null ? obj.getUUID() : "";
		return editWithRedirect("inner", obj, attributes, "uuid", objectParams, null, null, null, accessKey);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String editWithRedirect(IUUIDIdentifiable obj, Map<String, Object> attributes, String messageCode)
	{
		String objectParams = obj != null ? obj.getUUID() : "";
		// A blank message code is replaced by the string "null" before it is passed on.
		messageCode = StringUtilities.isEmptyTrim(messageCode) ? "null" : messageCode;
		return editWithRedirect("inner", obj, attributes, "uuid", objectParams, messageCode, null, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String editWithRedirect(IUUIDIdentifiable obj, Map<String, Object> attributes, String messageCode, IAccessKeyWrapper accessKey)
	{
		String objectParams = obj != null ? obj.getUUID() : "";
		messageCode = StringUtilities.isEmptyTrim(messageCode) ? "null" : messageCode;
		return editWithRedirect("inner", obj, attributes, "uuid", objectParams, messageCode, null, null, accessKey);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String editWithRedirect(String type, IUUIDIdentifiable obj, Map<String, Object> attributes, String mode, String objparams,
			String messageCode, String func, String params)
	{
		return editWithRedirect(type, obj, attributes, mode, objparams, messageCode, func, params, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String editWithRedirect(String type, IUUIDIdentifiable obj, Map<String, Object> attributes, String mode,
			String objparams, String messageCode, String func, String params, IAccessKeyWrapper accessKey)
	{
		Map<String, String> parameters = createParametersMap(type, mode, objparams, messageCode, func, params, accessKey);
		// The path uses the object's UUID and includes the encoded attributes, because attributes
		// is passed as given.
		return getRedirectString("edit", obj.getUUID(), attributes, parameters);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String find(String fqn, Map<String, Object> attributes)
	{
		// The fqn and the encoded attribute filter both go in the path; the key overload appends
		// the key after "?".
		return getRestServiciesURL() + "/find/" + fqn + "/" + encode(attributes);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String find(String fqn, Map<String, Object> attributes, IAccessKeyWrapper accessKey)
	{
		return getRestServiciesURL() + "/find/" + fqn + "/" + encode(attributes) + "?" + webApi.toParameter(accessKey);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String find(String fqn, Map<String, Object> attributes, String username)
	{
		return find(fqn, attributes, authApi.getAccessKey(username));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String get(IUUIDIdentifiable obj)
	{
		return getRestServiciesURL() + "/get/" + obj.getUUID();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String get(IUUIDIdentifiable obj, IAccessKeyWrapper accessKey)
	{
		return getRestServiciesURL() + "/get/" + obj.getUUID() + "?" + webApi.toParameter(accessKey);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String get(IUUIDIdentifiable obj, String username)
	{
		return get(obj, authApi.getAccessKey(username));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getBaseUrl()
	{
		// Returned unchanged. getRestServiciesURL adds a slash when the value lacks one.
		return configurationProperties.getBaseUrl();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFile(Object obj)
	{
		// obj is typed Object here, and apiUtils.getUuid extracts the UUID placed in the path.
		return getRestServiciesURL() + "/get-file/" + apiUtils.getUuid(obj);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFile(Object obj, IAccessKeyWrapper accessKey)
	{
		return getRestServiciesURL() + "/get-file/" + apiUtils.getUuid(obj) + "?" + webApi.toParameter(accessKey);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFile(Object obj, String username)
	{
		return getFile(obj, authApi.getAccessKey(username));
	}

	/**
	 * Each entry is converted by RestHelper with describeObject set to false, so referenced
	 * objects appear only as UUID strings and collections appear as JSON arrays. The JSON text
	 * goes through Base64.toUrlBase64 and gets the literal prefix "40x", forming one path segment.
	 * An empty map encodes the text "{}".
	 */
	protected String encode(Map<String, Object> attributes)
	{
		JsonObject attrs = new JsonObject();

		for (Map.Entry<String, Object> e : attributes.entrySet())
		{
			helper.addAttributeValue(attrs, e.getKey(), e.getValue(), false);
		}

		return "40x" + Base64.toUrlBase64(attrs.toString());
	}

	/**
	 * Создает ссылку на REST сервис
	 * 
	 * @param creationType
	 *            - тип создания
	 * @param fqn
	 *            - идентфикатор для определения метакласса
	 * @param attributes
	 *            - атрибуты
	 * @param accessKey
	 *            - ключ доступа
	 * @param func
	 *            - серверный скрипт
	 * @param params
	 *            - дополнительные параметры для серверного скрипта
	 * @return ссылка REST сервис
	 */
	private String create(String creationType, String fqn, Map<String, Object> attributes, IAccessKeyWrapper accessKey, String func, String params)
	{
		// With no key and no function, getQuery returns an empty string, so the URL ends right
		// after the attributes.
		String query = getQuery(func, params, accessKey);
		return getRestServiciesURL() + "/" + creationType + "/" + fqn + "/" + encode(attributes) + query;
	}

	/**
	 * Collects the redirect options under fixed names: redir, mode, objparams, messageCode, func,
	 * params and, when a key is given, accessKey. After the defaults "none" and "null", redir and
	 * messageCode are never blank, so the rendered query always holds at least those two. Other
	 * entries may be left empty, and getQuery(Map) drops the blank ones.
	 */
	private Map<String, String> createParametersMap(String type, String mode, String objparams, String messageCode, String func,
			String params, IAccessKeyWrapper accessKey)
	{
		Map<String, String> parameters = new HashMap<String, String>();
		type = StringUtilities.isEmptyTrim(type) ? "none" : type;
		messageCode = StringUtilities.isEmptyTrim(messageCode) ? "null" : messageCode;
		parameters.put("redir", type);
		parameters.put("mode", mode);
		parameters.put("objparams", objparams);
		parameters.put("messageCode", messageCode);
		parameters.put("func", func);
		parameters.put("params", params);
		if (accessKey != null)
		{
			parameters.put("accessKey", accessKey.getUuid());
		}
		return parameters;
	}

	/**
	 * Has the same shape as the private create, but puts the object's UUID where create puts the
	 * fqn.
	 */
	private String edit(String editType, String uuid, Map<String, Object> attributes, IAccessKeyWrapper accessKey, String func,
			String params)
	{
		String query = getQuery(func, params, accessKey);
		return getRestServiciesURL() + "/" + editType + "/" + uuid + "/" + encode(attributes) + query;
	}

	/**
	 * Преобразует дополнительные параметры в url-строку.
	 * 
	 * @param values
	 *            - дополнительные параметры
	 * @return часть url-строки
	 */
	private String getQuery(Map<String, String> values)
	{
		// Each non-blank value becomes key=value followed by "&" after a leading "?", and the
		// final "&" is removed. Entries are visited in the map's iteration order, which for the
		// HashMap from createParametersMap is not fixed. For example, redir=inner, mode=self,
		// messageCode=null and an empty func give "?redir=inner&mode=self&messageCode=null" in
		// some order.
		String result = "";
		if (values != null && !values.isEmpty())
		{
			StringBuilder query = new StringBuilder();
			query.append('?');
			for (Map.Entry<String, String> entry : values.entrySet())
			{
				if (!StringUtilities.isEmptyTrim(entry.getValue()))
				{
					query.append(entry.getKey());
					query.append('=');
					query.append(entry.getValue());
					query.append('&');
				}
			}

			// A length of 1 means only "?" was written, because every value was blank, so the
			// result stays an empty string.
			if (query.length() > 1)
			{
				result = StringUtilities.removeEnd(query.toString(), "&");
			}
			return result;
		}
		else
		{
			return result;
		}
	}

	/**
	 * Составляет строку запроса.
	 * 
	 * @param func - серверный скрипт
	 * @param params - дополнительные параметры для серверного скрипта
	 * @param accessKey - ключ доступа
	 * @return часть url-строки, содержащая строку запроса
	 */
	private String getQuery(String func, String params, IAccessKeyWrapper accessKey)
	{
		// Once a script function is given, a "params=" parameter is always present, even when it
		// is empty. With func "f" and no params the result is "func=f&params=".
		String parameters = !StringUtilities.isEmptyTrim(params) ? "&params=" + params : "&params=";
		// A function name is required for the script part; params given on its own is ignored.
		String scriptFunc = !StringUtilities.isEmptyTrim(func) ? "func=" + func + parameters : "";

		StringBuilder query = new StringBuilder();
		query.append('?');
		
		// The key comes first and is followed by "&" even when no function follows.
		if (accessKey != null)
		{
			query.append(webApi.toParameter(accessKey));
			query.append('&');
		}
		
		if (!StringUtilities.isEmptyTrim(scriptFunc))
			query.append(scriptFunc);

		// A query holding only "?" means neither a key nor a function was given, so nothing is
		// appended. With a key and function f, the result is "?", then the key parameter, then
		// "&func=f&params=".
		return query.length() > 1 ? query.toString() : "";
	}

	/**
	 * Возвращает строку в зависимости от типа запрашоваемого действия.
	 * 
	 * @param modifyType
	 *            - тип запрашиваемого действия
	 * @param fqn
	 *            - идентфикатор для определения метакласса
	 * @param attributes
	 *            - атрибуты
	 * @param parameters
	 *            - дополнительные параметры запроса
	 * @return строка
	 */
	private String getRedirectString(String modifyType, String fqn, Map<String, Object> attributes, Map<String, String> parameters)
	{
		// Null attributes omit the attribute segment entirely, while an empty map still yields a
		// segment.
		String query = getQuery(parameters);
		String encodedAttributes = attributes != null ? "/" + encode(attributes) : "";
		return getRestServiciesURL() + "/" + modifyType + "/" + fqn + encodedAttributes + query;
	}

	private String getRestServiciesURL()
	{
		StringBuilder url = new StringBuilder(getBaseUrl());
		if (!getBaseUrl().endsWith("/"))
			url.append('/');
		url.append("services/rest");
		return url.toString();
	}
}
