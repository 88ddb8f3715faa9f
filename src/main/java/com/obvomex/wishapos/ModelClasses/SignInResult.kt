package com.obvomex.wishapos.ModelClasses

import java.io.Serializable

/**
 * Empty class with no fields or behaviour.
 */
class SignInResult : Serializable
