/*
 * Declares an empty type with no properties or behaviour.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

class SplashScreen
