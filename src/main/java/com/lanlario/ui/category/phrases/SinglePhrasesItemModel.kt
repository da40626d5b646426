/*
 * Holds six phrase names and six secure strings as mutable, non-null properties of one data class.
 */
package com.lanlario.ui.category.phrases

/**
 * Every property defaults to an empty string, so an unset slot reads as empty rather than null.
 * Unlike PhrasesItemModel, this class does not implement Serializable.
 */
data class SinglePhrasesItemModel(var phrasesName1: String="",
                                  var phrasesName2: String="",
                                  var phrasesName3: String="",
                                  var phrasesName4: String="",
                                  var phrasesName5: String="",
                                  var phrasesName6: String="",
                                  var phrasesSecure1: String="",
                                  var phrasesSecure2: String="",
                                  var phrasesSecure3: String="",
                                  var phrasesSecure4: String="",
                                  var phrasesSecure5: String="",
                                  var phrasesSecure6: String=""
) {

}
