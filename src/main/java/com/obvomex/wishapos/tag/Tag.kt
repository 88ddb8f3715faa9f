package com.obvomex.wishapos.tag

/** One tag of a TagCloudLinkView: its id and the text it shows. */
class Tag(val id: Int, val text: String)
