/*
 * Handles SOAP requests that create, read, edit, delete and search objects, and that attach or
 * fetch files. Each public handler passes its work to executeInTransactionBySoapServiceUser. That
 * method first checks the request signature through an optional script, then opens a new
 * transaction, authenticates by the request's access key and runs the work as that user. Input is
 * read from namespaced tags by the getElement helpers and getAttrsFromElement. Results are built
 * as response objects, turned into a DOM by xmlUtils and passed to transformElement, which may
 * reshape them through a configured script. Any exception becomes a message response flagged as an
 * error.
 */
package ru.weldalix.soap.server;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.CoreSecurityUtils;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileContentStorage;
import ru.weldalix.core.server.filestorage.FileDao;
import ru.weldalix.core.server.filestorage.FileUtils;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.server.script.ScriptStorageService;
import ru.weldalix.core.server.script.api.XMLApi;
import ru.weldalix.core.server.script.api.accesskeys.AccessKey;
import ru.weldalix.core.server.script.api.accesskeys.AccessKeyDao;
import ru.weldalix.core.server.script.conf.ModuleConf;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.sec.server.employee.EmployeeUserDetailsService;
import ru.weldalix.sec.server.superuser.SuperUserDetailsService;
import ru.weldalix.soap.server.elements.response.FilesResponse;
import ru.weldalix.soap.server.elements.response.HasAttributesResponse;
import ru.weldalix.soap.server.elements.response.HasAttributesResponse.Attributes;
import ru.weldalix.soap.server.elements.response.ManyObjectsResponse;
import ru.weldalix.soap.server.elements.response.ManyObjectsResponse.ObjForResponse;
import ru.weldalix.soap.server.elements.response.MessageResponse;
import ru.weldalix.soap.server.elements.response.ObjectResponse;
import ru.weldalix.soap.server.elements.response.ObjectUUIDResponse;
import ru.weldalix.soap.server.elements.response.ResponseAnyType;

/**
 * Spring-WS sends each incoming payload to the method whose PayloadRoot local part and namespace
 * match the payload's root element.
 */
@Endpoint
public class SoapServiceEndpoint
{

	/**
	 * Child tags of an entry's value element that getAttrValue tries in turn to decide the value's
	 * type.
	 */
	private static final String DATE_TIME_INTERVAL_TAG = "dateTimeInterval";
	private static final String STRING_TAG = "string";
	private static final String VALUE_TAG = "value";
	/**
	 * Used both for request routing and for every tag lookup, so a tag with the right local name
	 * in any other namespace is not found.
	 */
	private static final String NAMESPACE = "http://weldalix.ru/soap/server";
	@Inject
	private ResolverUtils resolverUtils;
	@Inject
	private CommonUtils commonUtils;
	@Inject
	private MetainfoService metainfoService;
	@Inject
	private MappingService mapperService;
	@Inject
	private IPrefixObjectLoaderService loaderService;
	/**
	 * Runs each handler's work as the user resolved from the access key; authorizationService
	 * below is used to run configured scripts with all permissions.
	 */
	@Inject
	private AuthorizationRunnerService authorizeRunner;
	@Inject
	private FileContentStorage fileContentStorage;
	@Inject
	private FileUtils fileUtils;
	@Inject
	private DaoFactory daoFactory;
	@Inject
	private SoapServiceHelper soapHelper;
	@Inject
	private ScriptStorageService scriptStorageSrv;
	@Inject
	private XmlUtils xmlUtils;
	/**
	 * Supplies the find and file size limits and the names of the signature and template script
	 * modules and their methods.
	 */
	@Inject
	private SoapServiceConfiguration soapConfig;
	@Inject
	private AuthorizationRunnerService authorizationService;
	@Inject
	private ScriptService scriptSrv;
	@Inject
	private MessageFacade messages;
	@Inject
	private CoreSecurityUtils securityUtils;
	@Inject
	private AccessKeyDao accessKeyDao;
	@Inject
	private SuperUserDetailsService superUserDetailsService;
	@Inject
	private EmployeeUserDetailsService employeeUserDetailService;

	private static final Logger LOG = LoggerFactory.getLogger(SoapServiceEndpoint.class);
	@Inject
	private XMLApi xmlApi;

	@PayloadRoot(localPart = "AddFileRequest", namespace = NAMESPACE)
	@ResponsePayload
	public Element addFile(@RequestPayload final Element request) throws Exception
	{
		// The three tag names are passed through to transformElement, on success and on error, so
		// the template script can tell which operation produced the response; every handler
		// follows the same pattern.
		return executeInTransactionBySoapServiceUser(getAccessKeyFromReq(request), request, "addFileRequest", "AddFileRequest", "AddFileResponse", new Callable<Element>()
		{
			@Override
			public Element call() throws Exception
			{
				return addFileToObject(request);
			}
		});
	}

	@PayloadRoot(localPart = "CreateRequest", namespace = NAMESPACE)
	@ResponsePayload
	public Element create(@RequestPayload final Element request) throws Exception
	{
		return executeInTransactionBySoapServiceUser(getAccessKeyFromReq(request), request, "createRequest", "CreateRequest", "CreateResponse", new Callable<Element>()
		{
			@Override
			public Element call() throws Exception
			{
				// Entries are parsed before the fqn is read; both come from anywhere under the
				// request element, because lookups search all descendants.
				Map<String, Object> attrs = getAttrsFromElement(request);
				String fqn = getElementFirstTagTextContent(request, "fqn");
				ObjectUUIDResponse createObject = createObject(fqn, attrs);
				Document doc = xmlUtils.toDocument(createObject, ObjectUUIDResponse.class.getPackage().getName());
				Element element = doc.getDocumentElement();
				// The created object's UUID is wrapped in an ObjectUUIDResponse and handed to the
				// optional template script under the "objectUUIDResponse" tag.
				return transformElement(request, element, "createRequest", "CreateRequest", "CreateResponse", "objectUUIDResponse", false);
			}
		});
	}

	@PayloadRoot(localPart = "DeleteRequest", namespace = NAMESPACE)
	@ResponsePayload
	public Element delete(@RequestPayload final Element request) throws Exception
	{
		return executeInTransactionBySoapServiceUser(getAccessKeyFromReq(request), request, "deleteRequest", "DeleteRequest", "DeleteResponse", new Callable<Element>()
		{
			@Override
			public Element call() throws Exception
			{
				// The object is loaded by the first uuid tag and deleted; the reply carries only a
				// localized confirmation message.
				commonUtils.delete(loaderService.get(getElementFirstTagTextContent(request, "uuid")));
				MessageResponse response = new MessageResponse();
				response.setMessage(messages.getMessage("ru.weldalix.soap.server.SoapServiceHelper.object_deleted"));
				Document doc = xmlUtils.toDocument(response, MessageResponse.class.getPackage().getName());
				Element element = doc.getDocumentElement();
				return transformElement(request, element, "deleteRequest", "DeleteRequest", "DeleteResponse", "messageResponse", false);
			}
		});
	}

	@PayloadRoot(localPart = "EditRequest", namespace = NAMESPACE)
	@ResponsePayload
	public Element edit(@RequestPayload final Element request) throws Exception
	{
		return executeInTransactionBySoapServiceUser(getAccessKeyFromReq(request), request, "editRequest", "EditRequest", "EditResponse", new Callable<Element>()
		{
			@Override
			public Element call() throws Exception
			{
				return editObject(request);
			}
		});
	}

	@PayloadRoot(localPart = "FindRequest", namespace = NAMESPACE)
	@ResponsePayload
	public Element find(@RequestPayload final Element request) throws Exception
	{
		return executeInTransactionBySoapServiceUser(getAccessKeyFromReq(request), request, "findRequest", "FindRequest", "FindResponse", new Callable<Element>()
		{
			@Override
			public Element call() throws Exception
			{
				ClassFqn fqn = ClassFqn.parse(getElementFirstTagTextContent(request, "fqn"));
				final MetaClass metaClass = metainfoService.getMetaClass(fqn);

				// Unlike create and edit, find passes true here, so each search value is first
				// resolved against its attribute's definition before it is used as a filter.
				MapProperties properties = preparePropertiesFromRequestAttrsMap(metaClass, getAttrsFromElement(request), true);
				// Only the UUID, plus the title when the metaclass has one, are loaded and
				// returned for each match.
				Set<String> attrsForResponse = Sets.newHashSet("UUID");
				if (metaClass.hasAttribute("title"))
				{
					attrsForResponse.add("title");
				}
				// One more object than the limit is requested so that overflow can be detected
				// without counting: with a limit of 100, up to 101 are fetched, and getting 101
				// means the limit was exceeded.
				ArrayList<IUUIDIdentifiable> objects = Lists.newArrayList(commonUtils.find(fqn, properties, Integer.valueOf(soapConfig.getMaxFindObjects() + 1), attrsForResponse));

				if (objects.size() > soapConfig.getMaxFindObjects())
				{
					// The whole search fails instead of returning a cut-down list; the message
					// includes the configured limit.
					throw new FxException(messages.getMessage("ru.weldalix.soap.server.SoapServiceHelper.find_method_error", soapConfig.getMaxFindObjects()));
				}

				// Turns the attribute codes collected above into the metaclass's Attribute
				// objects, which abstractBOToStringMap needs to serialize each result.
				final Set<Attribute> attributes = Sets.newHashSet(Collections2.transform(attrsForResponse, new MetaClass.AttributeExtractor(metaClass)));
				ManyObjectsResponse response = new ManyObjectsResponse();

				Function<IUUIDIdentifiable, ManyObjectsResponse.ObjForResponse> toObjectForResponseFunction = new Function<IUUIDIdentifiable, ManyObjectsResponse.ObjForResponse>()
				{
					@Override
					public ManyObjectsResponse.ObjForResponse apply(IUUIDIdentifiable input)
					{
						Map<String, ResponseAnyType> attrsMap = soapHelper.abstractBOToStringMap(metaClass, input, attributes);
						ManyObjectsResponse.ObjForResponse obj = new ManyObjectsResponse.ObjForResponse();
						List<Attributes.Entry> attrsEntries = getEntries(attrsMap);
						obj.setEntry(attrsEntries);
						return obj;
					}
				};
				// Collections2.transform gives a lazy view; copying it into a list on the next
				// line runs the conversion once per object at that point.
				Collection<ObjForResponse> transformedObjects = Collections2.transform(objects, toObjectForResponseFunction);
				response.setObjects(Lists.newArrayList(transformedObjects));

				Document doc = xmlUtils.toDocument(response, ManyObjectsResponse.class.getPackage().getName());
				Element element = doc.getDocumentElement();
				return transformElement(request, element, "findRequest", "FindRequest", "FindResponse", "manyObjectsResponse", false);
			}
		});
	}

	@PayloadRoot(localPart = "GetRequest", namespace = NAMESPACE)
	@ResponsePayload
	public Element get(@RequestPayload final Element request) throws Exception
	{
		return executeInTransactionBySoapServiceUser(getAccessKeyFromReq(request), request, "getRequest", "GetRequest", "GetResponse", new Callable<Element>()
		{
			@SuppressWarnings("unchecked")
			@Override
			public Element call() throws Exception
			{
				String uuid = getElementFirstTagTextContent(request, "uuid");
				// File objects are served only by getFile, so a UUID with the file prefix is
				// refused here.
				if (uuid.startsWith("file$"))
				{
					throw new FxException(messages.getMessage("ru.weldalix.soap.server.SoapServiceHelper.get_method_error"));
				}
				IUUIDIdentifiable obj = loaderService.get(uuid);
				MetaClass metaClass = metainfoService.getMetaClass(obj);
				Collection<Attribute> allObjectAttrs = metaClass.getAttributes();
				// All attributes of the object's metaclass are serialized, unlike find, which
				// returns only UUID and title.
				Map<String, ResponseAnyType> json = soapHelper.abstractBOToStringMap(metaClass, obj, allObjectAttrs);

				ObjectResponse response = new ObjectResponse();
				response.setAttributes(getAttributesFromStringMap(json));
				Document doc = xmlUtils.toDocument(response, ObjectResponse.class.getPackage().getName());
				Element element = doc.getDocumentElement();
				return transformElement(request, element, "getRequest", "GetRequest", "GetResponse", "objectResponse", false);
			}
		});
	}

	@PayloadRoot(localPart = "GetFileRequest", namespace = NAMESPACE)
	@ResponsePayload
	public Element getFile(@RequestPayload final Element request) throws Exception
	{
		return executeInTransactionBySoapServiceUser(getAccessKeyFromReq(request), request, "getFileRequest", "GetFileRequest", "GetFileResponse", new Callable<Element>()
		{
			@SuppressWarnings("unchecked")
			@Override
			public Element call() throws Exception
			{
				String uuid = getElementFirstTagTextContent(request, "uuid");
				IUUIDIdentifiable obj = loaderService.get(uuid);
				// A file UUID returns that file with its content; any other UUID returns only the
				// UUIDs of the files attached to that object.
				if (uuid.startsWith("file$"))
				{
					File file = (File)obj;
					// A limit of zero or less turns the size check off; with a limit of 1048576, a
					// 2000000-byte file is refused.
					if((soapConfig.getMaxFileSizeBytes() > 0) && (file.getFileSize() > soapConfig.getMaxFileSizeBytes()))
					{
						throw new FxException("Big file size for SOAP response");
					}
					ObjectResponse objResponse = getFileAsObjectResponse(file);
					FilesResponse response = new FilesResponse();
					response.setFile(objResponse.getAttributes());
					Document doc = xmlUtils.toDocument(response, FilesResponse.class.getPackage().getName());
					Element element = doc.getDocumentElement();
					return transformElement(request, element, "getFileRequest", "GetFileRequest", "GetFileResponse", "filesResponse", false);
				}
				else
				{
					FileDao dao = (FileDao)daoFactory.get(Constants.File.FQN);
					// The files linked to the given object are looked up and reduced to their UUID
					// strings.
					Collection<String> files = Collections2.transform(dao.get(uuid, null), UuidHelper.SAFE_UUID_EXTRACTOR);
					FilesResponse response = new FilesResponse();
					response.setFilesUUIDS(Lists.newArrayList(files));
					Document doc = xmlUtils.toDocument(response, FilesResponse.class.getPackage().getName());
					Element element = doc.getDocumentElement();
					return transformElement(request, element, "getFileRequest", "GetFileRequest", "GetFileResponse", "filesResponse", false);
				}
			}
		});
	}
	
	private Element addFileToObject(Element request) throws SAXException, IOException, TransformerException
	{
		String sorceUUID = getElementFirstTagTextContent(request, "sourceUUID");
		String title = getElementFirstTagTextContent(request, "title");
		String content = getElementFirstTagTextContent(request, "content");
		// Strips a data-URI style prefix: for "data:text/plain;base64,QUJD", indexOf finds
		// "base64," at 16, and the content becomes "QUJD".
		if (content.indexOf("base64,") > 0)
		{
			content = content.substring(content.indexOf("base64,") + "base64,".length());
		}

		String mimeType = getElementFirstTagTextContent(request, "mimeType");
		String attrCode = getElementFirstTagTextContent(request, "attrCode");
		// The configured size limit is passed to the file helper together with the owner UUID, the
		// attribute code and the decoded fields.
		fileUtils.createFileFromBase64(sorceUUID, title, content, mimeType, attrCode, soapConfig.getMaxFileSizeBytes());
		
		MessageResponse response = new MessageResponse();
		response.setMessage(messages.getMessage("ru.weldalix.soap.server.SoapServiceHelper.file_added"));
		Document doc = xmlUtils.toDocument(response, MessageResponse.class.getPackage().getName());
		Element element = doc.getDocumentElement();
		return transformElement(request, element, "addFileRequest", "AddFileRequest", "AddFileResponse", "messageResponse", false);
	}

	private Authentication authByAccessKey(String uuid)
	{
		// The key is looked up by the UUID taken from the request's accessKey tag.
		AccessKey accessKey = accessKeyDao.obtain(uuid);
		// Keys whose username is "weldalix" are rejected with the same "not found" message as an
		// unknown key.
		if("weldalix".equals(accessKey.getUsername()))
		{ // пытаемся подключчиться под изначальным super user почему то в базе
			throw new FxException(messages.getMessage("AccessKeyDaoImpl.notFound", uuid), true);
		}
		// Puts the key owner's details into the security context, then reads the resulting
		// Authentication back so callAs can run the handler as that user.
		securityUtils.authByUserDetails(getUserDetails(accessKey.getUsername()));
		return securityUtils.getAuthentication();
	}

	/**
	 * Проверка ЭЦП запроса.
	 * 
	 * @param requestElement
	 *            запрос.
	 */
	private void checkSign(Element requestElement)
	{
		// Verification is optional: if the configured module is absent or lacks a verify method
		// taking a Document, every request passes.
		ModuleConf fgisSignModule = scriptStorageSrv.getModule(soapConfig.getSignatureModule());
		if (null == fgisSignModule)
		{
			// если скриптовый модуль не передан, значит проверка не
			// настроена
			return;
		}
		// The script is built from the module's source and script info, so the module's verify
		// method can be called.
		final Script script = new Script(fgisSignModule.getScript(), fgisSignModule.getScriptInfo());
		if (!scriptSrv.hasMethod(script, soapConfig.getVerifyMethod(), Document.class))
		{
			return;
		}

		// проверка подписи запроса
		final Element requestElementFinal = requestElement;
		// The verify script runs with all permissions, before the caller has been authenticated by
		// access key.
		boolean correctSign = authorizationService.callWithAllPermission(new Callable<Boolean>()
		{

			@Override
			public Boolean call()
			{
				// The whole owning document, not only the payload element, goes to the script.
				Document reqDocument = requestElementFinal.getOwnerDocument();
				String scriptResult = (String)scriptSrv.executeFunction(script, soapConfig.getVerifyMethod(), reqDocument);

				LOG.debug("DocToVerify \n" + xmlApi.convertDocToString(reqDocument) + "\n");
				// Boolean.valueOf treats only "true", in any letter case, as true; "false", null
				// or any other string counts as a bad signature.
				return Boolean.valueOf(scriptResult);
			}
		});
		if (!correctSign)
		{
			throw new FxException(messages.getMessage("ru.weldalix.soap.server.SoapServiceHelper.wrong_sign"));
		}
	}

	/**
	 * Values are passed as parsed from the request, without resolving; create uses the metaclass
	 * found by the given fqn string.
	 */
	private ObjectUUIDResponse createObject(String fqn, Map<String, Object> attrs)
	{
		MetaClass metaClass = metainfoService.getMetaClass(fqn);
		MapProperties properties = preparePropertiesFromRequestAttrsMap(metaClass, attrs, false);
		IUUIDIdentifiable obj = commonUtils.create(fqn, properties);
		ObjectUUIDResponse response = new ObjectUUIDResponse();
		response.setUuid(obj.getUUID());
		return response;
	}

	private Element editObject(Element request) throws SAXException, IOException, TransformerException
	{
		// The metaclass is taken from the loaded object, so the entries are applied in terms of
		// the object's actual class.
		IUUIDIdentifiable obj = loaderService.get(getElementFirstTagTextContent(request, "uuid"));
		MetaClass metaClass = metainfoService.getMetaClass(obj);

		Map<String, Object> attrs = getAttrsFromElement(request);
		MapProperties properties = preparePropertiesFromRequestAttrsMap(metaClass, attrs, false);
		// Only the attributes present in the request are placed in the properties passed to edit.
		commonUtils.edit(obj, properties);

		MessageResponse response = new MessageResponse();
		response.setMessage(messages.getMessage("ru.weldalix.soap.server.SoapServiceHelper.object_edited"));
		Document doc = xmlUtils.toDocument(response, MessageResponse.class.getPackage().getName());
		Element element = doc.getDocumentElement();
		return transformElement(request, element, "editRequest", "EditRequest", "EditResponse", "messageResponse",false);
	}

	/**
	 * Shared wrapper for every handler. The three tag names are used only if an error response has
	 * to be built.
	 */
	private Element executeInTransactionBySoapServiceUser(final String accessKey, final Element request, final String reqTagInAppData, final String reqTagInBody, final String newTagName, final Callable<Element> callable)
			throws SAXException, IOException, TransformerException
	{
		try
		{
			// The signature is checked before the transaction opens and before authentication; a
			// failed check is caught below like any other error.
			checkSign(request);
			// Each request runs in its own new transaction, so its changes are committed or rolled
			// back independently of any caller transaction.
			return TransactionRunner.call(TransactionRunner.TransactionType.NEW, new Callable<Element>(){
				@Override
				public Element call() throws Exception
				{
					// Authentication happens inside the transaction, so an unknown key or user
					// ends up in the catch block and becomes an error message.
					return authorizeRunner.callAs(authByAccessKey(accessKey), callable);
				}
			});
		}
		catch (Exception e)
		{
			// The exception is logged, then turned into a normal SOAP response instead of a fault;
			// only failures while building that response reach the caller as exceptions.
			LOG.error(e.getMessage(), e);
			return generateResponseWithErrorMsg(request, reqTagInAppData, reqTagInBody, newTagName, e);
		}
	}

	/**
	 * Builds a MessageResponse from the exception message and passes it to the template script
	 * with isError set to true, so the script can format errors differently.
	 */
	private Element generateResponseWithErrorMsg(Element request, final String reqTagInAppData, final String reqTagInBody, final String newTagName, Exception e) throws SAXException, IOException,
			TransformerException
	{
		MessageResponse response = new MessageResponse();
		response.setMessage(e.getMessage());
		Document doc = xmlUtils.toDocument(response, MessageResponse.class.getPackage().getName());
		Element element = doc.getDocumentElement();
		return transformElement(request, element, reqTagInAppData, reqTagInBody, newTagName, "messageResponse", true);
	}

	private String getAccessKeyFromReq(Element request)
	{
		return getElementFirstTagTextContent(request, "accessKey");
	}

	/**
	 * Flattens each value to its toString form; a null value stays null. Each value is wrapped in
	 * a ResponseAnyType as a single item.
	 */
	private Attributes getAttributesFromMap(Map<String, Object> attrsMap)
	{
		if (null == attrsMap)
		{
			return null;
		}
		List<Attributes.Entry> attrsEntries = Lists.newArrayList();
		for (Map.Entry<String, Object> entry : attrsMap.entrySet())
		{
			Attributes.Entry attrEntry = new Attributes.Entry();
			attrEntry.setKey(entry.getKey());
			String value = (null == entry.getValue() ? null : entry.getValue().toString());
			ResponseAnyType val = new ResponseAnyType();
			val.getStringOrEntityOrAggregate().add(value);
			attrEntry.setValue(val);
			attrsEntries.add(attrEntry);
		}
		Attributes attributes = new Attributes();
		attributes.setEntry(attrsEntries);
		return attributes;
	}

	/**
	 * Used when values are already ResponseAnyType, as from abstractBOToStringMap; returns null
	 * for a null map.
	 */
	private Attributes getAttributesFromStringMap(Map<String, ResponseAnyType> attrsMap)
	{
		if (null == attrsMap)
		{
			return null;
		}
		List<Attributes.Entry> attrsEntries = getEntries(attrsMap);
		Attributes attributes = new Attributes();
		attributes.setEntry(attrsEntries);
		return attributes;
	}

	/**
	 * Copies each map entry into a key/value entry unchanged; the list order follows the map's
	 * iteration order.
	 */
	private List<Attributes.Entry> getEntries(Map<String, ResponseAnyType> attrsMap)
	{
		List<Attributes.Entry> attrsEntries = Lists.newArrayList();
		for (Map.Entry<String, ResponseAnyType> entry : attrsMap.entrySet())
		{
			Attributes.Entry attrEntry = new Attributes.Entry();
			attrEntry.setKey(entry.getKey());
			attrEntry.setValue(entry.getValue());
			attrsEntries.add(attrEntry);
		}
		return attrsEntries;
	}
	
	private ObjectResponse getFileAsObjectResponse(File file)
	{
		HasAttributesResponse.Attributes fileAttrs = getFileAttrsFromFileObj(file);
		ObjectResponse response = new ObjectResponse();
		response.setAttributes(fileAttrs);
		return response;
	}
	
	/**
	 * Сериализует BO -> Map, а соответственно Map-> HasAttributeResponse.Attributes
	 */
	private HasAttributesResponse.Attributes getFileAttrsFromFileObj(File file)
	{
		// Gets the stored content as a Base64 string and removes any data-URI prefix, in the same
		// way as when a file is added.
		String contentAsBase64 = FileUtils.getFileContentAsBase64Str(file, fileContentStorage);
		if (contentAsBase64.indexOf("base64,") > 0)
		{
			contentAsBase64 = contentAsBase64.substring(contentAsBase64.indexOf("base64,") + "base64,".length());
		}
		
		SimpleDtObject dto = new SimpleDtObject();
		// Only the title, UUID and mimeType are mapped from the file; the content is added next
		// under the key "content".
		mapperService.transform(file, dto, new DtoProperties(null, Sets.newHashSet("title", "UUID", "mimeType")));
		dto.put("content", contentAsBase64);
		
		return getAttributesFromMap(dto);
	}

	private Map<String, Object> getAttrsFromElement(Element element)
	{
		// getElementsByTagNameNS searches all descendants in document order, so entries nested at
		// any depth are collected.
		NodeList attributes = element.getElementsByTagNameNS(NAMESPACE, "entry");
		Map<String, Object> attrs = Maps.newHashMap();
		for (int i = 0; i < attributes.getLength(); i++)
		{
			Element attr = (Element)attributes.item(i);
			// When two entries share a key, the later one in document order replaces the earlier
			// one.
			attrs.put(getElementFirstTagTextContent(attr, "key"), getAttrValue(attr));
		}
		return attrs;
	}

	/**
	 * The value's type is decided by the first child tag found, in this order: string,
	 * dateTimeInterval, aggregate, hyperlink, objects.
	 */
	private Object getAttrValue(Element attr)
	{
		Element attrValue = getElementFirstTagAsElem(attr, VALUE_TAG);
		Element stringElem = getElementFirstTagAsElem(attrValue, STRING_TAG);
		if (null != stringElem)
		{
			return stringElem.getTextContent();
		}
		Element dateTimeIntervalElem = getElementFirstTagAsElem(attrValue, DATE_TIME_INTERVAL_TAG);
		if (null != dateTimeIntervalElem)
		{
			// The length attribute must be a decimal long; otherwise Long.valueOf throws, and the
			// wrapper turns that into an error message.
			return new DateTimeInterval(Long.valueOf(dateTimeIntervalElem.getAttribute("length")), dateTimeIntervalElem.getAttribute("interval"));
		}
		Element aggrElem = getElementFirstTagAsElem(attrValue, "aggregate");
		if (null != aggrElem)
		{
			// Collects the non-blank ou, employee and team values in that order: an aggregate with
			// only ou and team gives a two-item list of ou then team.
			List<String> container = Lists.newArrayList();
			String ou = getElementFirstTagTextContent(aggrElem, "ou");
			String employee = getElementFirstTagTextContent(aggrElem, "employee");
			String team = getElementFirstTagTextContent(aggrElem, "team");
			if (!StringUtilities.isEmptyTrim(ou))
			{
				container.add(ou);
			}
			if (!StringUtilities.isEmptyTrim(employee))
			{
				container.add(employee);
			}
			if (!StringUtilities.isEmptyTrim(team))
			{
				container.add(team);
			}
			return container;
		}
		Element hyperLinkElem = getElementFirstTagAsElem(attrValue, "hyperlink");
		if (null != hyperLinkElem)
		{
			return new Hyperlink(hyperLinkElem.getAttribute("text"), hyperLinkElem.getAttribute("url"));
		}
		Element objectsElem = getElementFirstTagAsElem(attrValue, "objects");
		if (null != objectsElem)
		{
			// Collects the text of every objectsStr tag into a set, so repeated values are kept
			// once; if there are none, the set is empty.
			NodeList objectsElements = objectsElem.getElementsByTagNameNS(NAMESPACE, "objectsStr");
			Set<String> objects = Sets.newHashSet();
			if (null != objectsElements && objectsElements.getLength() > 0)
			{
				for (int i = 0; i < objectsElements.getLength(); i++)
				{
					objects.add(objectsElements.item(i).getTextContent());
				}
			}
			return objects;
		}
		// An entry whose value has none of the known child tags yields null.
		return null;
	}

	/**
	 * Returns the first matching descendant in document order, or null if none exists.
	 */
	private Element getElementFirstTagAsElem(Element element, String tag)
	{
		NodeList elementsByTagNameNS = element.getElementsByTagNameNS(NAMESPACE, tag);
		if (elementsByTagNameNS.getLength() > 0)
		{
			return (Element)elementsByTagNameNS.item(0);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns the text of the first matching descendant, including any nested text, or null when
	 * the tag is absent.
	 */
	private String getElementFirstTagTextContent(Element element, String tag)
	{
		NodeList elementsByTagNameNS = element.getElementsByTagNameNS(NAMESPACE, tag);
		if (null != elementsByTagNameNS && elementsByTagNameNS.getLength() > 0)
		{
			return elementsByTagNameNS.item(0).getTextContent();
		}
		return null;
	}

	private UserDetails getUserDetails(String username)
	{
		// Superuser accounts are loaded by the superuser service; any other username is loaded as
		// an employee.
		UserDetailsService service = superUserDetailsService.hasSuperUser(username) ? superUserDetailsService : employeeUserDetailService;
		return service.loadUserByUsername(username);
	}

	/**
	 * Copies each request value into the properties under its attribute code. When
	 * resolveAttrValue is true, that value is then replaced by the result of resolving it against
	 * the metaclass attribute with the same code.
	 */
	private MapProperties preparePropertiesFromRequestAttrsMap(MetaClass metaClass, Map<String, Object> attrs, boolean resolveAttrValue)
	{
		MapProperties properties = new MapProperties();
		if (null != attrs)
		{
			// parsing soap's entry data type
			for (Map.Entry<String, Object> attrWithValue : attrs.entrySet())
			{
				properties.setProperty(attrWithValue.getKey(), attrWithValue.getValue());
				if (resolveAttrValue)
				{
					Attribute attribute = metaClass.getAttribute(attrWithValue.getKey());
					properties.setProperty(attrWithValue.getKey(), resolverUtils.resolv(new ResolverContext(attribute, attrWithValue.getValue())));
				}
			}
		}
		return properties;
	}

	/**
	 * Преобразует xml с помощью кастомного скрипта. Если скрипт не задан - возвращает не преобразованный xml.
	 * 
	 * @param request
	 *            - xml запроса.
	 * @param response
	 *            - xml ответа.
	 * @param reqTagInAppData
	 *            - тег в элементе AppData xml запроса.
	 * @param reqTagInBody
	 *            - тег в элементе Body xml запроса.
	 * @param newTagName
	 *            - имя xml тега. Задает имя по умолчанию, переопределить в скрипте.
	 * @param responseTag
	 *            - тэг в элементе Body xml ответа.
	 */
	private Element transformElement(final Element request, final Element response, final String reqTagInAppData, final String reqTagInBody, final String newTagName, final String responseTag,
			final boolean isError) throws SAXException, IOException, TransformerException
	{
		// Transformation is optional: with no configured module, or no method matching the
		// seven-argument signature, the response is returned as built.
		ModuleConf fgisTemplatesModule = scriptStorageSrv.getModule(soapConfig.getTemplatesModule());
		if (null == fgisTemplatesModule)
		{
			// если скриптовый модуль не передан, значит преобразование не
			// настроено
			return response;
		}
		final Script script = new Script(fgisTemplatesModule.getScript(), fgisTemplatesModule.getScriptInfo());
		// The script method must accept two Elements, four Strings and a Boolean, in the same
		// order as the arguments passed below.
		if (!scriptSrv.hasMethod(script, soapConfig.getTransformBodyMethod(), Element.class, Element.class, String.class, String.class, String.class, String.class, Boolean.class))
		{
			return response;
		}

		// The script runs with all permissions, and whatever Element it returns becomes the SOAP
		// response.
		Element transformedResponse = authorizationService.callWithAllPermission(new Callable<Element>()
		{

			@Override
			public Element call()
			{
				return (Element)scriptSrv.executeFunction(script, soapConfig.getTransformBodyMethod(), request, response, reqTagInAppData, reqTagInBody, newTagName, responseTag, isError);
			}
		});
		return transformedResponse;
	}
}
