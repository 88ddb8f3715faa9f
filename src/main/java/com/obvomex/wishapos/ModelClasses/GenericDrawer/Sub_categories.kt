/*
 * An empty serializable class with no fields, so it carries no state.
 */
package com.obvomex.wishapos.ModelClasses.GenericDrawer

import java.io.Serializable

class Sub_categories : Serializable
