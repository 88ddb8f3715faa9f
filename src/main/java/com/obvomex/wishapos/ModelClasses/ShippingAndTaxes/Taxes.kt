/*
 * An empty serializable class with no fields, so it carries no state.
 */
package com.obvomex.wishapos.ModelClasses.ShippingAndTaxes

import java.io.Serializable

class Taxes : Serializable
