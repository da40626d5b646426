/*
 * A mutable, serializable phrase record tied to a category by categoryid.
 */
package com.lanlario.ui.category.phrases

import java.io.Serializable

/**
 * Only categoryid has no default, so every caller must supply it; secure and img may also be null.
 */
data class PhrasesItemModel(var phrasesId:Int=0,
                            var phrasesName:String="",
                            var categoryid:Int,
                            var phrases_position:Int=0,
                            var secure:String?="",
                            var img:String?="",
                            var isAdminAdded:Boolean=false) : Serializable {}
