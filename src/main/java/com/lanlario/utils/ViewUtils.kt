package com.lanlario.utils

import android.content.Context
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.lanlario.pref.SharedPref

// Plain-function forms of the helpers in ViewExtensions.kt, and the small converters.

fun gone(view: View) = view.gone()

fun visible(view: View) = view.visible()

fun invisible(view: View) = view.invisible()

fun setSafeOnClickListener(view: View, onSafeClick: (View) -> Unit) = view.setSafeOnClickListener(onSafeClick)

fun bgColor(view: View, @ColorInt color: Int) = view.bgColor(color)

fun checkStringValue(value: String?): Boolean = value.checkStringValue()

fun showToast(context: Context, message: String) = context.showToast(message)

fun replaceFragment(activity: FragmentActivity, @IdRes containerId: Int, fragment: Fragment, skipBackStack: Boolean) =
    activity.replaceFragment(containerId, fragment, skipBackStack)

fun convertObjectToString(value: Any): String = Gson().toJson(value)

/** Reads the JSON kept under a preference key back into an object. */
fun <T> convertStringToObject(prefKey: String, clazz: Class<T>): T = Gson().fromJson(SharedPref[prefKey, ""], clazz)

/** "#RRGGBB" of a colour, the form in which styles keep their colours. */
fun getColorRGB(context: Context, @ColorInt color: Int): String = String.format("#%06X", 0xFFFFFF and color)

fun getColorRes(context: Context, @ColorRes res: Int): String = getColorRGB(context, ContextCompat.getColor(context, res))
