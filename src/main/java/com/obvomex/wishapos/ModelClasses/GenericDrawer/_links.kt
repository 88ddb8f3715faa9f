/*
 * An empty serializable class with no fields, distinct from ProductModelMain's _links.
 */
package com.obvomex.wishapos.ModelClasses.GenericDrawer

import java.io.Serializable

class _links : Serializable
