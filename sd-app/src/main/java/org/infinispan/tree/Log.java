package org.infinispan.tree;

import org.jboss.logging.MessageLogger;

/**
 * Log abstraction for the tree module.
 */
@MessageLogger(projectCode = "ISPN")
public interface Log extends org.infinispan.util.logging.Log {
}
