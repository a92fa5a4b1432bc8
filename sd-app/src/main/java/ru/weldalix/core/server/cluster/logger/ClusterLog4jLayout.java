/*
 * Log4j layout that prints only the message and a line separator, with the pattern parsed by
 * log4j's stock PatternParser instead of the base layout's parser.
 */
package ru.weldalix.core.server.cluster.logger;

import org.apache.log4j.helpers.PatternParser;

import ru.weldalix.core.server.Log4jLayout;

public class ClusterLog4jLayout
    extends Log4jLayout
{
    public ClusterLog4jLayout ()
    {
        super ("%m%n");
    }

    @Override
    protected PatternParser createPatternParser (String pattern)
    {
        return new PatternParser (pattern);
    }
}
