package ru.weldalix.core.server;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Sets;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.infinispan.commons.util.FileLookupFactory;
import org.infinispan.configuration.cache.Configuration;
import org.infinispan.configuration.cache.ConfigurationBuilder;
import org.infinispan.configuration.parsing.ConfigurationBuilderHolder;
import org.infinispan.configuration.parsing.ParserRegistry;
import org.infinispan.manager.DefaultCacheManager;
import org.infinispan.remoting.transport.jgroups.JGroupsTransport;
import org.infinispan.transaction.TransactionTable;
import org.jgroups.util.ThreadFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.cache.infinispan.overrides.InfinispanTransactionTableFactory;
import ru.weldalix.core.server.cluster.synchronization.JGroupLazyHighPriorityThreadFactory;
import ru.weldalix.core.server.cluster.synchronization.JGroupsHighPriorityThreadFactory;

/**
 * Менеджер кешей, отвечающий за создание кешей. Конфигурация распределенных кешей находится в 
 * конфигурационном файле infinispan-cluster.xml.<br/>
 * Используется для получения сведений о  кешах.
 */
@Component
@DependsOn("clusterServiceSynchronization")
public class InfinispanCacheManager {
	/**The constant INFINISPAN_DEFAULT_CONFIG.*/
	private static final String INFINISPAN_DEFAULT_CONFIG = "infinispan-cluster.xml";
	/**The constant logger.*/
	private static final Logger logger = LoggerFactory.getLogger(InfinispanCacheManager.class);
	/**Context.*/
	@Inject
	private SpringContext springContext;
	/**Enable cluster regions validation.*/
	@Value("${infinispan.configuration.cluster.validation.enabled}")
	private boolean isEnabledClusterRegionsValidation;
	/** Infinispan configuration file. */
	@Value("${infinispan.configuration}")
	private String infinispanConfiguration;
	/** Additional Jgroups path. */
	@Value("${jgroups.infinispan.path:infinispan-jgroups.xml}")
	private String jgroupsPath;
	/**Cluster name.*/
	@Value("${cluster.name:sd-cluster}")
	private String clusterName;
	/**Data dir.*/
	@Value("${data.dir}")
	private String dataDir;
	/**The default cache manager.*/
	private DefaultCacheManager manager;
	/**Provide properties from InfinispanTransactionTable.*/
	private InfinispanTransactionsAccessor transactionAccessor;

    @PreDestroy
	public void destroy() throws IOException
	{
		manager.stop();
	}

	public DefaultCacheManager getManager()
	{
		return manager;
	}

	/**
	 * Возвращает имена кешей, которые созданы в {@link InfinispanCacheManager}.
	 *
	 * @return the region names
	 * @throws IOException Ошибка ввода/вывода
	 */
	public Set<String> getRegionNames() throws IOException {
		return manager.getCacheNames();
	}

	/**
	 * Получение доступа к транзакциям Infinispan.
	 * @return менеджер транзакций
	 */
	public InfinispanTransactionsAccessor getTransactionAccessor() {
		return transactionAccessor;
	}

	@PostConstruct
	/**
	 * Инициализация кэша Infinispan. Создает {@link DefaultCacheManager}.
	 */
	public void init() throws Exception //NOPMD
	{
		// Set before any manager is created so configuration files can refer to data.dir as a
		// system property.
		System.setProperty("data.dir", dataDir);
		if (springContext.isCluster())
		{
				// The cluster branch returns early, so transactionAccessor stays null in cluster
				// mode; callers of getTransactionAccessor must allow for that.
				manager = getClusterDefaultCacheManager();
				return;
		}
		if(StringUtilities.isEmpty(infinispanConfiguration))
			infinispanConfiguration = "infinispan.xml";
		manager = getDefaultCacheManager();
		// The transaction table factory is replaced on the global registry after the manager is
		// built and before any cache that would use the table is started.
		manager.getGlobalComponentRegistry().getComponentMetadataRepo()
		.injectFactoryForComponent(TransactionTable.class, InfinispanTransactionTableFactory.class);
		transactionAccessor = new InfinispanTransactionsAccessor(getManager());
	}
	/**
	 * Извлечение конфигурации Infinispan для кластерного режима.
	 * @param confFile конфигурационный файл
	 * @return конфигурация {@link ConfigurationBuilderHolder}
	 * @throws FileNotFoundException если конфигурационный файл не найден
	 */
	private ConfigurationBuilderHolder extractConfigurationHolder(String confFile) throws FileNotFoundException {
	
		// lookupFileStrict throws FileNotFoundException when the file is absent rather than
		// returning null.
		InputStream stream = FileLookupFactory.newInstance().lookupFileStrict(confFile, Thread.currentThread().getContextClassLoader());
		ConfigurationBuilderHolder holder = new ParserRegistry(Thread.currentThread()
			.getContextClassLoader()).parse(stream);
		return holder;			
	}
	/**
	 * Возвращает основной менеджер кешей для кластерного режима.
	 * @return основной менеджер кешей
	 * @throws IOException Ошибка ввода/вывода
	 */
	private DefaultCacheManager getClusterDefaultCacheManager() throws IOException
	{
		ConfigurationBuilderHolder holder = extractConfigurationHolder(INFINISPAN_DEFAULT_CONFIG);
		// A custom file replaces the bundled cluster configuration entirely; the bundled one is
		// only used to check that its clustered regions stay clustered.
		if(!StringUtilities.isEmpty(infinispanConfiguration) && !INFINISPAN_DEFAULT_CONFIG.equals(infinispanConfiguration)){
			ConfigurationBuilderHolder tempholder = extractConfigurationHolder(infinispanConfiguration);
			if(isEnabledClusterRegionsValidation){
				validateClusteredCacheRegions(holder, tempholder);
			}
			holder = tempholder;					
		}
		else
			infinispanConfiguration = INFINISPAN_DEFAULT_CONFIG;
		// The "-infinispan" suffix keeps this cluster name apart from the plain cluster name used
		// elsewhere.
		holder.getGlobalConfigurationBuilder().transport()
			.clusterName(clusterName + "-infinispan");
		holder.getGlobalConfigurationBuilder().transport()
			.addProperty("configurationFile", jgroupsPath);
		// Passing true starts the manager at once, so the transport and the channel below already
		// exist.
		DefaultCacheManager manager = new DefaultCacheManager(holder, true);
		manager.getGlobalComponentRegistry().getComponentMetadataRepo()
		.injectFactoryForComponent(TransactionTable.class, InfinispanTransactionTableFactory.class);
		// Starting globalCache forces the manager to join the cluster before the JGroups thread
		// factories are replaced.
		manager.getCache("globalCache");
		
		// настройка потоков jgroups
		ThreadFactory jgroupsThreadFactory = new JGroupsHighPriorityThreadFactory("InfinispanJGroups");
		// The timer pool gets a lazy factory; default, OOB and internal pools share the same
		// high-priority factory.
		ThreadFactory jgroupsLazyThreadFactory = new JGroupLazyHighPriorityThreadFactory("InfinispanJGroups-Lazy");
		((JGroupsTransport) manager.getTransport())
				.getChannel().getProtocolStack().getTransport().setDefaultThreadPoolThreadFactory(jgroupsThreadFactory); 

		((JGroupsTransport) manager.getTransport())
				.getChannel().getProtocolStack().getTransport().setOOBThreadPoolThreadFactory(jgroupsThreadFactory);

		((JGroupsTransport) manager.getTransport())
				.getChannel().getProtocolStack().getTransport().setInternalThreadPoolThreadFactory(jgroupsThreadFactory);

		((JGroupsTransport) manager.getTransport())
				.getChannel().getProtocolStack().getTransport().setTimerThreadFactory(jgroupsLazyThreadFactory);
		return manager;
	}

	private Set<String> getClusteredRegions(ConfigurationBuilderHolder original) {
		final Map<String, ConfigurationBuilder> regionBuilders = original.getNamedConfigurationBuilders();
		return FluentIterable.from(regionBuilders.keySet()).filter(new Predicate<String>() {
			@Override
			public boolean apply(String key) {
				// Each named configuration is built only to read its cache mode; invalid settings
				// fail here at startup.
				Configuration build = regionBuilders.get(key).build();
				return build.clustering().cacheMode().isClustered(); 
			}
		}).toSet();
	}
	
	/**
	 * Создает менеджер кешей по текущему конфигурационному файлу.
	 *
	 * @return the default cache manager
	 * @throws IOException Ошибка ввода/вывода
	 */
	private DefaultCacheManager getDefaultCacheManager() throws IOException 
	{
		return new DefaultCacheManager(infinispanConfiguration);
	}	
	
	/**
	 * Validates regions configuration. All regions which are defined as clustered in the
	 * original configuration must be clustered in the custom one. Otherwise the application logs
	 * an error and stops.
	 *
	 * @param original the original configuration
	 * @param custom   the custom configuration
	 */
	private void validateClusteredCacheRegions(ConfigurationBuilderHolder original, ConfigurationBuilderHolder custom) {
		final Set<String> originalClusterReigons = Sets.newHashSet(getClusteredRegions(original));
		Set<String> customClusterReigons = getClusteredRegions(custom);
		// Leaves the regions clustered in the bundled configuration but not in the custom one.
		originalClusterReigons.removeAll(customClusterReigons);
		if (!originalClusterReigons.isEmpty()) {
			logger.error("Check your " + infinispanConfiguration + ". Next regions must be clustered in configuration: " + originalClusterReigons.toString());
			// The synchronization service is destroyed before exit so the node leaves its cluster
			// before the JVM stops.
			ClusterServiceSynchronization clusterSynchronization = (ClusterServiceSynchronization) springContext.getBean("clusterServiceSynchronization");
			if(clusterSynchronization != null) {
				clusterSynchronization.destroy();
			}
			
			// The exit code 1 stops the whole JVM during bean initialization, not only this
			// context.
			System.exit(1);		
            }
        }
}
