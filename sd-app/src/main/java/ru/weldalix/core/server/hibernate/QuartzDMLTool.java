/*
 * Permanently removes Quartz job-store rows for every job of one job class. dropJobByClassName
 * first checks that the job details table and its class column exist and that at least one
 * matching job is present, and otherwise returns 0. It then deletes the simple, simprop, cron and
 * blob trigger rows, then the triggers, and last the job details, logging each count. Child rows
 * go first because each DELETE finds its rows through subqueries on the parent tables, which would
 * match nothing once those rows were gone. Every statement runs on the caller's connection, which
 * is never committed or closed here.
 */
package ru.weldalix.core.server.hibernate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.FxException;

/**
 * Класс для перманентного удаления задач с которыми не справился quartz
 */
public class QuartzDMLTool
{
    /**
     * Owned by the caller; statements are created on it and closed, but the connection itself is
     * left open.
     */
    private final Connection connection;
    /**
     * Each statement built from this condition has exactly one placeholder, so every method binds
     * only index 1 to the class name.
     */
    private String JOB_CONDITION = " where job_class_name=?";
    
    private String DELETE_JOBS = "delete from qrtz_job_details " + JOB_CONDITION;
    /**
     * Triggers are matched by job name only, not by job group.
     */
    private String TRIGGER_CONDITION = " where job_name in (select job_name from qrtz_job_details" + JOB_CONDITION + ") ";
    private String DELETE_TRIGGERS = "delete from qrtz_triggers "+ TRIGGER_CONDITION;
    /**
     * These detail deletes select trigger names from qrtz_triggers, so they must run before
     * DELETE_TRIGGERS.
     */
    private String DELETE_SIMPLE_TRIGGERS = "delete from qrtz_simple_triggers where trigger_name in (select trigger_name from qrtz_triggers " + TRIGGER_CONDITION+")";
    private String DELETE_SIMPROP_TRIGGERS = "delete from qrtz_simprop_triggers where trigger_name in (select trigger_name from qrtz_triggers " + TRIGGER_CONDITION+")";
    private String DELETE_CRON_TRIGGERS = "delete from qrtz_cron_triggers where trigger_name in (select trigger_name from qrtz_triggers " + TRIGGER_CONDITION+")";
    private String DELETE_BLOB_TRIGGERS = "delete from qrtz_blob_triggers where trigger_name in (select trigger_name from qrtz_triggers " + TRIGGER_CONDITION+")";
    private String JOB_DETAIL_TABLE = "qrtz_job_details";
    private String CLASS_COLUMN = "job_class_name";
    private Logger LOG = LoggerFactory.getLogger(QuartzDMLTool.class);
    
    public QuartzDMLTool(Connection connection)
    {
        this.connection = connection;
    }
    
    public int dropJobByClassName(String className) throws SQLException
    {
        DDLTool tool = new DDLTool(connection);
        // Short-circuit order: the existence checks come before the count query, so a database
        // without the Quartz tables gets 0 instead of an SQL error.
        if (tool.tableExists(JOB_DETAIL_TABLE) && tool.columnExists(null, JOB_DETAIL_TABLE, CLASS_COLUMN) && jobsExists(className))
        {
            //сначала надо удалить все связанные триггеры
            LOG.info("Dropped " + dropTriggers(className) + " triggers");
            
            try(PreparedStatement statement = connection.prepareStatement(DELETE_JOBS))
            {
                statement.setString(1, className);
                // Returns the number of job detail rows deleted; trigger counts are only logged.
                return statement.executeUpdate();
            }
            
        }
        return 0;
    }

    private int dropBlobTriggers(String className) throws SQLException
    {
        try(PreparedStatement statement = connection.prepareStatement(DELETE_BLOB_TRIGGERS))
        {
            statement.setString(1, className);
            return statement.executeUpdate();
        }
    }

    private int dropCronTriggers(String className) throws SQLException
    {
        try(PreparedStatement statement = connection.prepareStatement(DELETE_CRON_TRIGGERS))
        {
            statement.setString(1, className);
            return statement.executeUpdate();
        }
    }

    private int dropSimpleTriggers(String className) throws SQLException
    {
        try(PreparedStatement statement = connection.prepareStatement(DELETE_SIMPLE_TRIGGERS))
        {
            statement.setString(1, className);
            return statement.executeUpdate();
        }
    }

    private int dropSimPropTriggers(String className) throws SQLException
    {
        try(PreparedStatement statement = connection.prepareStatement(DELETE_SIMPROP_TRIGGERS))
        {
            statement.setString(1, className);
            return statement.executeUpdate();
        }
    }

    /**
     * The four detail deletes must precede the qrtz_triggers delete, since their subqueries read
     * that table.
     */
    private int dropTriggers(String className) throws SQLException
    {
        LOG.info("Dropped " + dropSimpleTriggers(className) + " simple triggers");
        LOG.info("Dropped " + dropSimPropTriggers(className) + " simple prop triggers");
        LOG.info("Dropped " + dropCronTriggers(className) + " cron triggers");
        LOG.info("Dropped " + dropBlobTriggers(className) + " blob triggers");
        
        try(PreparedStatement statement = connection.prepareStatement(DELETE_TRIGGERS))
        {
            statement.setString(1, className);
            // Returns the number of qrtz_triggers rows removed.
            return statement.executeUpdate();
        }
    }
    
    private boolean jobsExists(String className) throws SQLException
    {
        try(PreparedStatement statement = connection.prepareStatement("select count(*) from qrtz_job_details where job_class_name=?"))
        {
            statement.setString(1, className);
            
            try(ResultSet rs = statement.executeQuery())
            {
                if (rs.next())
                {
                    return rs.getInt(1) > 0;
                }
                // count(*) without GROUP BY yields one row, so this is reached only if the result
                // set is empty.
                throw new FxException("could not get record count from table qrtz_job_details");
            }
        }
    }
}
