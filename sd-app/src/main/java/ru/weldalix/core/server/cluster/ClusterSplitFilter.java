/*
 * Servlet filter that answers HTTP requests with a 500 error while clustering is enabled and this
 * node's address is missing from the quorum table. init publishes the instance for other cluster
 * components. In cluster mode it starts a UDP listener, looks up the synchronization and quorum
 * holder beans from the Spring context, and stores the node address. The address and holder are
 * static, so the last init sets them for every instance.
 */
package ru.weldalix.core.server.cluster;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.cluster.logger.listener.ClusterUDPListener;

public class ClusterSplitFilter implements Filter
{

    private static final Logger logger = LoggerFactory.getLogger(ClusterSplitFilter.class);

    /**
     * Holds the last value passed to setInQuorum and is used only to log transitions; the request
     * check reads the table instead.
     */
    private static final AtomicBoolean isInQuorum = new AtomicBoolean(true);

    /**
     * Read once at class load, so the Spring context must already exist when this class is first
     * used.
     */
    private static final boolean isEnabled = SpringContext.getInstance().isCluster();

    /**
     * Инстанс фильтра для доступа к методам из других кластерных компонентов
     */
    private static volatile ClusterSplitFilter instance = null;
    private static String address;
    private static ClusterQuorumHolder holder;
    private static ClusterServiceSynchronization clusterSync;

    /**
     * Возвращает инстанс фильтра.
     */
    public static ClusterSplitFilter getInstance()
    {
        return instance;
    }

    private ClusterUDPListener listener = null;

    @Override
    public void destroy()
    {
        if (listener != null)
        {
            listener.destroy();
        }
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException
    {
        // With clustering off, isInQuorum is never called, so the holder that init leaves null is
        // never touched.
        if (isEnabled && !isInQuorum())
        {
            HttpServletResponse httpResponse = (HttpServletResponse)response;
            // узел вне кворума не обрабатывает запросы
            httpResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            logger.error("Cluster: node leave quorum and wait untill successfull reconecting");
            return;
        }
        chain.doFilter(request, response);
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException
    {
        // Set even without clustering, so getInstance returns this filter once init has run.
        instance = this;
        if (isEnabled)
        {
            listener = new ClusterUDPListener();
            listener.activateOptions();
            clusterSync = (ClusterServiceSynchronization)SpringContext.getInstance().getBean("clusterServiceSynchronization");
            holder = (ClusterQuorumHolder)SpringContext.getInstance().getBean("clusterQuorumHolder");
            setAddress(clusterSync.getCurrentNodeAddress());
        }
    }

    /**
     * Находимся ли мы в кворуме
     * @return true если в кворуме
     */
    public boolean isInQuorum()
    {
        ClusterQuorumHolder holder  = getQuorumHolder();
        List<String> quorumMembers = holder.getQuorumMembers();
        // An empty table counts as in quorum, for example before any view is written. Otherwise
        // the strings must match exactly: with members a and b and address c, the result is false
        // and requests get 500.
        return quorumMembers.isEmpty() || quorumMembers.contains(address);
    }

    public void setAddress(String address)
    {
        ClusterSplitFilter.address = address;
    }

    public void setInQuorum(boolean isInQuorum)
    {
        // getAndSet returns the previous value, so each change between in and out of quorum logs
        // once.
        boolean oldValue = ClusterSplitFilter.isInQuorum.getAndSet(isInQuorum);
        if (oldValue && !isInQuorum)
        {
            logger.warn("Cluster: current node left quorum");
        }
        else if (!oldValue && isInQuorum)
        {
            logger.info("Cluster: Node return to quorum");
        }
    }

    private ClusterQuorumHolder getQuorumHolder()
    {

        return holder;
    }

}
