/*
 * Builds a JSON string of shared settings: the servlet container name, the module hashes, and one
 * entry from each SharedSettingsProvider bean. The map is rebuilt on every call, and its
 * serialized JSON is cached with the map itself as the key, so identical content is not serialized
 * again. The init method creates the cache, detects the container and collects the providers;
 * getSettingsJson relies on all three being set first.
 */
package ru.weldalix.core.server.settings;

import com.google.common.cache.Cache;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.cache.CacheBuilder;
import ru.weldalix.core.server.modules.ModulesService;

/**
 * Реализация SharedSettingsService
 */
@Component("SharedSettingsService")
public class SharedSettingsServiceImpl implements SharedSettingsService
{
	private static final String SHARED_SETTINGS_CACHE_NAME = "SharedSettingsCache";
	/**
	 * At most 10 distinct setting maps are cached; maps differing in any value take separate
	 * entries.
	 */
	private static final int JSON_CACHE_SIZE = 10;
	private Gson gson = new GsonBuilder().create();
	private String applicationServer;
	private List<SharedSettingsProvider> providers;
	@Inject
	private ModulesService modulesService;

	private Cache<Map<String, Object>, String> cache;

	@Override
	public String getSettingsJson()
	{
		Map<String, Object> map = Maps.newHashMap();
		map.put("applicationServer", applicationServer);
		map.put("modules", modulesService.getModuleHashes());
		for (SharedSettingsProvider prov : providers)
		{
			Pair<String, Object> settings = prov.getSettigns();
			// Provider entries go in after the fixed keys, so a provider returning "modules" or
			// "applicationServer" replaces them, and among providers with the same name the later
			// one in the list wins.
			map.put(settings.getLeft(), settings.getRight());
		}
		// The key is looked up by map equality, so a new map with equal content finds the earlier
		// JSON.
		String json = cache.getIfPresent(map);
		// isEmpty also covers the null returned on a cache miss.
		if (StringUtilities.isEmpty(json))
		{
			json = gson.toJson(map);
			cache.put(map, json);
		}
		return json;
	}

	@PostConstruct
	protected void init()
	{
		cache = CacheBuilder.newBuilder(SHARED_SETTINGS_CACHE_NAME).maximumSize(JSON_CACHE_SIZE).build();

		this.applicationServer = getApplicationServer();

		// The provider list is fixed here, at init time.
		providers = Lists.newArrayList(SpringContext.getInstance().getBeans(SharedSettingsProvider.class).values());
	}

	private String getApplicationServer()
	{
		// Tomcat is reported when the catalina.home system property exists; any other server is
		// reported as Jetty.
		if (System.getProperties().containsKey("catalina.home"))
			return "Tomcat";
		return "Jetty";
	}
}
