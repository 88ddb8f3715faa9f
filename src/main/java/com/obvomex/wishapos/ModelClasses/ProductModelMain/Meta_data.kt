/*
 * An empty serializable class with no fields, distinct from the Orders Meta_data.
 */
package com.obvomex.wishapos.ModelClasses.ProductModelMain

import java.io.Serializable

class Meta_data : Serializable
