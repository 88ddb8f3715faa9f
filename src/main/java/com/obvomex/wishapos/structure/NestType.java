package com.obvomex.wishapos.structure;

/**
 * How many groups of one level may be open at once: SINGLE closes the open siblings of a group
 * when it opens, MULTIPLE leaves them open.
 */
public enum NestType {
    /**
     * The default of MultiLevelListView; only siblings are closed, not other levels.
     */
    SINGLE,
    MULTIPLE
}
