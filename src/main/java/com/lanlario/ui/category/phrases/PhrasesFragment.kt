package com.lanlario.ui.category.phrases

/**
 * File-private keys with distinct values.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
