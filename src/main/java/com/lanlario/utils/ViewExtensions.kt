package com.lanlario.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.snackbar.Snackbar

// Extension forms of the view and screen helpers; ViewUtils.kt holds their plain-function forms.

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/** A click listener that ignores a second click within a second. */
fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    setOnClickListener(SafeClickListener { onSafeClick(it) })
}

/** Recolours the background and keeps its shape: a GradientDrawable keeps its corners. */
fun View.bgColor(@ColorInt color: Int) {
    val drawable = background?.mutate()
    if (drawable is GradientDrawable) drawable.setColor(color) else setBackgroundColor(color)
}

/** True when a phrase slot holds text. */
fun String?.checkStringValue(): Boolean = !isNullOrBlank()

fun Context.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun View.snackbar(message: String) {
    Snackbar.make(this, message, Snackbar.LENGTH_SHORT).show()
}

/** Shows the fragment in the container; unless skipBackStack, back returns to the one before. */
fun FragmentActivity.replaceFragment(@IdRes containerId: Int, fragment: Fragment, skipBackStack: Boolean) {
    val transaction = supportFragmentManager.beginTransaction().replace(containerId, fragment)
    if (!skipBackStack) transaction.addToBackStack(null)
    transaction.commit()
}

/** Loads a drawable through Glide as the background of a view that is not an ImageView. */
fun Context.loadImage(@DrawableRes res: Int, target: View) {
    Glide.with(this).load(res).into(object : CustomViewTarget<View, Drawable>(target) {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            view.background = resource
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            view.background = errorDrawable
        }

        override fun onResourceCleared(placeholder: Drawable?) {
            view.background = placeholder
        }
    })
}

/** An alert with a positive button and, when given, negative and neutral ones. */
fun Activity.showDialog(
    message: String,
    title: String,
    positiveText: String,
    positiveListener: DialogInterface.OnClickListener?,
    negativeText: String? = null,
    negativeListener: DialogInterface.OnClickListener? = null,
    neutralText: String? = null,
    cancelable: Boolean = false
) {
    val builder = AlertDialog.Builder(this)
        .setMessage(message)
        .setTitle(title)
        .setCancelable(cancelable)
        .setPositiveButton(positiveText, positiveListener)
    if (negativeText != null) builder.setNegativeButton(negativeText, negativeListener)
    if (neutralText != null) builder.setNeutralButton(neutralText, null)
    builder.show()
}
