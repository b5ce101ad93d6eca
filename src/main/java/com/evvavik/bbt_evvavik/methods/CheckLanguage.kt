/*
 * Returns China only when the device locale string is exactly mainland Chinese; anything else
 * gives Others.
 */
package com.evvavik.bbt_evvavik.methods

import android.content.res.Resources
import android.os.Build

import java.util.Locale

object CheckLanguage {

    fun check(): LanguageCountry {
        return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val country = Resources.getSystem().configuration.locales.get(0).toString()
            // Locale.toString() appends the script as "_#Hans" on newer systems, so both forms are
            // accepted.
            if(country == "zh_CN_#Hans" || country == "zh_CN") LanguageCountry.China
            else LanguageCountry.Others
        } else {
            val country = Locale.getDefault().toString()
            if(country == "zh_CN") LanguageCountry.China
            else LanguageCountry.Others
        }

    }
 }
