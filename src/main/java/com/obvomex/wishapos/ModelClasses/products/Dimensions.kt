/*
 * Declares an empty Serializable type that carries no properties.
 */
package com.obvomex.wishapos.ModelClasses.products

import java.io.Serializable

class Dimensions : Serializable
