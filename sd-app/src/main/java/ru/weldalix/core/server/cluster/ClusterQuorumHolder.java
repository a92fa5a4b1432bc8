/*
 * Keeps the current cluster quorum in a database table, one row per member address. On startup,
 * afterPropertiesSet goes through the cluster synchronization, so the table is created only when
 * no node has initialized this service yet. updateQuorum replaces the table contents with the
 * members of a JGroups view. It marks the view creator as coordinator, stamps every row with one
 * time, and keeps the creator in memory for getQuorumCoordinator. getQuorumMembers reads the
 * addresses back, and ClusterSplitFilter compares them with its own node address.
 */
package ru.weldalix.core.server.cluster;

import com.google.common.collect.Lists;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.sql.DataSource;

import org.jgroups.Address;
import org.jgroups.View;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.annotation.DependsOn;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCallback;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.JdbcTemplateHelper;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.core.server.hibernate.table.TableDescription;

/**
 * DependsOn makes the data source, JDBC helper and transactional configuration beans exist before
 * afterPropertiesSet touches the database.
 */
@Component
@DependsOn({"dataSource", "jdbcTemplateHelper", "transactionalConfiguration"})
public class ClusterQuorumHolder implements DisposableBean, InitializingBean
{
    // The column name constants below are used only when creating the table, while the SQL strings
    // spell the table and column names literally, so a rename must change both.
    public static final String TABLE_NAME = "quorum_view";// NOSONAR. это не пароль, это имя таблицы
    private static final String ADDRESS_COLUMN_NAME = "address";
    private static final String NODE_VIEW_COLUMN_NAME = "node_view";
    private static final String TIMESTAMP_COLUMN_NAME = "last_update_time";
    private static final String IS_COORDINATOR_COLUMN_NAME = "is_coordinator";
    private static final String WELDALIX_CLUSTER_NODE_COLUMN_NAME = "weldalix_cluster_node";
    private static final Logger logger = LoggerFactory.getLogger(ClusterQuorumHolder.class);

    // Reads only the address column, with no ordering, so the member list comes back in whatever
    // order the database returns.
    private static final String sqlSelectAddresses = "SELECT address FROM quorum_view";

    // Leaves the weldalix_cluster_node and node_view columns empty; only address, coordinator flag
    // and time are written.
    private static final String sqlInsert = "INSERT INTO quorum_view (address, is_coordinator, last_update_time) VALUES (?, ?, ?)";

    private static final String sqlDeleteAll = "DELETE FROM quorum_view";

    // Removes every row whose address matches exactly, so if an address was inserted twice, both
    // rows go.
    private static final String sqlDeleteNodeByAddress = "DELETE FROM quorum_view WHERE address=?";

    @Inject
    DataSource dataSource;

    @Inject
    ClusterServiceSynchronization clusterSynchronization;

    @Inject
    JdbcTemplateHelper jdbcHelper;

    // Creator of the last view passed to updateQuorum on this node; it is null until the first
    // update and is never loaded from the table.
    private Address coordinator = null;

    /**
     * Добавить участника кластера в квору
     * @param address адрес
     * @param isCoordinator явялется ли координатором
     * @param timestamp метка времени
     */
    public void addMember(final String address, final boolean isCoordinator, final Timestamp timestamp)
    {
        // Each call inserts a new row without looking for an existing one, so two calls for one
        // address leave two rows; updateQuorum clears the table first.
        jdbcHelper.update(sqlInsert, new PreparedStatementSetter()
        {
            @Override
            public void setValues(PreparedStatement ps) throws SQLException
            {
                ps.setFetchSize(1);
                ps.setString(1, address);
                ps.setBoolean(2, isCoordinator);
                ps.setTimestamp(3, timestamp);
            }
        });
    }

    @Override
    public void afterPropertiesSet() throws Exception
    {
        // The callback is told whether the "QuorumHolder" service was already initialized on any
        // node of the cluster.
        clusterSynchronization.sync("QuorumHolder", new ClusterServiceSynchronization.Initializer()
        {
            @Override
            public void initialize(boolean isServiceInitializedOnAnyNode)
            {
                // When another node has already initialized the service, table creation is skipped
                // here.
                if (!isServiceInitializedOnAnyNode)
                {
                    createTable();
                }
            }
        });
    }

    /**
     * Создает таблицу, в котурой будет храниться актуальный кворум
     */
    public void createTable()
    {
        // createTableIfNotExists checks for the table first, so calling this when the table exists
        // does nothing.
        createTableIfNotExists();
    }

    /**
     * удалить участника кворума
     * @param address адрес
     */
    public void deleteMember(final String address)
    {
        jdbcHelper.update(sqlDeleteNodeByAddress, new PreparedStatementSetter()
        {
            @Override
            public void setValues(PreparedStatement ps) throws SQLException
            {
                ps.setFetchSize(1);
                ps.setString(1, address);
            }
        });
    }

    @Override
    public void destroy() throws Exception
    {
        // Only logs; this node's row stays in the table after shutdown.
        logger.info("Shutting down Quorum Holder");
    }

    /**
     * Получить координатора из кольца
     * @return  адрес координатора
     */
    public Address getQuorumCoordinator()
    {
        // Returns the in-memory value, which is null before the first updateQuorum on this node.
        return coordinator;
    }

    /**
     * Получить список членов кворума,
     * @return список имен, возможно пустой
     */
    public List<String> getQuorumMembers()
    {
        // An empty table gives an empty list, and ClusterSplitFilter treats an empty list as being
        // in quorum.
        return jdbcHelper.execute(sqlSelectAddresses, new PreparedStatementCallback<List<String>>()
        {
            @Override
            public List<String> doInPreparedStatement(PreparedStatement ps) throws SQLException, DataAccessException
            {
                List<String> members = Lists.newArrayList();

                try (ResultSet rs = ps.executeQuery())
                {
                    while (rs.next())
                    {
                        members.add(rs.getString(1));
                    }
                }
                return members;
            }
        });
    }

    /**
     * Сбросить кворум, подготовить таблицу
     */
    public void resetQuorum()
    {
        logger.info("Cluster quorum: Clear quorum view in database.");
        // Deletes every row regardless of address.
        jdbcHelper.execute(sqlDeleteAll);
    }

    /**
     * Записать кворум в базу
     * @param newView кворум
     */
    public void updateQuorum(View newView)
    {
        // Clearing first drops members that left, so a view of A and B following A, B and C leaves
        // rows only for A and B.
        resetQuorum();
        logger.info("Cluster quorum: write quorum into database " + newView);
        // The coordinator is stored before the loop because each member is compared against it.
        coordinator = newView.getCreator();
        Date date = new Date();
        // One timestamp is shared by all rows, so they show they were written from the same view.
        Timestamp timestamp = new Timestamp(date.getTime());
        for (Address joined : newView.getMembers())
        {
            // For a view of A and B created by A, this inserts rows (A, true) and (B, false).
            addMember(joined.toString(), coordinator.equals(joined), timestamp);
        }
    }

    private void createTableIfNotExists()
    {
        try (Connection connection = dataSource.getConnection())
        {
            // Autocommit makes the DDL take effect without an explicit commit on this connection.
            connection.setAutoCommit(true);
            final DDLTool tool = new DDLTool(connection);
            // The existence check lets a restart run this without failing on an already created
            // table.
            if (!tool.tableExists(TABLE_NAME))
            {
                TableDescription tableDescription = new TableDescription(TABLE_NAME);
                tableDescription.addColumn(ColumnDescriptions.string(ADDRESS_COLUMN_NAME));
                // This column and node_view are created but are not written by the insert used
                // here.
                tableDescription.addColumn(ColumnDescriptions.string(WELDALIX_CLUSTER_NODE_COLUMN_NAME));
                tableDescription.addColumn(ColumnDescriptions.dateTime(TIMESTAMP_COLUMN_NAME));
                tableDescription.addColumn(ColumnDescriptions.booleanColumn(IS_COORDINATOR_COLUMN_NAME));
                tableDescription.addColumn(ColumnDescriptions.longVarchar(NODE_VIEW_COLUMN_NAME));
                tool.createTable(tableDescription);
            }
        }
        catch (SQLException ex)
        {
            // SQL failures are logged and rethrown as FxException, so a failed creation aborts
            // afterPropertiesSet and the bean's startup.
            logger.error(ex.getMessage(), ex);
            throw new FxException(ex);
        }
    }
}
