/*
 * Handles a last-known-location result by appending a "my location" category to the service. When
 * there is a location, its reverse-geocoded address becomes four phrases, which are stored in
 * allPhrasesList and shown through setPhasesCustomData. Without a location, the keyboard's
 * permission panel is shown instead.
 */
package com.lanlario

import android.location.Location
import android.util.Log
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton

import com.lanlario.commonclass.OnLastLocationGet
import com.lanlario.ui.category.CategoryItemModel
import com.lanlario.ui.category.phrases.PhrasesItemModel
import com.lanlario.utils.AppUtils
import com.lanlario.utils.setSafeOnClickListener
import com.lanlario.utils.visible

class LastLocationHandler(private val service: MyInputMethodService) : OnLastLocationGet {

    override fun onLocationGet(location: Location?) {

        // This is added before the null check, so the category exists whether or not a location
        // arrived.
        service.categoryList.add(
            CategoryItemModel(
                -1,
                service.getString(R.string.my_location),
                0,
                0,
                false
            )
        )

        val allLocationPhrases = ArrayList<PhrasesItemModel>()
        if (location != null) {
            val addressModel =
                AppUtils.getAddressModelFromLocation(
                    service.applicationContext, location.latitude, location.longitude)

            // If reverse geocoding returns null, no phrases are built and no phrase list is
            // appended.
            addressModel?.let {

                // Phrase texts join city, pincode, state and country with spaces; this one
                // prefixes them with a maps directions link.
                allLocationPhrases.add(
                    PhrasesItemModel(
                        0,
                        service.getString(R.string.directions_to_me),
                        -1,
                        0,
                        "https://maps.google.com/?daddr=${addressModel.city} ${addressModel.pincode} ${addressModel.state} ${addressModel.country}",
                        null,
                        false
                    )
                )

                allLocationPhrases.add(
                    PhrasesItemModel(
                        0,
                        service.getString(R.string.my_current_address),
                        -1,
                        0,
                        "${addressModel.city} ${addressModel.pincode} ${addressModel.state} ${addressModel.country}",
                        null,
                        false
                    )
                )

                // The coordinates are wrapped in angle brackets, e.g. latitude 12.5 and longitude
                // 77.6 give <12.5,77.6>.
                allLocationPhrases.add(
                    PhrasesItemModel(
                        0,
                        service.getString(R.string.current_co_ordinates),
                        -1,
                        0,
                        "<${addressModel.latitude},${addressModel.longitude}>",
                        null,
                        false
                    )
                )

                allLocationPhrases.add(
                    PhrasesItemModel(
                        0,
                        service.getString(R.string.my_location_google),
                        -1,
                        0,
                        "https://maps.google.com/?ll=${addressModel.latitude},${addressModel.longitude}",
                        null,
                        false
                    )
                )
            }

            if (allLocationPhrases.isNotEmpty()) {
                service.allPhrasesList.add(allLocationPhrases)
            }

            // Selects the category just added: if categoryList held 3 entries before, it now has 4
            // and selectedCategory becomes 3.
            service.selectedCategory = service.categoryList.size - 1

            try {
                if (service.categoryList.isNotEmpty() && service.selectedCategory <= service.categoryList.size) {
                    try {
                        // Phrases are looked up by the same index as the category, so the two
                        // lists are expected to line up; any exception here is only logged.
                        val categoryItemModel = service.categoryList[service.selectedCategory]
                        service.setPhasesCustomData(categoryItemModel.categoryName,
                            service.allPhrasesList[service.selectedCategory]
                        )
                    } catch (e: Exception) {
                        Log.e(service.TAG, e.localizedMessage)
                    }
                    // Set even when the inner step failed, since that failure is only logged.
                    service.locationAdded = true
                }
            } catch (e: Exception) {
                Log.e(service.TAG, e.localizedMessage)
            }

        } else {
            val llGrandPermissionLayout =
                service.keyboardView!!.findViewById<LinearLayout>(R.id.llGrandPermission)
            llGrandPermissionLayout.visible()

            val btnGranted = service.keyboardView!!.findViewById<AppCompatButton>(R.id.btnGrandPermission)
            // The grant button opens the app's settings page and hides the panel, while cancel
            // only hides it.
            btnGranted.setSafeOnClickListener(OpenAppSettingsClick(service, llGrandPermissionLayout))

            val btnCancel = service.keyboardView!!.findViewById<AppCompatButton>(R.id.btnCancelPermissionDialog)
            btnCancel.setSafeOnClickListener(HidePermissionClick(llGrandPermissionLayout))
        }

    }
}
