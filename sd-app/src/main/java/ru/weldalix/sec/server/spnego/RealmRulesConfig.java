/*
 * Loads rules from an XML file at startup that link an internal domain, an external domain and a
 * realm, and answers lookups for all rules whose chosen field equals a key. Spring calls
 * afterPropertiesSet, which hands the configured resource's file to load; load turns each
 * realm-accordance-rule element into an Accordance and appends it to rules. get builds a CacheKey
 * and returns the cached list if there is one; otherwise it runs search, which filters rules with
 * the predicate from isAcceptRule, and stores the result. A cached list is never recomputed, so it
 * reflects the rules as they stood at the first lookup for that key.
 */
package ru.weldalix.sec.server.spnego;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Предоставляет методы, устанавливающие соответствие между Realm, доменом внешнего адреса и доменом внутреннего адреса.
 * Настройки соответствий берутся из файла, заданного свойством
 * ru.weldalix.core.authentication.spnego-authenticator.realm-config-file; каждое правило задаётся элементом
 * &lt;realm-accordance-rule&gt; с атрибутами internal-domain, external-domain и realm.
 */
@Component
public class RealmRulesConfig implements InitializingBean
{
	/**
	 * Поле объекта правила, по которому ведётся поиск
	 */
	public static enum ByField {

		/**
		 * Each constant reads one Accordance field directly, and that value is null when the
		 * rule's element had no such attribute.
		 */
		InternalDomain {
			@Override
			public String getValue(Accordance rule) {
				return rule.internalDomain;
			}
		},
		ExternalDomain {
			@Override
			public String getValue(Accordance rule) {
				return rule.externalDomain;
			}
		},
		Realm {
			@Override
			public String getValue(Accordance rule) {
				return rule.realm;
			}
		};

		/**
		 * Used by the search predicate to choose which field is compared with the key.
		 */
		abstract String getValue(Accordance rule);
	}

	/**
	 * Key for the lookup cache. For case-insensitive lookups the key is upper-cased, so corp and
	 * CORP share one entry; case-sensitive lookups keep them apart.
	 */
	private static class CacheKey {

		String key;
		ByField byField;
		boolean caseSensitive;
		
		/**
		 * Computed once in the constructor, because every field that feeds it is set there and not
		 * changed afterwards.
		 */
		transient int hashCode;

		public CacheKey(String key, ByField byField, boolean caseSensitive) {
			// key must be non-null; get asserts this before it builds a CacheKey.
			this.key = caseSensitive ? key : key.toUpperCase();
			this.byField = byField;
			this.caseSensitive = caseSensitive;
			// Mixes the key's hash shifted left by three with the enum's hash and the flag's hash.
			// equals compares the same three fields, which keeps the two consistent.
			this.hashCode = this.key.hashCode() << 3;
			this.hashCode ^= byField.hashCode();
			this.hashCode ^= ((Boolean) caseSensitive).hashCode();
		}

		@Override
		public boolean equals(Object obj)
		{
			if (null == obj)
				return false;
			
			// Exact class comparison, so only another CacheKey can be equal.
			if (obj.getClass() == this.getClass())
			{
				CacheKey _hobj = (CacheKey) obj;

				return byField.equals(_hobj.byField)
					&& caseSensitive == _hobj.caseSensitive
					&& key.equals(_hobj.key)
					;
			} 
			else
				return false;
		}

		@Override
		public int hashCode() {
			return hashCode;
		}
	}
	
	private static final Log log = LogFactory.getLog(RealmRulesConfig.class);

	@Value("${ru.weldalix.core.authentication.spnego-authenticator.realm-config-file}")
    private Resource realmConfig;
	
	public static final String RULE_ELNAME = "realm-accordance-rule";
	public static final String INTDOMAIN_ATTRNAME = "internal-domain";
	public static final String EXTDOMAIN_ATTRNAME = "external-domain";
	public static final String REALM_ATTRNAME = "realm";

	public static void reload() {
		//FIXME: додумать реализацию
	}
	
	/**
	 * коллекция правил
	 */
	private List<Accordance> rules = Lists.newArrayList();
	
	/**
	 * A concurrent map because get may run on several threads. Two callers that miss at the same
	 * moment may both search, and the later put replaces the earlier list.
	 */
	private Map<CacheKey, List<Accordance>> _cache = Maps.newConcurrentMap();	
	
	@Override
	public void afterPropertiesSet() throws Exception	{
	    try {
	       // getFile needs the resource to resolve to a file on disk. Any failure here, including
	       // a parse error rethrown by load, is logged rather than rethrown, so startup goes on.
	       this.load(realmConfig.getFile());
	    } catch (Exception e) {
	        log.error("Domain rules config file: " + realmConfig + " not exist");
	    }
	}
	
	/**
	 * поиск в коллекции rules правила, у которого поле byField равно key.
	 * This operation is case sensitive
	 * @param 	key		искомый Value
	 * @param 	byField	объект-перечисление
	 * @return	коллекция правил, удовлетворяющих условию поиска
	 */
	public List<Accordance> get(String key, ByField byField) {
		// Delegates with caseSensitive set to true.
		return get(key, byField, true);
	}
	
	/**
	 * поиск в коллекции правил правила, у которого поле byField равно key
	 * @param 	key				искомый Value
	 * @param 	byField			объект-перечисление
	 * @param 	caseSensitive	учитывать ли регистр при сравнении
	 * @return	коллекция правил, удовлетворяющих условию поиска
	 */
	public List<Accordance> get(String key, ByField byField, boolean caseSensitive) {
		Assert.notNull(key,"Search key must be not null");
		Assert.notNull(byField,"Search byField must be not null");
		
		List<Accordance> res;
		
		// Example: get("corp", Realm, false) and get("CORP", Realm, false) both build the key
		// CORP/Realm/false and hit the same cache entry.
		CacheKey cacheKey = new CacheKey(key, byField, caseSensitive);
		
		if ( (res = this._cache.get(cacheKey)) == null) {
			res = this.search(key, byField, caseSensitive);
			
			this._cache.put(cacheKey, res);
		}
		
		return res;
	}
	
	private void addRule(Accordance rule) {
		rules.add(rule);
	}
	
	/**
	 * Compares the key as the caller gave it, not upper-cased. A null field never matches, because
	 * equals and equalsIgnoreCase both return false for null.
	 */
	private Predicate<Accordance> isAcceptRule(final String key, final ByField byField, final boolean caseSensitive) {
		return new Predicate<Accordance>() {
			@Override
			public boolean apply(Accordance input) {
				String value = byField.getValue(input);
				
				return caseSensitive ? key.equals(value) : key.equalsIgnoreCase(value);
			}
		};
	}
	
	private void load(File configFile) throws Exception {
		// Parsing is namespace-unaware and non-validating; only the features set below change the
		// factory's defaults.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// внешние сущности и DTD не загружаются
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		Document doc = null;
		try {
			// Other parse errors are logged and rethrown to afterPropertiesSet.
			doc = factory.newDocumentBuilder().parse(configFile);
		} catch (Exception e) {
			if(!(e instanceof FileNotFoundException)) {
				log.error("Domain rules config file parsing error", e);
				throw e;
			}
		}
		
		// Returns matching elements anywhere in the document, in document order, whatever their
		// parent.
		NodeList list = doc.getElementsByTagName(RULE_ELNAME);
		int len = list.getLength();

		for (int i = 0; i < len; i++) {
			Element el = (Element) list.item(i);
			Accordance rule = new Accordance();

			Attr attr = el.getAttributeNode(INTDOMAIN_ATTRNAME);
			// A missing attribute leaves the field null. Present values are trimmed but lookup
			// keys are not, so a key with surrounding spaces matches no rule.
			rule.internalDomain = (attr != null) ? attr.getValue().trim() : null;

			attr = el.getAttributeNode(EXTDOMAIN_ATTRNAME);
			rule.externalDomain = (attr != null) ? attr.getValue().trim() : null;

			attr = el.getAttributeNode(REALM_ATTRNAME);
			rule.realm = (attr != null) ? attr.getValue().trim() : null;

			this.addRule(rule);
		}
	}

	/**
	 * Walks every loaded rule on each cache miss and keeps those accepted by the predicate.
	 */
	private List<Accordance> search(String key, ByField byField, boolean caseSensitive) {
		return FunctionalIterables
				.make(this.rules)
				.filter(this.isAcceptRule(key, byField, caseSensitive))
				.toList();
	}
}
