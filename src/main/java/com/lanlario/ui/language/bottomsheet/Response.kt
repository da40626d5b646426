/*
 * Wraps a reply's message, numeric code and optional result payload.
 */
package com.lanlario.ui.language.bottomsheet

data class Response(

	val msg: String? = null,
	val code: Int? = null,
	val result: Result? = null
)
