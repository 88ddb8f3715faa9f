/*
 * An empty serializable class with no fields, so it carries no state.
 */
package com.obvomex.wishapos.ModelClasses.GenericFilter

import java.io.Serializable

class GenericFilterItem : Serializable
